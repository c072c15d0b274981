package com.sh.msg;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * The native side of the game's messages: owns the runtime and answers what the game sends.
 */
public interface IMessageHandler {

	EgretNativeAndroid getNativeAndroid();

	void handleMsg(String msg, String data);

	/**
	 * One call may register several message names.
	 */
	void addMsgHandle(String... msg);
}
