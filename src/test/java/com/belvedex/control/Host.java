package com.belvedex.control;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowToast;

/** Test helpers: the health API stand-in (one per test JVM), the main looper, toasts and screens. */
final class Host {

	/** Starts stubs/server/HealthApiServer.java on a free loopback port and points Url at it. */
	static synchronized void startServer() throws Exception {
		// The base property is set only after the server is listening, so a failed start leaves it
		// unset and the next call tries again.
		if (System.getProperty("healthapi.base") != null) {
			return;
		}
		Path dir = Files.createTempDirectory("healthapi");
		// The server works on copies, so tests that rewrite version.json leave stubs/server
		// unchanged.
		for (String file : new String[] { "manager-codes.txt", "version.json" }) {
			Files.copy(Paths.get("stubs/server", file), dir.resolve(file));
		}
		int port;
		// Binds port 0 to learn a free loopback port, then releases it for the server to take.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		// Runs the single-file server with this JVM's own java. All its output goes to server.log,
		// which serverLog and smsCode read.
		Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/server/HealthApiServer.java", String.valueOf(port), dir.toString())
				.redirectErrorStream(true).redirectOutput(dir.resolve("server.log").toFile()).start();
		// The server process is killed when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		System.setProperty("healthapi.dir", dir.toString());
		until(() -> serverLog().contains("LISTENING"));
		System.setProperty("healthapi.base", "127.0.0.1:" + port);
		System.setProperty("healthapi.update", "http://127.0.0.1:" + port + "/yytj/gzysUpdate.aspx");
	}

	static Path serverDir() {
		return Paths.get(System.getProperty("healthapi.dir"));
	}

	static String serverLog() {
		try {
			// An unreadable log reads as empty, so polling callers keep waiting instead of
			// failing.
			return Files.readString(serverDir().resolve("server.log"));
		} catch (Exception e) {
			return "";
		}
	}

	/** The last SMS code the stand-in "sent" to this mobile, read as a person reads the phone. */
	static String smsCode(String mobile) {
		// The last six-digit code logged for the mobile wins; null if none was sent.
		Matcher m = Pattern.compile("SMS " + mobile + " (\\d{6})").matcher(serverLog());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Runs the main looper until the condition holds (worker threads post their answers to it). */
	static void until(BooleanSupplier condition) {
		// Gives up after 30 seconds. The looper is idled before each check so callbacks posted by
		// worker threads run; the 20 ms sleep lets those threads progress.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Clicks the view and returns the toast that follows, waiting for a server's answer if need be. */
	static String click(Activity activity, int id) {
		return click(activity.findViewById(id));
	}

	static String click(View view) {
		// Clearing old toasts stops an earlier one from satisfying the wait.
		ShadowToast.reset();
		view.performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
