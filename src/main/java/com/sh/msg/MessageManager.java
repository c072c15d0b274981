/*
 * Bridges a native player's external interface and an IMessageHandler. init stores the handler,
 * then registers a callback for each fixed message id. Each incoming message goes through
 * handleMsg, which only logs state and error ids and forwards every other id to the handler.
 * sendMsg calls the player; before init it sends nothing.
 */
package com.sh.msg;

import com.sh.log.LogUtil;

import org.egret.runtime.launcherInterface.INativePlayer;

public class MessageManager {

	private static final MessageManager instance = new MessageManager();

	public static MessageManager getInstance() {
		return instance;
	}

	private IMessageHandler iMessageHandler;

	/**
	 * msgId is captured so each callback reports which id fired. This needs a handler, so it runs
	 * only after init has set one.
	 */
	public void addCallBack(final String msgId) {
		iMessageHandler.getNativeAndroid().setExternalInterface(msgId,
				new INativePlayer.INativeInterface() {
					@Override
					public void callback(String message) {
						handleMsg(msgId, message);
					}
				});
	}

	public void sendMsg(String msgId) {
		sendMsg(msgId, null);
	}

	public void sendMsg(String msgId, String msgData) {

		// A null payload is sent as an empty string.
		if (msgData == null) {
			msgData = "";
		}
		if (iMessageHandler != null) {
			iMessageHandler.getNativeAndroid().callExternalInterface(msgId,
					msgData);
			LogUtil.i("message:" + msgId + ":" + msgData);
		}

	}

	public void init(IMessageHandler handler) {
		iMessageHandler = handler;
		addCallBack("sendToNative");
		addCallBack("@onState");
		addCallBack("@onError");
		addCallBack("@onJSError");
		addCallBack("ReqGetUserData");
		addCallBack("ReqGetUserName2");
		addCallBack("ReqGetVersion");
		addCallBack("ReqExitGame");
		addCallBack("ReqFixGame");

		addCallBack("10003");
		addCallBack("Req_apiCancelAccount");
		addCallBack("Req_apiChangeAccount");

		addCallBack("1007");
		addCallBack("1004");
		addCallBack("1006");

		addCallBack("1001");
		addCallBack("1005");
		addCallBack("10004");

		addCallBack("ReqGetUserName3");

	}

	private void handleMsg(String msgId, String msgData) {

		switch (msgId) {
		case "sendToNative":
		case "@onState":
			LogUtil.d("message:" + msgId + ":" + msgData);
			break;
		case "@onError":
		case "@onJSError":
			LogUtil.e("message:" + msgId + ":" + msgData);
			break;
		default:
			// Ids that are not listed go to the handler, including any that are registered later.
			iMessageHandler.handleMsg(msgId, msgData);
			LogUtil.d("message:" + msgId + ":" + msgData);
			break;
		}
	}

}
