/*
 * Fetches the server's version data on a pool thread. It builds a query URL from local config
 * values, calls login_native.php, and parses the reply. It hands the result to APPData.initData,
 * then posts MainBaseActivity.remoteCfg to the caller's Handler. The post comes after initData, so
 * code that reacts to the message reads APPData already filled in.
 */
package com.sh.utils;

import android.os.Handler;
import android.os.Message;

import com.talvalio.sdk.SdkFunction;
import com.sh.activity.MainBaseActivity;
import com.sh.common.ConnectionTool;
import com.sh.common.FixThreadPool;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.config.APPConfig.APPConfigKey;
import com.sh.data.APPData;
import com.sh.log.LogUtil;

public class GameTool {
	private static final GameTool instance = new GameTool();
	public static GameTool getInstance() {
		return instance;
	}
	
	public void requsetBaseVersion(final Handler msgHandler) {
		// The network call blocks, so the work runs on the pool rather than the caller's thread.
		FixThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				JSONConfig config = APPConfig.getInstance()
						.getBaseConfig();
				
				// The server value S and platform 2 give "S/2/login_native.php?" followed by
				// key=value pairs joined by "&", ending in "&client=1". Key names come from the
				// APPConfigKey values.
				String realRemoteUrl = config
						.getString(APPConfigKey.clientServer.Value())
						+ "/" + config.getInt(APPConfigKey.platform.Value())
						+ "/login_native.php?"
						+ APPConfigKey.baseVersion.Value() + "="
						+ config.getString(APPConfigKey.baseVersion.Value())
						+ "&"
						+ APPConfigKey.appVersion.Value() + "="
						+ config.getInt(APPConfigKey.appVersion.Value())
						+ "&"
						+ APPConfigKey.platform.Value() + "="
						+ config.getInt(APPConfigKey.platform.Value()) + "&"
						+ APPConfigKey.qudao.Value() + "="
						+ config.getString(APPConfigKey.qudao.Value()) + "&"
						+ APPConfigKey.channel.Value() + "="
						+ config.getString(APPConfigKey.channel.Value())
						+ "&client=1";		
				
				
				
				// The channel name is appended as is, with no URL encoding.
				realRemoteUrl = realRemoteUrl+"&channelName="+ SdkFunction.getChannelName();
				LogUtil.i("channelName:"+SdkFunction.getChannelName());
				
				String data = ConnectionTool.connectionPHP(realRemoteUrl, null);
				LogUtil.i("login_native.php:" + data);

				JSONConfig remoteData = JSONConfig.parse(data);

				APPData.getInstance().initData(remoteData);

				// Message.obtain binds the message to msgHandler, so the message runs on that
				// handler's thread.
				Message.obtain(msgHandler, MainBaseActivity.remoteCfg)
						.sendToTarget();
			}
		});
	}

}
