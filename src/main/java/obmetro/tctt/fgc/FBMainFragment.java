/*
 * Wraps Facebook login for LoginActivity. setLoginButton binds a LoginButton to this fragment with
 * birthday and email permissions, and the status callback registered with uiHelper reports
 * progress and failures to the handler given to setCallback. When a session is open it stores the
 * access token and issues an asynchronous me request that fills FBuserData with id, name,
 * birthday, gender and email before calling onAfterLogin. getUserData returns that same object, so
 * its fields are complete only after onAfterLogin.
 */
package obmetro.tctt.fgc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.util.Arrays;
import java.util.Map;

/**
 * 用於FB登入判斷（生日、性別、email）：資料儲存在FBuserData裡
 */
public class FBMainFragment extends Fragment {
	/**
	 * Filled in place by the me request callback; fields the user data lacks stay null.
	 */
	public class FBuserData{
		String birthday;//型態是生日
		String name;
		String email;
		String id;
		String gender;
		String token;
	}
	/**
	 * The tag for identifying log messages from this fragment.
	 */
	private static final String TAG = FBMainFragment.class.getSimpleName();

	private LoginActivity.FBCallbackHandler mCallback = null;
	private FBuserData mFBUser = new FBuserData();

	public FBuserData getUserData(){
		return(mFBUser);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Passing the status callback here is what routes session state changes to it.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);
	}

	public void setLoginButton(LoginButton authButton) {
		authButton.setFragment(this);
		authButton.setReadPermissions(Arrays.asList("user_birthday", "email"));
	}

	public void setCallback(LoginActivity.FBCallbackHandler callback) {
		mCallback = callback;
	}

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (state.isOpened()) {
			Crashlytics.log(Log.INFO, TAG, "FB Session Opened");
		} else if (state.isClosed()) {
			Crashlytics.log(Log.INFO, TAG, "FB Session Closed");
		}
	}

	public void logout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	public boolean isLogedIn() {
		Session session = Session.getActiveSession();
		// Logged in means an active session that is open and holds a non-null access token.
		return (session != null && session.isOpened()&&session.getAccessToken()!=null);
	}

	private UiLifecycleHelper uiHelper;

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, final SessionState state,
				final Exception exception) {
			onSessionStateChange(session, state, exception);
			Log.i(TAG, "State= " + state);
			// setCallback must have been called before login starts, because mCallback is used
			// here without a null check.
			if(state.name() == "OPENING"){
				mCallback.onButtonClick();
			}else
			if (state.name() == "CLOSED_LOGIN_FAILED") {
				Crashlytics.log(Log.WARN, TAG, exception.toString());
				if (exception instanceof FacebookOperationCanceledException) {
					mCallback.onError(getResources().getString(
							R.string.error_fb_reject));
				} else {
					mCallback.onError(getResources().getString(
							R.string.error_fb_fail));
				}
			}
			// Checked on every state change, so each notification with an open session issues a
			// new me request.
			if (session.isOpened()) {
				mFBUser.token = session.getAccessToken();
				// 拿回來的是session 但我們需要的是名字  所以就是
				Request request = Request.newMeRequest(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user, Response response) {
								// Results are dropped if the active session changed while the
								// request was running.
								if (session == Session.getActiveSession()) {
									if (user != null) {
										mFBUser.id = user.getId();
										mFBUser.name = user.getName();

										Map<String,Object>userGraph = user.asMap();
										// A missing key leaves its field unchanged; with no map at
										// all the missing-email error is reported, yet
										// onAfterLogin is still called below.
										if(userGraph!=null){
											Object mapObj = userGraph.get("birthday");
											if(mapObj!=null)
												mFBUser.birthday = mapObj.toString();
											mapObj = userGraph.get("gender");
											if(mapObj!=null)
												mFBUser.gender=mapObj.toString();
											mapObj=userGraph.get("email");
											if(mapObj!=null)
												mFBUser.email=mapObj.toString();
										} else{
											mCallback.onError(getResources().getString(R.string.error_fb_no_email));
											Crashlytics.log(Log.WARN, TAG, "(No Graph)"+mFBUser.toString());
										}

										if (mCallback != null) {
											mCallback.onAfterLogin();
										}
									}
								}
								// Response errors are logged whether or not user data arrived.
								if (response.getError() != null) {
									Crashlytics.log(Log.ERROR, TAG, response
											.getError().getErrorMessage());
								}
							}
						});
				request.executeAsync();
			}
			if (exception != null) { // 記錄例外
				Crashlytics.logException(exception);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		Crashlytics.setString("ACTIVITY", TAG);
		Session session = Session.getActiveSession();
		// On resume the current open or closed state is logged again through onSessionStateChange.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}

		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
}
