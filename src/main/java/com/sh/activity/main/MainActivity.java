/*
 * Runs the game inside one activity and bridges it to a channel SDK. On creation it keeps the
 * screen on, registers the activity with the SDK, starts the game and message manager, and then
 * registers a listener whose result codes drive login, logout and payment outcomes. Requests from
 * the game arrive in handleMsg, keyed by a function string, and become SDK calls for payment, role
 * reports, customer service, account cancellation and account switching. The login branch stores
 * the username and base-config entries that later requests and realNameVerify read. Lifecycle,
 * activity-start, configuration and touch events are forwarded to the SDK context, and back
 * presses all route to one exit flow.
 */
package com.sh.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.ChannelSdkContext;
import com.talvalio.sdk.ChannelSdkListener;
import com.talvalio.sdk.SdkFunction;
import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;
import com.talvalio.sdk.config.Configurationer;
import com.sh.activity.MainVersionActivity;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.msg.MessageManager;
import com.sh.utils.GameTool;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainVersionActivity {

	/**
	 * Instance tag used by every log call in this class except the recharge-callback log.
	 */
	private String TAG = "GHZ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Order matters: the screen flag, then the superclass setup, then SDK activity
		// registration, then initGame, which already calls enterGame with the default username,
		// and only then initSdk. The listener therefore reacts only to SDK results that arrive
		// after the game has started.
		super.onCreate(savedInstanceState);
		// 初始化渠道上下文
		ChannelSdk.getInstance().initMainActivity(this);
		// 初始化游戏
		initGame();
		// 初始化SDK
		initSdk();
		
	}
	/**
	 * 初始化游戏
	 */
	private void initGame(){
		// bugly  上传崩溃信息
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		// 初始化游戏内容
		initNativeAndroid();
		// 初始化消息管理器
		MessageManager.getInstance().init(this);
		// 获取刘海屏信息
		getCutoutInfor();
		// 请求游戏版本信息
		GameTool.getInstance().requsetBaseVersion(msgHandler);
		// 设置用户名
		APPData.getInstance().setUsername("ceshi");
		// 进入游戏
		enterGame();
	}

	private void initSdk() {
		/**
		 * 初始化渠道管理类
		 */
		ChannelSdkContext.init(this, new ChannelSdkListener() {

			@Override
			public void onResult(int code, String msg, HashMap<String, Object> params) {
				// Codes 0–2 report login success, failure and cancel, and 3–5 report payment
				// success, failure and cancel. Code 7 is logout, and 998 asks the SDK to log out.
				// Code 6 and any other value match no case and are ignored.
				switch (code) {
					case 0:
						// 调用实名认证
						realNameVerify();
						// 玩家登录成功，渠道自己针对返回结果解析
						String uid = "" + SdkFunction.getLoginData().get("uid");
						Log.e(TAG, "登陆成功:" + uid);
						APPData.getInstance().setUsername(uid);
						String sdkchannel = Configurationer.getInstance().getSdkchannel();
						Log.e(TAG,"channelId:"+sdkchannel);
						// The base config's token entry is set to the SDK channel id, and
						// enterGame then runs again with the uid just stored as the username.
						APPConfig.getInstance().getBaseConfig().add("token", sdkchannel + "");
						enterGame();

						break;
					case 1:
						// 玩家登录失败
						Log.e(TAG,"登陆失败:"+msg);
						break;
					case 2:
						// 玩家取消登录
						Log.e(TAG,"登录取消");
						break;
					case 3:
						// 通知cp支付成功
						Log.e(TAG, "支付成功");
						break;
					case 4:
						// 通知cp支付失败
						Log.e(TAG, "支付失败:"+msg);
						break;
					case 5:
						// 通知cp取消本次支付
						Log.e(TAG, "支付取消");
						break;
					case 7:
						// 通知cp登出
						Log.e(TAG, "登出成功:"+msg);
						// After logout the username goes back to the startup default, and the game
						// is told to reload through the ResReLoadGame message.
						APPData.getInstance().setUsername("ceshi");
                        MessageManager.getInstance().sendMsg("ResReLoadGame");
						break;
					case 998:
						SdkFunction.logout();
						break;
				}
			}
		});
	}

	/**
	 * Maps the SDK's real-name result onto is_adult as follows: code 1 (unverified) stores 0, code
	 * 2 (minor) stores 2, and code 3 (adult) stores 1. Code 0 and unknown codes store nothing, so
	 * any earlier is_adult value stays in place.
	 */
	public void realNameVerify() {
		SdkFunction.realNameVerify(new RealNameCallBack() {
			@Override
			public void onResult(int resultCode, String ageStr) {
				switch (resultCode) {
					case 0:
						Log.i(TAG, "渠道实名认证未开启");
						break;
					case 1:
						Log.i(TAG, "用户未实名认证");
						APPConfig.getInstance().getBaseConfig().add("is_adult", 0);
						break;
					case 2:
						Log.i(TAG, "用户未成年,年龄 = " + ageStr);
						APPConfig.getInstance().getBaseConfig().add("is_adult", 2);
						break;
					case 3:
						Log.i(TAG, "用户已成年,年龄 = " + ageStr);
						APPConfig.getInstance().getBaseConfig().add("is_adult", 1);
						break;
					default:
						Log.i(TAG, "未知问题");
						break;
				}
			}
		});
	}

	@Override
	public void handleMsg(String func, String data) {
		// The superclass sees every message first. The branches below then match func
		// case-insensitively, and a func that matches none of them does nothing more here.
		super.handleMsg(func, data);

		if ("1007".equalsIgnoreCase(func)) {
			JSONConfig tmp = JSONConfig.parse(data);
			// For example, rechargeCfg {"id": 6, "rmb": 30} yields amount "30", with both
			// product_id and extend set to "6". Other fields come from the outer message, and
			// every value is sent as a string.
			JSONConfig good = tmp.getJSONObject("rechargeCfg");
			HashMap<String, String> payInfo = new HashMap<String, String>();
			payInfo.put("role_id", tmp.getString("roleId"));
			payInfo.put("server_id", tmp.getInt("sid") + "");
			payInfo.put("order",tmp.getString("orderId"));
			payInfo.put("amount", good.getInt("rmb") + "");
			payInfo.put("product_id", good.getInt("id") + "");
			payInfo.put("role_name", tmp.getString("roleName"));
			payInfo.put("server_name", tmp.getString("serverName"));
			payInfo.put("product_name", good.getString("name"));
			payInfo.put("extend", good.getInt("id") + "");
			// notify_url is taken from the base config's callback_url entry instead of from the
			// game message.
			String callbackUrl = APPConfig.getInstance().getBaseConfig().getString("callback_url");
			Log.e("充值回调",callbackUrl);
			payInfo.put("notify_url",callbackUrl);
			/**
			 * 调用渠道提供的充值功能
			 */
			SdkFunction.pay(payInfo);


		} else if ("1004".equalsIgnoreCase(func)) {
			// 调用渠道sdk的角色信息上传功能
			roleReport(data, "create");
		} else if ("1001".equalsIgnoreCase(func)) {
			// 调用渠道sdk的角色信息上传功能
			roleReport(data, "start");
		} else if ("1005".equalsIgnoreCase(func)) {
			// 调用渠道sdk的角色信息上传功能
			roleReport(data, "upgrade");
		}
		else if (func.equalsIgnoreCase("10004")) {
			// 打开客服页面
			JSONConfig tmp = JSONConfig.parse(data);
			try {
				JSONObject user_extension_information = new JSONObject();
				// The getChatUrl flag picks the support path. When true, the SDK returns a URL,
				// which is opened with an ACTION_VIEW intent that also passes through this class's
				// startActivity override and so reaches the SDK context. When false, the SDK opens
				// its own chat web page, using the game name, level and vip.
				Boolean getChatUrl = APPConfig.getInstance().getBaseConfig().getBoolean("getChatUrl");
				Log.e(TAG,"是否获取客服链接："+getChatUrl);
				if(getChatUrl){
					user_extension_information.put("role_id", tmp.getString("roleId"));// 游戏角色id
					user_extension_information.put("server_id", tmp.getInt("sid") + "");// 游戏服id
					user_extension_information.put("server_name", tmp.getString("serverName"));// 游戏服区服名
					String url = SdkFunction.startChatting(this, user_extension_information.toString(),
							tmp.getString("uid"), tmp.getString("roleName"));
					Log.e(TAG,"客服链接："+url);
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}else{
					user_extension_information.put("game_name", APPConfig.getInstance().getBaseConfig().getString("gameName"));// 游戏名
					user_extension_information.put("level", tmp.getInt("level") + "");// 角色等级
					user_extension_information.put("vip", tmp.getInt("vip") + "");// 角色vip 等级
					user_extension_information.put("server_name", tmp.getString("serverName"));// 游戏服区服名
					SdkFunction.startChatWeb(this, user_extension_information.toString(),
							tmp.getString("uid"), tmp.getString("roleName"));
				}
			} catch (JSONException e) {
				// If any put throws, the remaining steps are skipped, so no support page opens and
				// only the log records the failure.
				Log.e(TAG,"客服链接获取失败："+e.toString());
				e.printStackTrace();
			}
		} else if (func.equalsIgnoreCase("Req_apiCancelAccount")) {
			Log.e(TAG, "注销账号");
			/**
			 * 注销账号,调用渠道提供的注销入口
			 */
			
			if(data != null && !data.equals("")){
				Log.e(TAG, "注销账号跳转链接");
				JSONConfig tmp = JSONConfig.parse(data);

				JSONObject extraData = new JSONObject();
				try {
					extraData.put("uid",tmp.getString("uid"));
					extraData.put("role_name",tmp.getString("roleName"));
					extraData.put("server_id",tmp.getInt("sid")+"");
					extraData.put("server_name",tmp.getString("serverName"));
					extraData.put("level",tmp.getInt("level")+"");
				} catch (JSONException e) {
					// A failed put leaves extraData holding only the fields added before it, and
					// that partial object is still passed to openCancellation.
					e.printStackTrace();
				}
				SdkFunction.openCancellation(this,extraData);
			}			
			SdkFunction.logout();
		} else if (func.equalsIgnoreCase("Req_apiChangeAccount")) {
			Log.e(TAG, "切换账号");
			JSONConfig tmp = JSONConfig.parse(data);
			// Only ext1 equal to "resetAgreement" (any case) resets the stored agreement and ends
			// the process. A null parse result or any other ext1 falls through to a plain SDK
			// logout.
			if(tmp != null && tmp.getString("ext1") != null && tmp.getString("ext1").equalsIgnoreCase("resetAgreement")){
				Log.e(TAG, "撤销隐私协议");
				putProtectionAgreement();
				finish();
				System.exit(0);
			}else{
				Log.e(TAG, "退出账号");
				/**
				 * 调用渠道提供的切换账号界面
				 */
				SdkFunction.logout();
			}
		}
	}

	private void putProtectionAgreement(){
		// Writes "0" under ProtectionAgreement in the private "conf" preferences. commit() writes
		// synchronously, so the value is saved before the caller's System.exit ends the process.
		SharedPreferences.Editor edit = getSharedPreferences("conf", MODE_PRIVATE).edit();
		edit.putString("ProtectionAgreement", "0");
		edit.commit();
	}
	/**
	 * 调用上传角色信息接口
	 * @param data
	 * @param type
	 */
	private void roleReport(String data, String type) {
		Log.i(TAG,"测试啦啦啦啦：" + data);
		// Null or empty data skips the upload entirely, so no partial report is sent.
		if (data == null || data.equalsIgnoreCase("")) {
			return;
		}
		JSONConfig tmp = JSONConfig.parse(data);

		Map<String, Object> roleReport = new HashMap<String, Object>();

		roleReport.put("server_id", tmp.getInt("sid") + "");// 游戏服id
		roleReport.put("server_name", tmp.getString("serverName"));// 游戏服区服名
		roleReport.put("role_id", tmp.getString("roleId"));// 游戏角色id
		roleReport.put("role_name", tmp.getString("roleName"));// 游戏角色名
		roleReport.put("level", tmp.getInt("level") + "");// 角色等级
		// Currency id and name are fixed values. balanceid, vip and partyid go in as Integer
		// values, while the other fields are strings.
		roleReport.put("balanceid", 2);// 货币类型
		roleReport.put("balancename", "灵符");// 货币名称
		roleReport.put("balancenum", tmp.getInt("nowMoney")+"");// 货币数量
		roleReport.put("vip",tmp.getInt("vip"));// vip等级

		roleReport.put("power", tmp.getInt("power") + "");// 战力

		roleReport.put("gender", tmp.getString("sex"));// 性别
		roleReport.put("professionid", "0");// 职业id
		roleReport.put("profession", tmp.getString("career"));// 职业名称
		roleReport.put("turn_level", tmp.getInt("reinLevel") + "");// 转生等级
		// type is "create", "start" or "upgrade", passed in from handleMsg for func 1004, 1001 and
		// 1005.
		roleReport.put("type", type);// 上传类型
		roleReport.put("partyid",tmp.getInt("unionId"));//帮派id
		roleReport.put("partyname",tmp.getString("unionName"));// 帮派名
		SdkFunction.uploadRole(roleReport);
	}

	/**
	 * 以下是启动渠道的方法
	 */
	private void showLogin() {
		Log.i(TAG,"唤起平台登录: ");
		SdkFunction.login(this);
	}

	/**
	 * Instead of setting a name locally, this opens the channel login; the uid later arrives
	 * through the listener's code 0 branch.
	 */
	@Override
	protected void onGetUserName() {
		// 唤起渠道登录
		showLogin();
	}

	@Override
	protected void onStart() {
		// Each lifecycle override below runs the superclass first and then forwards the same event
		// to the SDK context.
		super.onStart();
		ChannelSdkContext.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ChannelSdkContext.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelSdkContext.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelSdkContext.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChannelSdkContext.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChannelSdkContext.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ChannelSdkContext.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ChannelSdkContext.onNewIntent(this, intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Both startActivityForResult overloads launch the intent first and then tell the SDK
		// context about it with the same arguments.
		super.startActivityForResult(intent, requestCode);
		ChannelSdkContext.startActivityForResult(this, intent, requestCode);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		ChannelSdkContext.startActivityForResult(this, intent, requestCode, options);
	}

	@Override
	public void startActivity(Intent intent) {
		// Every startActivity call from this class, including the support-link intent, is also
		// reported to the SDK context.
		super.startActivity(intent);
		ChannelSdkContext.startActivity(this, intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle bundle) {
		super.startActivity(intent, bundle);
		ChannelSdkContext.startActivity(this, intent, bundle);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ChannelSdkContext.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ChannelSdkContext.onWindowFocusChanged(this, hasFocus);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The SDK sees each touch before the view hierarchy does, and the result returned is the
		// superclass's.
		ChannelSdkContext.dispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// The superclass back handling runs first, then the exit flow.
		super.onBackPressed();
		exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back key-down is consumed here and routed to exit, returning true; every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exit() {
		// 是否用渠道的退出弹窗，true（是）渠道的退出
		if (SdkFunction.isChannelExit()) {
			SdkFunction.exit(new ExitListener() {

				@Override
				public void onConfirm() {
					// 确定
					finish();
					System.exit(0);
				}

				@Override
				public void onCancel() {
				}
			});
		} else {
			// 游戏自己的退出弹窗
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("是否确定退出游戏？");
			builder.setMessage("");
			// Cancelable, so back or an outside tap closes the dialog without exiting.
			builder.setCancelable(true);
			// The "continue game" button has an empty handler, so it only dismisses the dialog.
			// Only the neutral "exit game" button finishes the activity and ends the process.
			builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					System.exit(0);
				}
			});
			builder.show();
		}
	}

}
