/*
 * Handles messages for the game runtime. When a remoteCfg message arrives on the main thread, it
 * either warns that a newer app is required or caches the data and enters the game. It answers the
 * game's version, exit and repair requests by name, ignoring case, and passes every message on to
 * MainBaseActivity afterwards. A repair empties the preload folder and then asks the game to
 * reload.
 */
package com.sh.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.msg.MessageManager;

import java.io.File;

/**
 * Enters the game once the game server's version data has arrived, and answers the game's
 * version, exit and repair requests.
 */
public class MainVersionActivity extends MainBaseActivity {

	/**
	 * Tied to the main looper, so enterGame and the toast always run on the UI thread.
	 */
	protected final Handler msgHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == remoteCfg) {
				if (APPData.getInstance().checkNeedNewAPP()) {
					Toast.makeText(MainVersionActivity.this, "A new version of the app is required.", Toast.LENGTH_LONG).show();
				} else {
					APPData.getInstance().cacheData();
					enterGame();
				}
			}
		}
	};

	@Override
	public void handleMsg(String msg, String data) {
		if (msg.equalsIgnoreCase("ReqGetVersion")) {
			MessageManager.getInstance().sendMsg("ResGetVersion", APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.baseVersion.Value()));
		} else if (msg.equalsIgnoreCase("ReqExitGame")) {
			finish();
		} else if (msg.equalsIgnoreCase("ReqFixGame")) {
			clear(new File(APPConfig.getInstance().getPreloadPath()));
			MessageManager.getInstance().sendMsg("ResReLoadGame");
		}
		// This runs for the three handled requests too, after their own answer.
		super.handleMsg(msg, data);
	}

	/**
	 * Deletes everything inside folder, keeping the folder itself.
	 */
	private void clear(File folder) {
		// A plain file or a missing folder lists as null, so the recursion stops there.
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Emptying a subfolder first lets its delete succeed; delete results are ignored.
			clear(file);
			file.delete();
		}
	}
}
