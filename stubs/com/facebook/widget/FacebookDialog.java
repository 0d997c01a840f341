// Stand-in for the Facebook Android SDK 3 class com.facebook.widget.FacebookDialog (the native
// share dialog). The Facebook app is never installed here, so canPresentShareDialog answers false
// and the app falls back to WebDialog's feed dialog.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

public class FacebookDialog {

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		private PendingCall() {
		}
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		// Always false here, while the SDK answers true when the installed Facebook app supports
		// the features.
		return false;
	}

	private FacebookDialog() {
	}

	public PendingCall present() {
		throw new FacebookException("The Facebook app is not installed.");
	}

	public static class ShareDialogBuilder {
		public ShareDialogBuilder(Activity activity) {
		}

		/**
		 * These setters ignore their arguments, while the SDK's builder keeps them for the dialog.
		 */
		public ShareDialogBuilder setApplicationName(String applicationName) {
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
