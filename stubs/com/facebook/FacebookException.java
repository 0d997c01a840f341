// Stand-in for the Facebook Android SDK 3 class com.facebook.FacebookException (no network).
package com.facebook;

public class FacebookException extends RuntimeException {
	/**
	 * Only the message constructor exists in this stub. The SDK class also has constructors that
	 * take a cause.
	 */
	public FacebookException(String message) {
		super(message);
	}
}
