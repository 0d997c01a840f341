// Stand-in for the Facebook Android SDK 3 class com.facebook.Session: the sign-in state of the
// app's Facebook user. No network and no Facebook app: opening succeeds with a generated token
// when an account was handed in with setAccount (only tests do; the start hands in none), and
// otherwise fails as if the user had turned the sign-in down (FacebookOperationCanceledException).
// State changes go, on the main thread, to the callbacks the resumed UiLifecycleHelpers of the
// same application registered.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActive = null;
	private static Map<String, Object> sAccount = null;
	private static final List<Registered> sCallbacks = new ArrayList<Registered>();

	private final Context mAppContext;
	private SessionState mState = SessionState.CREATED;
	private String mToken = null;
	private Map<String, Object> mAccount = null;

	/**
	 * In this stub a new session always starts CREATED. The SDK constructor loads a cached token
	 * and can start as CREATED_TOKEN_LOADED.
	 */
	public Session(Context context) {
		mAppContext = context.getApplicationContext();
	}

	/**
	 * Test hook: the Facebook account the next sign-in gets (keys id, name, email, birthday
	 * "MM/dd/yyyy", gender "male"/"female"); null makes sign-ins fail as turned down.
	 */
	public static synchronized void setAccount(Map<String, Object> account) {
		sAccount = account == null ? null : new HashMap<String, Object>(account);
	}

	public static Session getActiveSession() {
		return sActive;
	}

	public static void setActiveSession(Session session) {
		sActive = session;
	}

	public final boolean isOpened() {
		return mState.isOpened();
	}

	public final boolean isClosed() {
		return mState.isClosed();
	}

	public final SessionState getState() {
		return mState;
	}

	public final String getAccessToken() {
		return mToken;
	}

	/**
	 * Only this object's fields are cleared in this stub. The SDK also clears its persisted token
	 * cache.
	 */
	public final void closeAndClearTokenInformation() {
		mToken = null;
		mAccount = null;
		if (!mState.isClosed()) {
			setState(SessionState.CLOSED, null);
		}
	}

	boolean belongsTo(Context context) {
		return mAppContext == context.getApplicationContext();
	}

	/** The account this session signed in as; null unless opened. */
	Map<String, Object> getAccount() {
		return mAccount;
	}

	/**
	 * The LoginButton's sign-in (in the SDK, openForRead(OpenRequest)): OPENING now, then OPENED
	 * or CLOSED_LOGIN_FAILED from the main looper. The permissions are granted as asked.
	 */
	public final void openForRead(List<String> permissions) {
		setState(SessionState.OPENING, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> account;
				synchronized (Session.class) {
					account = sAccount == null ? null : new HashMap<String, Object>(sAccount);
				}
				if (account != null) {
					mAccount = account;
					mToken = "standin-" + UUID.randomUUID();
					setState(SessionState.OPENED, null);
				} else {
					setState(SessionState.CLOSED_LOGIN_FAILED,
							new FacebookOperationCanceledException("User canceled log in."));
				}
			}
		});
	}

	private void setState(SessionState state, Exception exception) {
		mState = state;
		for (StatusCallback callback : callbacksOf(mAppContext)) {
			callback.call(this, state, exception);
		}
	}

	// UiLifecycleHelper registers its callback while its activity is resumed.
	static void addStatusCallback(Activity activity, StatusCallback callback) {
		removeStatusCallback(callback);
		sCallbacks.add(new Registered(activity, callback));
	}

	static void removeStatusCallback(StatusCallback callback) {
		for (int i = sCallbacks.size() - 1; i >= 0; i--) {
			if (sCallbacks.get(i).callback == callback) {
				sCallbacks.remove(i);
			}
		}
	}

	private static List<StatusCallback> callbacksOf(Context appContext) {
		List<StatusCallback> list = new ArrayList<StatusCallback>();
		for (Registered r : sCallbacks) {
			Activity activity = r.activity.get();
			if (activity != null && !activity.isFinishing()
					&& activity.getApplicationContext() == appContext) {
				list.add(r.callback);
			}
		}
		return list;
	}

	private static class Registered {
		final WeakReference<Activity> activity;
		final StatusCallback callback;

		Registered(Activity activity, StatusCallback callback) {
			this.activity = new WeakReference<Activity>(activity);
			this.callback = callback;
		}
	}
}
