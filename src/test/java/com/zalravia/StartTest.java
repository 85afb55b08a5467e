/*
 * Tests the start screen. It saves the server's holiday flag, shows the holiday toast and moves to
 * LoginActivity about five seconds later. Pressing back during that wait leaves no activity at
 * all.
 */
package com.zalravia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.zalravia.activity.LoadingActivitiy;
import com.zalravia.activity.LoginActivity;
import com.zalravia.application.UIApplication;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void startStoresHolidayAndOpensLoginAfterFiveSeconds() {
		server.data.getAsJsonObject("holiday").addProperty("isOff", true);
		UIApplication application = (UIApplication) host.app;
		// nothing saved yet
		assertFalse(application.getHolidayInfo().isOff());
		host.launch();
		// the holiday toast, and the move to the login screen scheduled once no update is offered
		host.until(() -> "假期中，暂停答疑".equals(toast())
				&& shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis(), 5000);
		assertTrue(application.getHolidayInfo().isOff());
		// 4500 ms still shows LoadingActivitiy, and 600 ms more (5100 in all) shows LoginActivity,
		// so the move happens between those two times.
		host.advance(Duration.ofMillis(4500));
		assertTrue(host.top() instanceof LoadingActivitiy);
		host.advance(Duration.ofMillis(600));
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void backDuringTheWaitOpensNothing() {
		host.launch();
		host.until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis(), 5000);
		// Back finishes the start screen, and 6000 ms later the posted move has opened nothing, so
		// the stack is empty.
		host.top().onBackPressed();
		host.follow();
		host.advance(Duration.ofMillis(6000));
		assertNull(host.top());
	}
}
