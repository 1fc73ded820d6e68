/*
 * Sends a heartbeat through Manager once a minute while started. start posts a message that is
 * handled at once, and each handling sends a heartbeat and posts the next one 60 seconds later,
 * until stop removes the pending message.
 */
package com.soldanix.dataCenter;

import android.os.Handler;
import android.os.Message;

// 定时发送心跳指令
public class HeartBeatSender {

    private static HeartBeatSender heartBeatSender;
    private Manager manager;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that first
     * calls instance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            manager.sendHeartbeat();
            sendEmptyMessageDelayed(0, 60 * 1000);
        }
    };

    /**
     * Only the Manager given on the first call is kept.
     */
    public static HeartBeatSender instance(Manager manager) {
        if (heartBeatSender == null) {
            heartBeatSender = new HeartBeatSender(manager);
        }
        return heartBeatSender;
    }

    private HeartBeatSender(Manager manager) {
        this.manager = manager;
    }

    public void start() {
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        handler.removeMessages(0);
    }
}
