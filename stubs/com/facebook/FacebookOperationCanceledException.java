// Stand-in for the Facebook Android SDK 3 class com.facebook.FacebookOperationCanceledException:
// the user turned the sign-in or a dialog down.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	/**
	 * Only the message constructor exists here. The SDK class also has no-argument and
	 * cause-taking constructors.
	 */
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
