package com.soldanix.socket;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Single shared front end over one NetSocket and the shared notifier.
 */
public class SocketManager {
	private NetSocket netSocket;
	private CmdResultNotifier cmdResultNotifier;
	private static SocketManager socketManager;
	
	public static SocketManager instance(){
		if(socketManager == null){
			socketManager = new SocketManager();
		}
		return socketManager;
	}
	
	private SocketManager(){
		netSocket = new NetSocket();
		cmdResultNotifier = CmdResultNotifier.instance();
	}
	
	/**
	 * 连接IP端口
	 * @param ip IP地址
	 * @param port 端口号
	 */
	public void connect(String ip, int port){
		// Connection errors are only printed; the caller gets no signal of failure.
		try {
			netSocket.connect(ip, port);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送数据
	 * @param cmd 数据
	 */
	public void send(byte[] cmd){
		// Does nothing until setSend(true); write errors are only printed.
		try {
			netSocket.send(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加监听器
	 * @param actionId 命令ID
	 * @param listener 监听器
	 */
	public void addCmdListener(int actionId, OnCmdResultListener listener) {
		// Each call adds a new receiver, so registering the same ID and listener twice gets two
		// callbacks.
		cmdResultNotifier.addCmdReceiver(new CmdReceiver(actionId, listener));
	}
	
	/**
	 * 移除监听器
	 * @param actionId 命令ID
	 */
	public void removeCmdListener(int actionId) {
		// Removes every receiver registered with this ID.
		cmdResultNotifier.removeCmdReceiver(actionId);
	}
	
	/**
	 * 移除监听器
	 * @param listener 监听器
	 */
	public void removeCmdListener(OnCmdResultListener listener) {
		cmdResultNotifier.removeCmdReceiver(listener);
	}
	
	/**
	 * 关闭
	 */
	public void close(){
		try {
			netSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置是否允许发送数据
	 * @param isSend 是否允许发送数据
	 */
	public void setSend(boolean isSend){
		netSocket.setSend(isSend);
	}
}
