package com.soldanix.socket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * 网络连接
 */
class NetSocket {
	private static final int TIME_OUT = 2800;
	private static boolean isSend ;

	private Socket socket;
	private InputStream inputStream;
	private OutputStream outputStream;

	/**
	 * Reader thread: loops until input is shut down, the other side closes or a read throws, passing
	 * each read buffer to the notifier.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			while (socket.isConnected() && !socket.isInputShutdown()) {
				try {
					readFrame();
				} catch (IOException e) {
					e.printStackTrace();
					break;
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	};

	private byte[] bt;
	private CmdResultNotifier cmdResultNotifier;

	public NetSocket() {
		cmdResultNotifier = CmdResultNotifier.instance();
	}

	/**
	 * 连接
	 * @param host 域名或IP地址
	 * @param port 端口号
	 */
	public void connect(final String host, final int port) throws UnknownHostException, IOException {
		// A new socket is opened only when none is open; calls while connected do nothing.
		if (socket == null || !socket.isConnected() || socket.isClosed()) {
			bt = new byte[25];
			SocketAddress address = new InetSocketAddress(host, port);
			socket = new Socket();
			socket.connect(address, TIME_OUT);
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			// One reader thread is started per new connection.
			new Thread(runnable).start();
		}
	}
	
	public void setSend(boolean isSend){
		NetSocket.isSend = isSend;
	}

	/**
	 * 发送数据
	 * @param bt 字节
	 */
	public void send(byte[] bt) throws IOException {
		if (socket != null && socket.isConnected() && !socket.isClosed()) {
			// Writes are dropped unless setSend(true) was called; the flag is static, so all
			// NetSocket instances share it.
			if(isSend){
				outputStream.write(bt);
				outputStream.flush();
			}
		}
	}

	/**
	 * 关闭
	 */
	public void close() throws IOException {
		socket.shutdownOutput();
		// Shutting input down makes the reader loop's isInputShutdown check end it.
		socket.shutdownInput();
		inputStream = null;
		outputStream = null;
		socket.close();
	}

	private void readFrame() throws IOException, IndexOutOfBoundsException {
		// Reads into the same 25-byte buffer every time; receivers get that array, so its contents
		// change on the next read.
		if (inputStream.read(bt, 0, 25) == -1)
			throw new EOFException();
		cmdResultNotifier.notifyReceiver(bt);
	}
}
