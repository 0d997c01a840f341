// Stand-in for the Facebook Android SDK 3 class com.facebook.widget.WebDialog, only the feed
// dialog. No network and no page to show: show() completes at once, as cancelled (values without
// post_id) unless setNextFeedPosted(true) said the next one is posted.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static boolean sNextFeedPosted = false;
	private static Bundle sLastFeedParams = null;
	private static int sPostCount = 0;

	private final OnCompleteListener mListener;

	private WebDialog(Context context, OnCompleteListener listener) {
		super(context);
		mListener = listener;
	}

	/** Test hook: when true, the next feed dialog's show() completes with a post_id. */
	public static synchronized void setNextFeedPosted(boolean posted) {
		sNextFeedPosted = posted;
	}

	/** Test hook: the Bundle the last feed dialog was built with. */
	public static synchronized Bundle getLastFeedParams() {
		return sLastFeedParams;
	}

	@Override
	public void show() {
		Bundle values = new Bundle();
		synchronized (WebDialog.class) {
			if (sNextFeedPosted) {
				sNextFeedPosted = false;
				values.putString("post_id", "standin_post_" + (++sPostCount));
			}
		}
		if (mListener != null) {
			// super.show() is never called, so no window appears, while the SDK's dialog shows its
			// page and calls the listener only when it closes.
			mListener.onComplete(values, null);
		}
	}

	public static class FeedDialogBuilder {
		private final Context mContext;
		private final Bundle mParams;
		private OnCompleteListener mListener = null;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			// The session is ignored here, while the SDK takes the app id and access token from
			// it.
			mContext = context;
			mParams = parameters == null ? new Bundle() : new Bundle(parameters);
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			synchronized (WebDialog.class) {
				sLastFeedParams = new Bundle(mParams);
			}
			return new WebDialog(mContext, mListener);
		}
	}
}
