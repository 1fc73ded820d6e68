package com.soldanix.socket;

/**
 * 接收控制器返回的帧
 */
public interface OnCmdResultListener {
	/**
	 * @param bt the frame as read, byte 4 being the action id it was registered for
	 */
	void onCmdResult(byte[] bt);
}
