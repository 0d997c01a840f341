// Stand-in for the Facebook Android SDK 3 interface com.facebook.model.GraphUser (the members the
// app reads).
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
	String getId();

	String getName();

	/** The user's fields by Graph API name (id, name, email, birthday, gender). */
	Map<String, Object> asMap();
}
