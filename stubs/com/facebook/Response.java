// Stand-in for the Facebook Android SDK 3 class com.facebook.Response: a Graph request's answer,
// here only whether it failed and why.
package com.facebook;

public class Response {
	private final Error mError;

	Response(String errorMessage) {
		mError = errorMessage == null ? null : new Error(errorMessage);
	}

	/** null when the request succeeded. */
	public Error getError() {
		return mError;
	}

	/** Stands in for com.facebook.FacebookRequestError. */
	public static class Error {
		private final String mMessage;

		Error(String message) {
			mMessage = message;
		}

		public String getErrorMessage() {
			return mMessage;
		}
	}
}
