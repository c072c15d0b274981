/*
 * Launch screen that runs the agreement gate and, once it is passed, opens MainActivity.
 */
package com.jw.sdk.kuangbao_all;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sh.activity.main.MainActivity;

import java.util.List;

/**
 * 自定义启动页
 */
public class MyFirstActivity extends FirstActivityBase {

    private List<String> permissionList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance finishes at once, skipping the gate.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        CheckEnterGame();
    }

    @Override
    public void jumpMain(){
        // After 100 ms, starts MainActivity and finishes so this screen leaves the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyFirstActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        },100);
    }





}
