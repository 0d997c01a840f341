// Stand-in for the Facebook Android SDK 3 class com.facebook.UiLifecycleHelper: keeps an active
// Session for the activity and, while it is resumed, reports the session's state changes to the
// given callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Activity mActivity;
	private final Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null || !session.belongsTo(mActivity)) {
			Session.setActiveSession(new Session(mActivity));
		}
	}

	public void onResume() {
		if (mCallback != null) {
			Session.addStatusCallback(mActivity, mCallback);
		}
	}

	public void onPause() {
		Session.removeStatusCallback(mCallback);
	}

	public void onDestroy() {
		Session.removeStatusCallback(mCallback);
	}

	/**
	 * Saves nothing, while the SDK stores the active session in the bundle so that onCreate can
	 * restore it.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Does nothing here, while the SDK hands the result to the active Session so a login can
	 * finish.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** No share dialog is ever presented here (see FacebookDialog), so no result comes back. */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			FacebookDialog.Callback facebookDialogCallback) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
	}
}
