package stubhost;

import android.os.Environment;

import com.zalravia.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.SchoolServer;

/**
 * The start command: plays the phone's part for the app (see Host). It starts the server
 * replacement with the sample data unless something already answers at app_host, launches the
 * launcher activity and runs the main looper in real time for -Dlauncher.seconds (default 12),
 * printing each screen's texts and writing it as a PNG under target/screens.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		Host host = new Host(true);
		URL address = new URL(host.app.getString(R.string.app_host));
		SchoolServer server = answers(address) ? null : SchoolServer.sample().start(address.getPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			host.launch();
			host.run(Long.getLong("launcher.seconds", 12) * 1000);
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	private static boolean answers(URL address) {
		try {
			HttpURLConnection connection = (HttpURLConnection) address.openConnection();
			connection.setConnectTimeout(1000);
			connection.getResponseCode();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
