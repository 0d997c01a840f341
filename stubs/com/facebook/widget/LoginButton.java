// Stand-in for the Facebook Android SDK 3 widget com.facebook.widget.LoginButton: a Button that
// signs in through the Session stand-in (see Session: no network), or signs out when the active
// session is open.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
	private Fragment mFragment = null;
	private List<String> mReadPermissions = new ArrayList<String>();

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0) {
			setText("Log in with Facebook");
		}
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick();
			}
		});
	}

	public void setFragment(Fragment fragment) {
		// Stored but never read here, while the SDK starts the login through this fragment.
		mFragment = fragment;
	}

	public void setReadPermissions(List<String> permissions) {
		mReadPermissions = new ArrayList<String>(permissions);
	}

	private void onButtonClick() {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session(getContext());
			Session.setActiveSession(session);
		}
		if (session.isOpened()) {
			// Signs out at once, while the SDK's button first asks the user to confirm the logout.
			session.closeAndClearTokenInformation();
		} else if (session.getState() != SessionState.OPENING) {
			session.openForRead(mReadPermissions);
		}
	}
}
