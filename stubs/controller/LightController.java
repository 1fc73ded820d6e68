/*
 * Stand-in for the Wi-Fi LED light controller, a device that is not here. It listens on
 * 127.0.0.1, reads the app's 25-byte frames, prints each one, keeps the controller's state from
 * what it is sent and answers the three queries as the app reads them:
 *   1, 2 live light / scene turned out: become the current mode (their data units)
 *   3    save a scene: kept under its number (data unit 5)
 *   4    a DIY packet: kept under its packet and D slot (data unit 0 without the type bit)
 *   8    query the current mode -> 136 with the current mode's data units
 *   9    query a scene (data unit 5) -> 137 with that scene's data units, if it was saved
 *   10   query a DIY packet (data unit 0) -> 138 with that packet's data units, if it was sent
 * Run: java stubs/controller/LightController.java [port] [RGB|CT|DIM]   (8899 and RGB by default)
 */
package controller;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightController {

	private static final int FRAME = 25, UNITS = 12;
	private static final byte[] ADDRESS = { 0x11, 0x22, 0x33, 0x44, 0x55 };

	private final ServerSocket server;
	private final int driver;
	private final List<Socket> clients = new ArrayList<Socket>();
	private final List<byte[]> received = new ArrayList<byte[]>();
	private final Map<Integer, byte[]> scenes = new HashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> packets = new HashMap<Integer, byte[]>();
	/** Static white at full brightness, on and playing, no scene. */
	private byte[] mode = { (byte) 0xfe, (byte) 255, (byte) 255, (byte) 255, 1, 0, (byte) 255, 0, 0, 0 };

	/** @param driver "RGB", "CT" or "DIM" */
	public LightController(int port, String driver) throws IOException {
		this.driver = Arrays.asList("DIM", "CT", "RGB").indexOf(driver) + 1;
		if (this.driver == 0) {
			throw new IllegalArgumentException("driver must be RGB, CT or DIM: " + driver);
		}
		server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::accept);
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The frames received so far, in order. */
	public synchronized List<byte[]> getReceived() {
		return new ArrayList<byte[]>(received);
	}

	public void close() throws IOException {
		server.close();
		synchronized (this) {
			for (Socket client : clients) {
				client.close();
			}
		}
	}

	private void accept() {
		try {
			while (true) {
				Socket client = server.accept();
				synchronized (this) {
					clients.add(client);
				}
				Thread reader = new Thread(() -> serve(client));
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException closed) {
			// the server was closed
		}
	}

	private void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			byte[] frame = new byte[FRAME];
			while (true) {
				in.readFully(frame);
				byte[] answer = take(frame.clone());
				if (answer != null) {
					synchronized (out) {
						out.write(answer);
						out.flush();
					}
				}
			}
		} catch (IOException gone) {
			// the app closed the connection
		}
	}

	/** Keeps what the frame tells and returns the answer to a query, or null. */
	private synchronized byte[] take(byte[] frame) {
		received.add(frame);
		int type = frame[4] & 0xff;
		StringBuilder hex = new StringBuilder();
		for (byte b : frame) {
			hex.append(String.format("%02x ", b & 0xff));
		}
		System.out.println("type " + type + ": " + hex.toString().trim());
		byte[] units = Arrays.copyOfRange(frame, UNITS, UNITS + 10);
		switch (type) {
		case 1:
		case 2:
			mode = units;
			return null;
		case 3:
			scenes.put(units[5] & 0xff, units);
			return null;
		case 4:
			packets.put(units[0] & 0x7f, units);
			return null;
		case 8:
			return answer(type, mode);
		case 9:
			return answer(type, scenes.get(units[5] & 0xff));
		case 10:
			return answer(type, packets.get(units[0] & 0x7f));
		default:
			return null;
		}
	}

	private byte[] answer(int query, byte[] units) {
		if (units == null) {
			return null;
		}
		byte[] frame = new byte[FRAME];
		frame[0] = (byte) 0x55;
		frame[1] = (byte) 0xaa;
		frame[3] = (byte) driver;
		frame[4] = (byte) (query + 0x80);
		System.arraycopy(ADDRESS, 0, frame, 5, 5);
		System.arraycopy(units, 0, frame, UNITS, 10);
		frame[24] = (byte) 0xea;
		return frame;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
		String driver = args.length > 1 ? args[1] : "RGB";
		new LightController(port, driver);
		System.out.println("controller stand-in (" + driver + ") on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
