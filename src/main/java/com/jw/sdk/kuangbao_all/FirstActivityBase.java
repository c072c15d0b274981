/*
 * Runs the startup agreement gate: CheckEnterGame reads a stored flag and either calls jumpMain or
 * shows the agreement dialog. Accepting stores the flag and calls jumpMain; declining shows a
 * second prompt whose ok button reopens the agreement and whose cancel button finishes the
 * activity, so the two dialogs alternate until the user decides. Every link inside both messages
 * opens ChannelActivity with a "url" extra. jumpMain does nothing here and is the hook a subclass
 * overrides to leave for the game.
 */
package com.jw.sdk.kuangbao_all;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 启动页
 */

public abstract class FirstActivityBase extends Activity{
    /**
     * Both the read in checkHasAgreeEnter and the write after acceptance use this file name and
     * GAME_SIGN, so changing either one makes every user look as if they had not agreed.
     */
    public static String FILE_CONF_NAME = "conf";
    public static String GAME_SIGN = "ProtectionAgreement";

    private final String children_url = "http://docs.publisher.example/children.html?channel=1&game=3";
    private final String privacy_url = "http://docs.publisher.example/Privacy.html?channel=1&game=3";
    private final String user_url = "http://docs.publisher.example/register.html?channel=1&game=3";
    private final String channel_url = "http://docs.publisher.example/privacy_SDK.html";
    private AlertDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //获取用户是否同意游戏服务协议值
    public Boolean checkHasAgreeEnter(){
        SharedPreferences preferences = getSharedPreferences(FILE_CONF_NAME, Context.MODE_PRIVATE);
        // A missing key falls back to "0", so a fresh install shows the agreement; any stored
        // value other than "0" counts as agreed.
        String conf = preferences.getString(GAME_SIGN, "0");
        if(conf.equals("0"))
            return false;
        else
            return true;
    }


    //进入游戏
    public void CheckEnterGame(){
        //取值，检测返回值
        if(checkHasAgreeEnter()){
            jumpMain();
        }else{
            showDialogTipUserProtectionAgreement();
        }


    }


    //显示用户服务协议
    private void showDialogTipUserProtectionAgreement(){

        // The span offsets below are fixed character ranges into this string resource, so editing
        // the text without moving them colors and links the wrong characters, and any end past the
        // text length makes setSpan throw IndexOutOfBoundsException.
        String txt = getString(R.string.protection_view_text);
        SpannableString ss = new SpannableString(txt);
        // Black base color over the whole text first; the green spans set afterwards mark the four
        // link ranges.
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each link starts ChannelActivity on top of this one with its address in the "url" extra;
        // the dialog is not dismissed.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", user_url);
                startActivity(intent);
            }
        }, 97, 105, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 97, 105, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", privacy_url);
                startActivity(intent);
            }
        }, 106, 114, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 106, 114, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", children_url);
                startActivity(intent);
            }
        }, 115, 125, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 115, 125, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", channel_url);
                startActivity(intent);
            }
        }, 126, 137, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 126, 137, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // isAgree true keeps the layout's own title and button labels.
        FXAlertDialog dialog = new FXAlertDialog(this, ss, true);
        dialog.setListener(new  FXCallback(){
            @Override
            public void onResult(boolean ok)
            {
                if (ok)
                {
                    // The flag is written before jumpMain so the next launch skips the dialog;
                    // apply updates memory at once and writes to disk in the background.
                    SharedPreferences preferences = getSharedPreferences(FILE_CONF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(GAME_SIGN,"1");
                    editor.apply();
                    jumpMain();
                }
                else
                {
                    // Declining stores nothing, so the flag keeps its old value and the agreement
                    // returns on the next launch as well.
                    showDontAgreeDialog();
                }
            }
        });
        dialog.show();


    }


    //不同意时再次提示，仍不同意则关闭页面
    private void showDontAgreeDialog(){


        // Same four links as the agreement text but at different fixed offsets into this resource,
        // which must likewise stay in step with its text.
        String txt = getString(R.string.agreeTip_title);
        SpannableString ss = new SpannableString(txt);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", user_url);
                startActivity(intent);
            }
        }, 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", privacy_url);
                startActivity(intent);
            }
        }, 14, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 14, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", children_url);
                startActivity(intent);
            }
        }, 23, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 23, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", channel_url);
                startActivity(intent);
            }
        }, 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Grays the last ten characters over the black base, e.g. a 60-character text gets gray on
        // characters 50 to 59; a text shorter than ten gives a negative start and setSpan throws.
        ss.setSpan(new ForegroundColorSpan(Color.GRAY), txt.length() - 10, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // isAgree false replaces the title and button labels; here ok reopens the agreement and
        // cancel closes this activity.
        FXAlertDialog dialog = new FXAlertDialog(this, ss,false);
        dialog.setListener(new  FXCallback(){
            @Override
            public void onResult(boolean ok)
            {
                if (ok)
                {
                    showDialogTipUserProtectionAgreement();
                }
                else
                {
                    // Only this activity finishes and nothing is stored, so the next launch starts
                    // the gate again.
                    finish();
                }

            }
        });
        dialog.show();



    }


    /**
     * Empty here; a subclass overrides it to move on once the user has agreed or the phone-state
     * permission answer arrives.
     */
    public void jumpMain(){

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only answers for request code 321 on API 23 and later are handled; the request made
        // below reuses 321, so its answer comes back through this same branch.
        if(requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            for(int i = 0;i<grantResults.length;i++){
                // Only permission names are compared and grantResults values are not read, so a
                // denied entry takes the same path as a granted one. Entries are checked in order,
                // e.g. for {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE} the loop breaks at the first
                // entry and jumpMain is not called from that result.
                if(permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    // Requested once, however many storage entries the result holds.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 321);
                    break;
                }
                else if(permissions[i].equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)){
                    //进入游戏
                    jumpMain();

                }
            }
        }
    }


    //读取assets里的文件
    private String getTermsString(String filename) {
        StringBuilder stringBuilder = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(filename)));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    //读取指定目录下的txt
    private String readTxtFile(String filepath, String filename) {
        String filePath = filepath + "/" + filename;
        StringBuilder result = new StringBuilder();
        File file = new File(filePath);


        //路径为目录时使用assets里的文件内容
        if(file.isDirectory()){
            result = new StringBuilder(getTermsString(filename));
        }else{
            try {

                InputStream is = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);
                    result.append("\n");
                }

                is.close();

            } catch (IOException e) {
                e.printStackTrace();
                result = new StringBuilder(getTermsString(filename));
            }
        }


        return result.toString();
    }

}
