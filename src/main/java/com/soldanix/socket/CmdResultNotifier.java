package com.soldanix.socket;

import com.soldanix.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于接收串口数据
 */
public class CmdResultNotifier {
	/**
	 * Created lazily on the first instance() call; every caller shares this one receiver list, which
	 * the reader thread and the screens reach only under this notifier's lock.
	 */
	private static CmdResultNotifier notifier;
	private List<CmdReceiver> receivers;

	public static CmdResultNotifier instance() {
		if (notifier == null) {
			notifier = new CmdResultNotifier();
		}
		return notifier;
	}

	private CmdResultNotifier() {
		receivers = new ArrayList<CmdReceiver>();
	}

	/**
	 * 增加串口数据接收者
	 * @param receiver 串口数据接收者
	 */
	public synchronized void addCmdReceiver(CmdReceiver receiver) {
		receivers.add(receiver);
	}

	/**
	 * 移除指定串口数据接收者
	 * @param receiver 串口数据接收者
	 */
	public synchronized void removeCmdReceiver(CmdReceiver receiver) {
		receivers.remove(receiver);
	}

	/**
	 * 移除具有该actionId的接收者
	 * @param actionId 命令ID
	 */
	public synchronized void removeCmdReceiver(int actionId) {
		for (int i = 0; i < receivers.size(); i++) {
			if (receivers.get(i).getActionId() == actionId) {
				receivers.remove(i);
				// Step back so the element shifted into slot i is checked too; every receiver with
				// this ID is removed.
				i--;
			}
		}
	}

	/**
	 * 移除具有该OnCmdResultListener接口的实例
	 * @param cmdResultListener OnCmdResultListener接口实例
	 */
	public synchronized void removeCmdReceiver(OnCmdResultListener cmdResultListener) {
		for (int i = 0; i < receivers.size(); i++) {
			// Matches by reference, so only the same listener instance is removed.
			if (receivers.get(i).getResultListener() == cmdResultListener) {
				receivers.remove(i);
				i--;
			}
		}
	}

	/**
	 * 将串口数据发送给所有接收者
	 * @param data 串口数据
	 */
	public synchronized void notifyReceiver(byte[] data) {
		// Byte 4 of each frame selects the receivers; data shorter than five bytes throws
		// ArrayIndexOutOfBoundsException.
		int actionId = MathUtil.getInt(data[4]);
		for (int i = 0; i < receivers.size(); i++) {
			if (receivers.get(i).getActionId() == actionId) {
				receivers.get(i).getResultListener().onCmdResult(data);
			}
		}
	}
}
