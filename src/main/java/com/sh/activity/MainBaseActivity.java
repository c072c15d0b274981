/*
 * Hosts the Egret native runtime inside a base Activity. initNativeAndroid creates and configures
 * EgretNativeAndroid from APPConfig and loads the game URL. enterGame later swaps the content view
 * to the runtime once a username, an ip and a valid base version are present; repeated calls send
 * a reload message instead. handleMsg answers requests from the game through MessageManager, and
 * lifecycle callbacks are forwarded to nativeAndroid, so initNativeAndroid must run before them.
 * getCutoutInfor writes safe-area margins, scaled to a 1136-pixel-wide design, into the base
 * config. The native library is loaded when the class is first loaded.
 */
package com.sh.activity;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import com.sh.common.JSONConfig;
import com.sh.common.PermissionsUtils;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.IMessageHandler;
import com.sh.msg.MessageManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainBaseActivity extends BaseActivity implements IMessageHandler {
    public static final int remoteCfg =1;
    public static final int usernameok =2;
    public static final int downLoadFail =3;
    public static final int versionUpdate =4;
    //跟新完成
    public static final int versionFinish =5;
    public static final int unzipFail =6;
    public static final int copyFail  =7;
    public static final int delFail   =8;
    public static final int mkFFail   =9;
    public EgretNativeAndroid nativeAndroid;
    /**
     * Separates the first entry, which builds the view, from later calls, which only ask the game
     * to reload.
     */
    protected boolean hasEnterGame =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initNativeAndroid(){

        nativeAndroid = new EgretNativeAndroid(this);

        // On failure nativeAndroid is already assigned but not configured or initialized.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        //初始化配置
        nativeAndroid.config.showFPS = APPConfig.getInstance().getBaseConfig().getBoolean(APPConfig.APPConfigKey.debug.Value());         //是否选择显示性能面板
        nativeAndroid.config.fpsLogTime = 60;             //性能面板日志输出频率
        nativeAndroid.config.disableNativeRender = false;   //是否关闭 native 设置，必须和 native 接口配合使用
        nativeAndroid.config.clearCache = false;           //是否清除缓存
        nativeAndroid.config.loadingTimeout = 0;           //RuntimeLoader 加载资源超时时间（毫秒单位）默认30秒，0为不限时间
        nativeAndroid.config.immersiveMode = true;        //是否沉浸式体验
        nativeAndroid.config.useCutout = true;            //是否设置刘海屏
        nativeAndroid.config.preloadPath = APPConfig.getInstance().getPreloadPath();

        // A failed initialize is only logged; the runtime object stays in place and enterGame can
        // still show its layout.
        if (!nativeAndroid.initialize(APPConfig.getInstance().getGameUrl())) {
            LogUtil.tips("Initialize native failed.");
        }
    }

    protected void enterGame()
    {
        String username = APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.username.Value());
        String ip = APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.ip.Value());
        LogUtil.i("进入游戏:"+username+","+ip+","+ APPData.getInstance().checkBaseVersionOK());
        // All three conditions must hold. For example, an empty username or ip makes the call do
        // nothing, with no message sent.
        if(username!=null&&username.length()>0&&ip!=null&&ip.length()>0&&APPData.getInstance().checkBaseVersionOK())
        {
            if(hasEnterGame)
            {
                MessageManager.getInstance().sendMsg("ResReLoadGame");
                LogUtil.i("reload游戏:"+username);
            }
            else {
                // Crash reporting is set up only on the first entry, because the username it
                // attaches comes from APPData.
                initBugly();
                setContentView(nativeAndroid.getRootFrameLayout());
                hasEnterGame = true;
                LogUtil.i("进入游戏ok:"+username);
            }
        }

    }

    protected void initBugly()
    {
        final CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        JSONConfig config = APPConfig.getInstance().getBaseConfig();

        // Example: platform "android" and qudao "uc" give the channel "android_uc". The version is
        // built the same way from baseVersion and version.
        String qudao = config.getString(APPConfig.APPConfigKey.platform.Value())+"_"+config.getString(APPConfig.APPConfigKey.qudao.Value());
        strategy.setAppChannel(qudao);  //设置渠道
        String version  = config.getString(APPConfig.APPConfigKey.baseVersion.Value())+"_"+ config.getString(APPConfig.APPConfigKey.version.Value());
        strategy.setAppVersion(version);     // App的版本
        // The third argument is Bugly's debug flag, turned off here.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.putUserData(getApplicationContext(),APPConfig.APPConfigKey.username.Value(), APPData.getInstance().getUsername());

    }



    @Override
    public void addMsgHandle(String ...msg) {
        // Registers each name with MessageManager so that matching messages are later routed to
        // handleMsg.
        for (int i = 0 ;i<msg.length;i++)
        {
            MessageManager.getInstance().addCallBack(msg[i]);
        }
    }

    @Override
    public void handleMsg(String msg, String data) {

        // Names are compared case-insensitively. Both ReqGetUserName2 and ReqGetUserName3 reply
        // with ResGetUserName2, and any other message is ignored.
        if(msg.equalsIgnoreCase("ReqGetUserData")) {
            MessageManager.getInstance().sendMsg("ResGetUserData", APPConfig.getInstance().getBaseConfig().toString());
        }else if(msg.equalsIgnoreCase("ReqGetUserName2")) {
            onGetUserName();
        }
        else if(msg.equalsIgnoreCase("ReqGetUserName3"))
        {
            onGetUserName();
        }
    }

    /**
     * Protected so a subclass can change how the username reply is produced.
     */
    protected  void onGetUserName()
    {
        MessageManager.getInstance().sendMsg("ResGetUserName2", APPData.getInstance().getUsername());
    }

    @Override
    public EgretNativeAndroid getNativeAndroid()
    {
        return nativeAndroid;
    }

    @Override
    protected void exitGame()
    {
        // The base class's exit runs first, then the native runtime is shut down; onDestroy
        // reaches this path too.
        super.exitGame();
        nativeAndroid.exitGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }
    public void getCutoutInfor() {
        //获取状态栏高度

        Rect frame = new Rect();
        getWindow().getDecorView().getGlobalVisibleRect(frame);

        //屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;

        // Float division maps screen pixels to the 1136-wide design. Example: width 2272 gives
        // scale 0.5, so a left safe inset of 88 px becomes ceil(44.0) = 44.
        float scale = 1136/screenWidth;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){

            getStatusBarHeight(getResources());
            // On API 28+ the margins are written only when the window insets are applied, so they
            // appear in the config asynchronously. They are written only if the cutout has at
            // least one bounding rect.
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, final WindowInsets insets) {
                    if (insets == null) {
                        return insets;
                    }

                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if(displayCutout==null){
                        LogUtil.i("无刘海");

                    }else {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects == null || rects.size() <= 0) {

                        }else{

                            JSONConfig config = APPConfig.getInstance().getBaseConfig();
                            config.add(APPConfig.APPConfigKey.screenleftMargin.Value(),(int)Math.ceil(displayCutout.getSafeInsetLeft()*scale));
                            config.add(APPConfig.APPConfigKey.screenBottomMargin.Value(),(int)Math.ceil(displayCutout.getSafeInsetBottom()*scale));
                            config.add(APPConfig.APPConfigKey.screenTopMargin.Value(),(int)Math.ceil(displayCutout.getSafeInsetTop()*scale));
                            config.add(APPConfig.APPConfigKey.screenrightMargin.Value(),(int)Math.ceil(displayCutout.getSafeInsetRight()*scale));
                        }
                    }
                    return insets;
                }
            });
        }else {

            // Before API 28 only the top margin is set, from the status bar height. Example: 72 px
            // at scale 0.5 gives 36, and the other three margins are 0.
            int statusHeight = getStatusBarHeight(getResources());
            JSONConfig config = APPConfig.getInstance().getBaseConfig();
            config.add(APPConfig.APPConfigKey.screenleftMargin.Value(),0);
            config.add(APPConfig.APPConfigKey.screenBottomMargin.Value(),0);
            config.add(APPConfig.APPConfigKey.screenTopMargin.Value(),(int)Math.ceil(statusHeight*scale));
            config.add(APPConfig.APPConfigKey.screenrightMargin.Value(),0);

        }
    }

    public static int getStatusBarHeight(Resources res) {
        // If the system dimen is not found, the identifier is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the same PermissionsUtils singleton that requestPermission uses, so its
        // pending callback receives the result.
        PermissionsUtils.getInstance().onRequestPermissionsResult(MainBaseActivity.this, requestCode, permissions, grantResults);
    }

    public void requestPermission(String[] permissions, PermissionsUtils.IPermissionsResult permissionsResult)
    {
        PermissionsUtils.getInstance().requestPermission(this,permissions,permissionsResult);
    }

    protected void init(){

    }

    static {
        // Runs once when the class is loaded; if the library cannot be found, an
        // UnsatisfiedLinkError is thrown.
        System.loadLibrary("native-lib");
    }
}
