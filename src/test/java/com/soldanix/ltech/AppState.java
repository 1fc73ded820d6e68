package com.soldanix.ltech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.Cmd;
import com.soldanix.dataCenter.HeartBeatSender;
import com.soldanix.dataCenter.Manager;
import com.soldanix.dataCenter.SqliteManager;
import com.soldanix.socket.CmdResultNotifier;
import com.soldanix.socket.SocketManager;

import org.robolectric.Robolectric;

import controller.LightController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Puts the app's static singletons back as a new process has them, and points it at a port. */
final class AppState {

	static void reset() throws Exception {
		Object sockets = get(SocketManager.class, "socketManager");
		if (sockets != null) {
			try {
				((SocketManager) sockets).close();
			} catch (NullPointerException neverConnected) {
				// NetSocket.close needs a socket
			}
			// lets the socket's reader thread hand on what it has read before the singletons go
			Thread.sleep(100);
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

	/**
	 * Launches the app as Android does (the launcher activity), waits for the screen it opens (on
	 * the clock, the loading screen's wait when no controller answers), lets that screen run, and
	 * the clock past the opening broadcast, and returns it.
	 */
	static Activity launch(Context context) throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		if (!await(() -> shadowOf(loading).peekNextStartedActivity() != null)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		}
		Intent next = shadowOf(loading).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		return screen;
	}

	/** Waits until the last frame of this type that reached the controller starts with these units. */
	static boolean awaitLast(LightController controller, int type, int... units) throws Exception {
		return await(() -> {
			byte[] last = null;
			for (byte[] f : controller.getReceived()) {
				if (f[4] == type) {
					last = f;
				}
			}
			for (int i = 0; last != null && i < units.length; i++) {
				if ((last[12 + i] & 0xff) != units[i]) {
					return false;
				}
			}
			return last != null;
		});
	}

	/** Waits, in real time up to 3 s, idling the main looper, until the condition holds. */
	static boolean await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/** Sends the controller one frame of the given type and data units, as another app would. */
	static void tell(int port, int type, int... units) throws Exception {
		byte[] frame = new byte[25];
		frame[0] = 0x55;
		frame[1] = (byte) 0xaa;
		frame[4] = (byte) type;
		for (int i = 0; i < units.length; i++) {
			frame[12 + i] = (byte) units[i];
		}
		frame[24] = (byte) 0xea;
		Socket socket = new Socket("127.0.0.1", port);
		OutputStream out = socket.getOutputStream();
		out.write(frame);
		out.flush();
		Thread.sleep(100);
		socket.close();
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
