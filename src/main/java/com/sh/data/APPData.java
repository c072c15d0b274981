/*
 * Holds one shared set of version numbers, a username and a config count, taken from a received
 * JSONConfig and the local base config from APPConfig. initData must run first: it reads the three
 * version keys out of the received data, strips them, and refreshes the local config with what
 * remains. The check methods then compare the held versions with the local config's own values.
 * cacheData writes the username and base version back and asks APPConfig to cache.
 */
package com.sh.data;

import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.config.APPConfig.APPConfigKey;
import com.sh.msg.MessageManager;

public class APPData {
	private static final APPData instance = new APPData();
	public static APPData getInstance() {
		return instance;
	}

	private JSONConfig baseData;

	private int remoteAppVersion = -1;

	private String baseVersion;

	private String preBaseVersion;

	private String gameNeedVersion;

	private String username;

	private int cfgNum = 0;

	public void initData(JSONConfig baseData) {

		JSONConfig config = APPConfig.getInstance().getBaseConfig();

		// With no data given, a copy of the local config, with ip set to the loopback address,
		// stands in for the received data.
		if (baseData == null) {
			baseData = JSONConfig.parse(config.toString());

			baseData.add(APPConfigKey.ip.toString(), "127.0.0.1");
		}
		
		this.baseData = baseData;

		// The versions are read before the removals below, so the refresh sees none of the three
		// version keys.
		remoteAppVersion = baseData
				.getInt(APPConfigKey.appVersion.Value());
		baseVersion = this.baseData
				.getString(APPConfigKey.baseVersion.Value());

		preBaseVersion = this.baseData
				.getString(APPConfigKey.preBaseVersion.Value());

		this.baseData.remove(APPConfigKey.appVersion.Value());
		this.baseData.remove(APPConfigKey.baseVersion.Value());
		this.baseData.remove(APPConfigKey.preBaseVersion.Value());

		// cfgNum comes from the local config, not from the received data.
		cfgNum = config.getInt(APPConfigKey.cfgNum.Value());

		// A username already set, for example by setUsername, is kept over the config's value.
		if (username == null) {
			if (config.has(APPConfigKey.username.Value())) {
				username = config
						.getString(APPConfigKey.username.Value());
			}
		}

		config.refresh(this.baseData);

	}

	public String getUsername() {
		return username;
	}

	/**
	 * Notifies the player with ResGetUserName2 and stores the name in the local config.
	 */
	public void setUsername(String username) {
		this.username = username;
		MessageManager.getInstance().sendMsg("ResGetUserName2", username);
		APPConfig.getInstance().getBaseConfig()
				.add(APPConfigKey.username.Value(), this.username);
	}

	public String getBaseVersion() {
		return baseVersion;
	}

	public void setBaseVersion(String baseVersion) {
		this.baseVersion = baseVersion;
	}

	public String getPreBaseVersion() {
		return preBaseVersion;
	}

	public String getGameNeedVersion() {
		return gameNeedVersion;
	}

	public void setGameNeedVersion(String gameVersion) {
		this.gameNeedVersion = gameVersion;
	}

	public int getCfgNum() {
		// A count of zero or less falls back to 4, so 0 gives 4 and 6 gives 6.
		return cfgNum > 0 ? cfgNum : 4;
	}
	
	/**
	 * A patch flag in the received data wins over the local config. This needs initData to have
	 * run, or baseData is null.
	 */
	public boolean getPatch(){
		if(baseData.has(APPConfigKey.patch.Value()))
			return baseData.getBoolean(APPConfigKey.patch.Value());
		
		return APPConfig
				.getInstance().getBaseConfig().getBoolean(APPConfigKey.patch.Value());
	}

	public boolean checkBaseVersionOK() {
		JSONConfig config = APPConfig.getInstance().getBaseConfig();
		// The comparison ignores case, so "1.2A" matches "1.2a". A null baseVersion gives false.
		if (baseVersion != null
				&& baseVersion.equalsIgnoreCase(config
						.getString(APPConfigKey.baseVersion.Value()))) {
			return true;
		} else
			return false;

	}

	public boolean checkNeedNewAPP() {
		// The value stays at -1 until initData sets it, and any value of zero or less never asks
		// for a new app. Any mismatch counts, so a remote 5 against a local 7 still gives true.
		if (remoteAppVersion > 0) {
			JSONConfig config = APPConfig.getInstance()
					.getBaseConfig();
			int localVersion = config.getInt(APPConfigKey.appVersion
					.Value());

			if (remoteAppVersion != localVersion) {
				return true;
			}
		}

		return false;
	}

	public void cacheData() {
		JSONConfig config = APPConfig.getInstance()
				.getBaseConfig();
		config.add(APPConfigKey.username.Value(), username);
		config.add(APPConfigKey.baseVersion.Value(),
				baseVersion);
		
		config.refresh(baseData);

		APPConfig.getInstance().cacheData();

	}

}
