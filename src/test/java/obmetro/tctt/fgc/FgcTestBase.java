/*
 * Every test class here extends this base. Before each test, setUpBase points Config.SERVER_PATH
 * at the started backend, takes the app object and makes AsyncTasks run on the calling thread.
 * post, signUp and signIn reach that backend through Util.post, and idle, idleFor and waitFor
 * drive the paused main looper. signIn leaves FgcApp as a sign-in would, so screens opened
 * afterwards act for that user.
 */
package obmetro.tctt.fgc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import obmetro.android.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up for the app's tests: the backend replacement on loopback, Config.SERVER_PATH
 * pointed at it, posts run in line, and a signed-up user on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FgcTestBase {
	protected FgcApp app;
	/**
	 * Shared by all tests in the JVM and changed only inside the synchronized newEmail.
	 */
	private static int sUserCount = 0;

	@Before
	public void setUpBase() {
		// BackendServer.start returns the base URL, which every post here prefixes to its path.
		Config.SERVER_PATH = BackendServer.start();
		app = (FgcApp) RuntimeEnvironment.getApplication();
		// An AsyncTask's background step then runs inside execute on the caller's thread instead
		// of in a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Runs what is due on the main looper. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on, so animations and delayed posts finish. */
	protected void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Runs the main looper until the condition holds, for at most 5 s: the services' timers and
	 * the logout post run on threads. Returns whether it held.
	 */
	protected boolean waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked once before any sleep, so one that already holds returns at
		// once.
		boolean held = condition.call();
		// At most 50 rounds of 100 ms, about 5 s in all.
		for (int i = 0; i < 50 && !held; i++) {
			// The sleep lets threads outside the looper move on before the looper runs again.
			Thread.sleep(100);
			idle();
			held = condition.call();
		}
		// Gives false on timeout instead of throwing, so callers assert afterwards.
		return held;
	}

	/** The text a TextView of the activity shows. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Posts data as the app does and returns the parsed reply. */
	protected JSONObject post(String path, JSONObject data) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", data.toString()));
		// A reply that is not a JSON object throws here.
		return new JSONObject(Util.post(Config.SERVER_PATH + path, pairs));
	}

	/** A new unique email for this run. */
	protected static synchronized String newEmail() {
		// The first call gives "user1_" followed by the nanosecond time, so emails stay distinct
		// across runs and calls.
		return "user" + (++sUserCount) + "_" + System.nanoTime() + "@example.com";
	}

	/** Signs up a new account on the server and returns its email; the password is "secret1". */
	protected String signUp(String name, int gender) throws Exception {
		String email = newEmail();
		// The sign-up reply is not read, so a refused sign-up only shows at the later login.
		post("/mobile/signup", new JSONObject().put("name", name).put("email", email)
				.put("pass", "secret1").put("gender", gender));
		return email;
	}

	/** Signs up a new account and puts its key in FgcApp, as a sign-in does. */
	protected String signIn(String name) throws Exception {
		String email = signUp(name, 1);
		JSONObject reply = post("/mobile/login", new JSONObject().put("email", email).put("pass", "secret1"));
		// Only what a sign-in sets is written, and age, weight and token stay as they were.
		app.Email = email;
		app.Key = reply.getString("key");
		app.BasicInfo.Name = name;
		app.BasicInfo.gender = 1;
		return email;
	}
}
