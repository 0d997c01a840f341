// Stand-in for the Facebook Android SDK 3 class com.facebook.Request, only the "me" request: it
// answers, on the main looper, the account the session signed in as.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final GraphUserCallback mCallback;

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * In this stub the method returns nothing, and no request is sent. The SDK's executeAsync
	 * returns the RequestAsyncTask it started.
	 */
	public final void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> account = mSession != null && mSession.isOpened() ? mSession.getAccount() : null;
				if (mCallback == null) {
					return;
				}
				if (account == null) {
					mCallback.onCompleted(null, new Response("An open session is required"));
				} else {
					mCallback.onCompleted(new User(account), new Response(null));
				}
			}
		});
	}

	private static class User implements GraphUser {
		private final Map<String, Object> mMap;

		User(Map<String, Object> account) {
			mMap = Collections.unmodifiableMap(new HashMap<String, Object>(account));
		}

		@Override
		public String getId() {
			Object id = mMap.get("id");
			return id == null ? null : id.toString();
		}

		@Override
		public String getName() {
			Object name = mMap.get("name");
			return name == null ? null : name.toString();
		}

		@Override
		public Map<String, Object> asMap() {
			return mMap;
		}
	}
}
