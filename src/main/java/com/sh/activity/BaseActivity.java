package com.sh.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sh.config.APPConfig;
import com.sh.log.LogUtil;

/**
 * Base of the shell's activities: loads the base settings before anything reads them.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super so that a subclass's onCreate finds the base settings already
		// loaded.
		APPConfig.getInstance().init(this);
	}

	protected void exitGame() {
		LogUtil.i("exitGame");
	}
}
