package com.soldanix.ltech;

import android.content.Context;

import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.Cmd;
import com.soldanix.dataCenter.HeartBeatSender;
import com.soldanix.dataCenter.Manager;
import com.soldanix.dataCenter.SqliteManager;
import com.soldanix.socket.CmdResultNotifier;
import com.soldanix.socket.SocketManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;

/** Puts the app's static singletons back as a new process has them, and points it at a port. */
final class AppState {

	static void reset() throws Exception {
		Object sockets = get(SocketManager.class, "socketManager");
		if (sockets != null) {
			((SocketManager) sockets).close();
		}
		for (Class<?> c : new Class<?>[] { Manager.class, SqliteManager.class, SocketManager.class,
				CmdResultNotifier.class, Cache.class, HeartBeatSender.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Cmd.setAddress(new byte[5]);
		set(Cmd.class, "frameIndex", 0);
	}

	static void pointAt(Context context, int port) {
		context.getSharedPreferences("itech", Context.MODE_PRIVATE).edit()
				.putString("ip", "127.0.0.1").putString("port", String.valueOf(port)).commit();
	}

	/** A port on 127.0.0.1 where nothing listens. */
	static int closedPort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	private static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
