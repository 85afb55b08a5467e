/*
 * Tests the update offer shown at start when the server holds a newer release. For the forcible
 * value 0 both choices show; the download runs in UpdateService, reports progress in
 * notifications, and ends with an install intent to another app. For 1 only the update button
 * shows, and for 2 only the exit button shows. The recording notification shadow collects the
 * notification texts for the download test.
 */
package com.zalravia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.zalravia.activity.LoginActivity;
import com.zalravia.service.UpdateService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateTest extends AppTest {

	/** Starts the app while the server holds release 1.3 and waits for the update dialog. */
	private AlertDialog offer(int forcible) {
		// Sets version 1.3, the given forcible value and a description on the server's release
		// record, then launches the app. It returns the dialog after checking that the dialog
		// shows that description.
		JsonObject release = server.data.getAsJsonObject("release");
		release.addProperty("version", "1.3");
		release.addProperty("forcible", forcible);
		release.addProperty("desc", "修复问题");
		host.launch();
		await(() -> dialog() != null && dialog().isShowing());
		assertEquals("修复问题", shadowOf(dialog()).getMessage().toString());
		return dialog();
	}

	/**
	 * Returns null for a hidden button, so assertNull means the dialog does not offer that choice.
	 */
	private static String button(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		return button.getVisibility() == Button.VISIBLE ? button.getText().toString() : null;
	}

	/** Keeps the text of every notification that the app posts. */
	@Implements(NotificationManager.class)
	public static class RecordingNotificationManager extends ShadowNotificationManager {
		/**
		 * Static, so tests clear it themselves, and copy-on-write, so posts from any thread can be
		 * recorded while the test reads it.
		 */
		static final List<String> texts = new CopyOnWriteArrayList<>();

		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			// Records the text before the shadow's own bookkeeping, so getAllNotifications keeps
			// working.
			texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			super.notify(tag, id, notification);
		}
	}

	@Test
	@Config(shadows = RecordingNotificationManager.class)
	public void updateNowDownloadsTheReleaseWithItsProgressAndOffersItForInstall() throws Exception {
		// 100000 bytes of 7, served under the file name that the download requests.
		byte[] apk = new byte[100000];
		Arrays.fill(apk, (byte) 7);
		server.files.put("teacher-1.2.apk", apk);
		RecordingNotificationManager.texts.clear();
		AlertDialog dialog = offer(0);
		// With forcible 0 the negative button offers to update later.
		assertEquals("下次更新", button(dialog, DialogInterface.BUTTON_NEGATIVE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download is finished once the app is back on LoginActivity and an install intent has
		// gone to another app.
		await(() -> host.top() instanceof LoginActivity && !host.outside.isEmpty());
		assertTrue(host.services.containsKey(UpdateService.class.getName()));
		Intent install = host.outside.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the install intent must hold exactly the served bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// One notification for each tenth of the download, 0% to 90%, then the completion text:
		// eleven in all.
		assertEquals(List.of("0%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "下载完成,点击安装。"),
				RecordingNotificationManager.texts);
	}

	@Test
	public void forcibleOneOnlyUpdatesTwoOnlyExitsOthersMayWait() {
		// With forcible 1 there is no positive button, and the negative one starts the update
		// service and closes the app.
		AlertDialog dialog = offer(1);
		assertNull(button(dialog, DialogInterface.BUTTON_POSITIVE));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertNull(host.top());
		assertTrue(host.services.containsKey(UpdateService.class.getName()));
		// Destroying the service lets the next offer start without it.
		host.services.remove(UpdateService.class.getName()).destroy();

		dialog = offer(2);
		assertEquals("退出程序", button(dialog, DialogInterface.BUTTON_NEGATIVE));
		assertNull(button(dialog, DialogInterface.BUTTON_POSITIVE));
		// With forcible 2 the only choice exits without starting the service.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertNull(host.top());
		assertFalse(host.services.containsKey(UpdateService.class.getName()));

		dialog = offer(0);
		// With forcible 0, choosing later goes on to login without the service.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(host.top() instanceof LoginActivity);
		assertFalse(host.services.containsKey(UpdateService.class.getName()));
	}
}
