/*
 * Pairs an action id with the listener for frames of that id; the constructor sets both and
 * nothing afterwards changes them.
 */
package com.soldanix.socket;

/**
 * 串口数据接收者：命令ID和它的监听器
 */
public class CmdReceiver {
	private int actionId;
	private OnCmdResultListener resultListener;

	public CmdReceiver(int actionId, OnCmdResultListener resultListener) {
		this.actionId = actionId;
		this.resultListener = resultListener;
	}

	public int getActionId() {
		return actionId;
	}

	public OnCmdResultListener getResultListener() {
		return resultListener;
	}
}
