/*
 * Checks the company and menu info screens and the version check against the local server. publish
 * rewrites verisonCode in the server's version.json, so each test sets the version the server
 * reports before opening the version screen. A newer published version opens the update dialog,
 * and OK hands the download link to a view intent. The same version toasts that the app is
 * current, and an update URL on a port with nothing listening toasts a network error; the static
 * Url.UPDATE is put back afterwards for the tests that follow in the same JVM.
 */
package com.belvedex.control;

import static com.belvedex.control.Host.click;
import static com.belvedex.control.Host.serverDir;
import static com.belvedex.control.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvedex.entity.Url;
import com.example.healthcheck.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11 (info screens) and 12 (version check against the update stand-in). */
@RunWith(RobolectricTestRunner.class)
public class InfoAndVersionTest {

	@Before
	public void server() throws Exception {
		Host.startServer();
	}

	@Test
	public void infoScreensShowTheirContentAndGoBack() {
		CenterActivity home = Robolectric.setupActivity(CenterActivity.class);
		home.findViewById(R.id.company_id).performClick();
		CompanyDescriptionActivity company = Robolectric.buildActivity(CompanyDescriptionActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The company screen's address line starts with its fixed label.
		assertTrue(text(company, R.id.adress).startsWith("公司地址："));
		company.findViewById(R.id.go_back_first).performClick();
		assertTrue(company.isFinishing());

		Class<?>[] screens = { PopFunctionIntroduction.class, PopFreQuestions.class, PopContactUs.class, PopTowcode.class };
		String[] titles = { "功能介绍", "常见问题", "联系我们", "二维码" };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = Robolectric.setupActivity(screens[i].asSubclass(Activity.class));
			// Each info screen's title is the second child of the back button's parent layout.
			assertEquals(titles[i], ((TextView) ((ViewGroup) screen.findViewById(R.id.go_back_first).getParent()).getChildAt(1)).getText().toString());
			screen.findViewById(R.id.go_back_first).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	static void publish(int versionCode) throws Exception {
		Path file = serverDir().resolve("version.json");
		// Replaces whatever number follows verisonCode, so publish(2) leaves "verisonCode":2
		// however many digits were there.
		Files.writeString(file, Files.readString(file).replaceAll("\"verisonCode\":\\d+", "\"verisonCode\":" + versionCode));
	}

	@Test
	public void aNewerVersionOpensTheUpdateDialogAndOkHandsOnTheDownload() throws Exception {
		// Publishes version 2, while the installed version shown below is 1.0.
		publish(2);
		PopVersion version = Robolectric.setupActivity(PopVersion.class);
		assertEquals("1.0", text(version, R.id.textview_banben));
		version.findViewById(R.id.btn_update).performClick();
		// The check runs off the main thread; until idles the looper until the update dialog
		// shows.
		Host.until(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1.1", ((TextView) dialog.findViewById(R.id.version_update_dialog_name)).getText().toString());
		dialog.findViewById(R.id.version_update_dialog_ok).performClick();
		Intent download = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// OK starts a view intent whose data ends with the apk path for 1.1.
		assertTrue(download.getDataString().endsWith("/download/healthcheck-1.1.apk"));
	}

	@Test
	public void theSameVersionIsLatestAndNoServerIsANetworkError() throws Exception {
		publish(1);
		PopVersion version = Robolectric.setupActivity(PopVersion.class);
		// With the published version equal to the installed one, the check only toasts that the
		// app is current.
		assertEquals("已是最新版本！", click(version, R.id.btn_update));

		String update = Url.UPDATE;
		int closedPort;
		// Binding to port 0 picks a free loopback port; closing the socket leaves nothing
		// listening there, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		Url.UPDATE = "http://127.0.0.1:" + closedPort + "/yytj/gzysUpdate.aspx";
		try {
			assertEquals("网络异常！", click(version, R.id.btn_update));
		} finally {
			// Url.UPDATE is static, so it is restored even when the assertion fails.
			Url.UPDATE = update;
		}
	}
}
