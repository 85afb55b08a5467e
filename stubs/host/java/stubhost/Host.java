package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the Android host around the app: Robolectric only records the activities and
 * services that the app starts, so this class creates each of them with its intent, keeps the
 * back stack (singleTask brings the running instance to the front), finishes what the app
 * finishes, hands results back to the caller, tells the app which task is in front, and stops
 * services that the app stops. Intents for other apps (browser, camera, gallery, installer) are
 * kept in {@link #outside}.
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Intent> outside = new ArrayList<>();
	public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final List<Entry> stack = new ArrayList<>();
	private final boolean print;
	private File screens;
	private int shots;
	private String lastScreen = "", lastDialogText = "";
	private Toast lastToast;
	private Dialog lastDialog;
	private boolean home;

	private static class Entry {
		ActivityController<? extends Activity> controller;
		Entry caller;
		Intent intent;
		int requestCode;
		boolean resumed = true, stopped;
	}

	/**
	 * The platform's media provider, as far as the app reaches it: Android hands it the file that
	 * a camera intent is to write (MediaStore.scanFile) and gets the file's address back.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** print: write each screen's texts to the console and a PNG under target/screens */
	public Host(boolean print) {
		this.print = print;
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		if (print) {
			screens = new File("target/screens");
			screens.mkdirs();
		}
	}

	/** Starts the app as the launcher does. */
	public void launch() {
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public void launch(Intent intent) {
		home = false;
		open(intent, -1);
		follow();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The user goes to the home screen: the app's activities stay, another app is in front. */
	public void home() {
		home = true;
		Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (top != null) {
			top.controller.pause().stop();
			top.resumed = false;
			top.stopped = true;
		}
		tasks();
	}

	/** Runs what is due on the main looper and follows the app, until the condition holds. */
	public void until(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	/** Lets the app's clock run on by the given time (postDelayed, timers of the main looper). */
	public void advance(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		follow();
	}

	/** Runs the main looper in real time for the given time. */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			sleep(50);
			advance(Duration.ofMillis(50));
		}
	}

	/** Creates what the app started, closes what it finished. */
	public void follow() {
		// an activity being created may start the next one at once
		List<ShadowActivity.IntentForResult> started = new ArrayList<>();
		do {
			started.clear();
			ShadowActivity.IntentForResult next;
			while ((next = (ShadowActivity.IntentForResult) instrumentation("getNextStartedActivityForResult")) != null) {
				started.add(0, next);
			}
			instrumentation("clearNextStartedActivities");
			for (ShadowActivity.IntentForResult s : started) {
				open(s.intent, s.requestCode);
			}
		} while (!started.isEmpty());
		List<Intent> startedServices = new ArrayList<>();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			startedServices.add(0, service);
		}
		for (Intent intent : startedServices) {
			startService(intent);
		}
		while ((service = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> controller = service.getComponent() == null ? null
					: services.remove(service.getComponent().getClassName());
			if (controller != null) {
				controller.destroy();
			}
		}
		for (Entry entry : new ArrayList<>(stack)) {
			if (entry.controller.get().isFinishing()) {
				close(entry);
			}
		}
		Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (top != null && !top.resumed && !home) {
			if (top.stopped) {
				top.controller.restart();
			}
			top.controller.resume();
			top.resumed = true;
			top.stopped = false;
		}
		tasks();
		if (print) {
			show();
		}
	}

	/** Robolectric keeps the started activities with their request codes, but not publicly. */
	private static Object instrumentation(String method) {
		try {
			Method m = ShadowInstrumentation.class.getDeclaredMethod(method);
			m.setAccessible(true);
			return m.invoke(shadowOf(InstrumentationRegistry.getInstrumentation()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void open(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			if (print) {
				System.out.println("-> another app is asked to handle: " + intent);
			}
			return;
		}
		Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
			if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (Entry entry : stack) {
					if (entry.controller.get().getClass().getName().equals(component.getClassName())
							&& !entry.controller.get().isFinishing()) {
						while (stack.get(stack.size() - 1) != entry) {
							stack.get(stack.size() - 1).controller.get().finish();
							close(stack.get(stack.size() - 1));
						}
						entry.controller.newIntent(intent);
						return;
					}
				}
			}
			if (top != null && top.resumed) {
				top.controller.pause();
				top.resumed = false;
			}
			Entry entry = new Entry();
			entry.intent = intent;
			entry.requestCode = requestCode;
			entry.caller = requestCode >= 0 ? top : null;
			stack.add(entry);
			entry.controller = Robolectric.buildActivity(Class.forName(component.getClassName())
					.asSubclass(Activity.class), parcel(intent)).setup();
			if (top != null && !top.stopped && stack.contains(top)) {
				top.controller.stop();
				top.stopped = true;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void close(Entry entry) {
		if (entry.resumed) {
			entry.controller.pause();
		}
		if (!entry.stopped) {
			entry.controller.stop();
		}
		entry.controller.destroy();
		stack.remove(entry);
		if (entry.caller != null && stack.contains(entry.caller)) {
			ShadowActivity finished = shadowOf(entry.controller.get());
			shadowOf(entry.caller.controller.get()).receiveResult(entry.intent, finished.getResultCode(),
					parcel(finished.getResultIntent()));
		}
	}

	/** Intents cross between activities as parcels, so neither side shares the other's objects. */
	private static Intent parcel(Intent intent) {
		if (intent == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		try {
			if (controller == null) {
				controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What getRunningTasks tells the app: its top activity, or the home screen. */
	private void tasks() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		Activity top = top();
		task.topActivity = top == null || home ? new ComponentName("com.android.launcher", "com.android.launcher.Home")
				: new ComponentName(app, top.getClass());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	private void show() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			String text = texts(dialog.getWindow().getDecorView());
			if (dialog != lastDialog || !text.equals(lastDialogText)) {
				System.out.println("[dialog] " + text);
			}
			lastDialogText = text;
		}
		lastDialog = dialog;
		Activity top = top();
		if (top == null || home) {
			return;
		}
		View decor = top.getWindow().getDecorView();
		String screen = top.getClass().getSimpleName() + ": " + texts(decor);
		if (!screen.equals(lastScreen)) {
			lastScreen = screen;
			System.out.println("[screen] " + screen);
			if (decor.getWidth() > 0 && decor.getHeight() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(bitmap));
				File file = new File(screens, String.format("%02d-%s.png", ++shots, top.getClass().getSimpleName()));
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The texts of the visible text views under view, " | " between them. */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0) {
				text = ((TextView) view).getHint();
			}
			if (text != null && text.length() > 0) {
				out.append(out.length() > 0 ? " | " : "").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
