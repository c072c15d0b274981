/*
 * Holds the shell's base settings as a JSONConfig. init must run before any getter, because they
 * all read context or baseConfig; BaseActivity calls it in onCreate. init prefers the copy saved
 * by cacheData and reads assets/config.json only when no copy exists. After cacheData, later
 * launches see the saved settings and never read the asset again.
 */
package com.sh.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.sh.common.JSONConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The base settings: assets/config.json, or the copy saved by cacheData once it has run.
 */
public class APPConfig {
	private static final APPConfig instance = new APPConfig();
	public static APPConfig getInstance() {
		return instance;
	}

	/**
	 * Keys of the base settings; Value() is the key's name.
	 */
	public enum APPConfigKey {
		/**
		 * Value() returns name(), so each key string is the constant's own spelling, for example
		 * "baseVersion".
		 */
		debug, username, ip, platform, qudao, channel, clientServer, baseVersion, version,
		appVersion, preBaseVersion, cfgNum, patch, gameUrl,
		screenleftMargin, screenBottomMargin, screenTopMargin, screenrightMargin;

		public String Value() {
			return name();
		}
	}

	private static final String PREFS = "APPConfig";
	private static final String SAVED = "baseConfig";

	private Context context;

	private JSONConfig baseConfig;

	public void init(Context context) {
		// The application context is kept so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
		String saved = prefs().getString(SAVED, null);
		// If a saved copy exists, the asset is skipped; a copy that fails to parse leaves
		// baseConfig null.
		baseConfig = saved != null ? JSONConfig.parse(saved) : JSONConfig.parse(readAsset("config.json"));
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private String readAsset(String name) {
		try (InputStream in = context.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing or unreadable asset is fatal here rather than yielding empty settings.
			throw new IllegalStateException("assets/" + name, e);
		}
	}

	public JSONConfig getBaseConfig() {
		return baseConfig;
	}

	/**
	 * Folder of the runtime's preloaded game files, ending in "/".
	 */
	public String getPreloadPath() {
		return context.getFilesDir().getAbsolutePath() + "/preload/";
	}

	public String getGameUrl() {
		return baseConfig.getString(APPConfigKey.gameUrl.Value());
	}

	public void cacheData() {
		// commit writes synchronously, so the copy is on disk before this returns.
		prefs().edit().putString(SAVED, baseConfig.toString()).commit();
	}
}
