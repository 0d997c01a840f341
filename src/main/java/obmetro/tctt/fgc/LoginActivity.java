package obmetro.tctt.fgc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.widget.LoginButton;

import java.util.Calendar;

import obmetro.android.PostActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen: Facebook (through FBMainFragment) or email and password, sign-up and offline
 * mode. A successful sign-in fills the app's login and profile and returns to the main screen.
 */
public class LoginActivity extends PostActivity {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private static final String FB_FRAGMENT_TAG = "fb_main";

	// Preference keys; pref_save_login is also turned off by MainActivity.logout.
	private static final String PREF_SAVE_LOGIN = "pref_save_login";
	private static final String PREF_LOGIN_EMAIL = "pref_login_email";
	private static final String PREF_LOGIN_PASSWORD = "pref_login_password";

	/**
	 * What FBMainFragment reports: the login button was pressed, the Facebook login failed, or
	 * the Facebook user data is complete.
	 */
	public interface FBCallbackHandler {
		void onButtonClick();
		void onError(String message);
		void onAfterLogin();
	}

	// Values for email and password at the time of the login attempt.
	private String mEmail;
	private String mPassword;
	/**
	 * True while the running post is the Facebook one.
	 */
	private boolean mFBLogin = false;

	// UI references.
	private EditText mEmailView;
	private EditText mPasswordView;
	private CheckBox mRememberView;
	private View mLoginFormView;
	private View mLoginStatusView;
	private View mEmailFormView;

	private FBMainFragment mFBFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mLoginFormView = findViewById(R.id.login_form);
		mLoginStatusView = findViewById(R.id.login_status);
		mEmailFormView = findViewById(R.id.ui_email_login);

		// Facebook login runs in a fragment without a view; the button lives in this layout.
		FragmentManager fm = getSupportFragmentManager();
		mFBFragment = (FBMainFragment) fm.findFragmentByTag(FB_FRAGMENT_TAG);
		if (mFBFragment == null) {
			mFBFragment = new FBMainFragment();
			fm.beginTransaction().add(mFBFragment, FB_FRAGMENT_TAG).commit();
		}
		mFBFragment.setLoginButton((LoginButton) findViewById(R.id.login_btn_fb_login));
		mFBFragment.setCallback(new FBCallbackHandler() {
			@Override
			public void onButtonClick() {
				showProgress(true);
			}

			@Override
			public void onError(String message) {
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
				showProgress(false);
			}

			@Override
			public void onAfterLogin() {
				mFBLogin = true;
				mPostTask = new FBLoginTask();
				exec(Config.SERVER_PATH + "/mobile/fblogin");
			}
		});

		findViewById(R.id.login_btn_email).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mEmailFormView.setVisibility(View.VISIBLE);
						mEmailView.requestFocus();
					}
				});

		mEmailView = (EditText) findViewById(R.id.login_et_email);
		mPasswordView = (EditText) findViewById(R.id.login_et_password);
		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				if (id == R.id.ime_password || id == EditorInfo.IME_NULL) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean saveLogin = pref.getBoolean(PREF_SAVE_LOGIN, false);
		mRememberView = (CheckBox) findViewById(R.id.email_login_checkbox);
		mRememberView.setChecked(saveLogin);
		mRememberView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pref.edit().putBoolean(PREF_SAVE_LOGIN, isChecked).commit();
			}
		});

		findViewById(R.id.email_login_forgetpw).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(Config.SERVER_PATH + Config.FORGET_PASSWORD_PATH));
						startActivity(intent);
					}
				});

		findViewById(R.id.login_btn_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						attemptLogin();
					}
				});

		findViewById(R.id.login_btn_signup).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
						startActivity(intent);
					}
				});

		findViewById(R.id.login_btn_offmode).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((FgcApp) getApplication()).Offmode = true;
						finish();
					}
				});

		// The last email is offered again. With "remember" on, the saved password signs in at
		// once; with it off (MainActivity.logout turns it off) the saved password is dropped.
		mEmailView.setText(pref.getString(PREF_LOGIN_EMAIL, ""));
		String password = pref.getString(PREF_LOGIN_PASSWORD, "");
		if (saveLogin && mEmailView.length() > 0 && password.length() > 0) {
			mEmailFormView.setVisibility(View.VISIBLE);
			mPasswordView.setText(password);
			attemptLogin();
		} else if (!saveLogin) {
			pref.edit().remove(PREF_LOGIN_PASSWORD).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Crashlytics.setString("ACTIVITY", TAG);

		FgcApp app = (FgcApp) getApplication();
		app.stateDump();

		// Back from RegisterActivity with a new account: its key signs the user in.
		if (!"".equals(app.Key) && !"".equals(app.Email)) {
			finish();
		}
	}

	/**
	 * Closes the Facebook session, if any. FBMainFragment.logout only uses the active session, so
	 * no login screen needs to exist.
	 */
	public static void tryLogout() {
		new FBMainFragment().logout();
	}

	/**
	 * Checks the form and posts the sign-in. A field error stops it, with focus on the first field
	 * in error.
	 */
	public void attemptLogin() {
		if (mRunning) {
			return;
		}

		mEmailView.setError(null);
		mPasswordView.setError(null);

		mEmail = mEmailView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		View focusView = null;

		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
		} else if (mPassword.length() < 4) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
		}

		if (TextUtils.isEmpty(mEmail)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
		} else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {
			mEmailView.setError(getString(R.string.error_invalid_email));
			focusView = mEmailView;
		}

		if (focusView != null) {
			focusView.requestFocus();
			return;
		}

		mFBLogin = false;
		mPostTask = new LoginTask();
		exec(Config.SERVER_PATH + "/mobile/login");
	}

	@Override
	protected void afterPost() {
		if (!mFBLogin) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(PREF_LOGIN_EMAIL, mEmail);
			if (mRememberView.isChecked()) {
				editor.putString(PREF_LOGIN_PASSWORD, mPassword);
			}
			editor.commit();
		}
		finish();
	}

	@Override
	protected void afterFailedPost() {
		super.afterFailedPost();
		if (mFBLogin) {
			// The Facebook session is closed so the button can be tried again.
			mFBFragment.logout();
		} else if (!"Server unreachable".equals(mError)) {
			mPasswordView.setError(getString(R.string.error_incorrect_password));
			mPasswordView.requestFocus();
		}
	}

	@Override
	protected void showProgress(boolean show) {
		mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Fills the app's login and profile from a login reply ({key, name, gender, weight, height,
	 * bfat, vo2max, tctt, birthday "y-m-d"}) and leaves offline mode; JSON null leaves a field
	 * unset. The age is whole years from the birthday. Without a key the sign-in fails with the
	 * given message, which afterFailedPost shows.
	 */
	private Boolean parseLogin(JSONObject json_data, String email, int errorId) throws JSONException {
		if (!json_data.has("key")) {
			mError = getString(errorId);
			return false;
		}
		FgcApp app = (FgcApp) getApplication();
		app.Email = email;
		app.Key = json_data.getString("key");
		app.Offmode = false;

		if (json_data.has("name") && !json_data.isNull("name")) {
			app.BasicInfo.Name = json_data.getString("name");
		}
		if (json_data.has("gender") && !json_data.isNull("gender")) {
			app.BasicInfo.gender = json_data.getInt("gender");
		}
		if (json_data.has("weight") && !json_data.isNull("weight")) {
			app.BasicInfo.weight = json_data.getDouble("weight");
		}
		if (json_data.has("height") && !json_data.isNull("height")) {
			app.BasicInfo.height = json_data.getDouble("height");
		}
		if (json_data.has("bfat") && !json_data.isNull("bfat")) {
			app.BasicInfo.bfat = json_data.getDouble("bfat");
		}
		if (json_data.has("vo2max") && !json_data.isNull("vo2max")) {
			app.BasicInfo.vo2max = json_data.getDouble("vo2max");
		}
		if (json_data.has("tctt") && !json_data.isNull("tctt")) {
			app.BasicInfo.tctt = json_data.getInt("tctt");
		}
		if (json_data.has("birthday") && !json_data.isNull("birthday")) {
			app.BasicInfo.birthday = json_data.getString("birthday");
			app.age = ageOf(app.BasicInfo.birthday);
		}
		return true;
	}

	/**
	 * Whole years since a "y-m-d" birthday, or null when it does not read as one.
	 */
	static Integer ageOf(String birthday) {
		try {
			String[] ymd = birthday.split("-");
			int year = Integer.parseInt(ymd[0].trim());
			int month = Integer.parseInt(ymd[1].trim());
			int day = Integer.parseInt(ymd[2].trim());
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - year;
			int nowMonth = now.get(Calendar.MONTH) + 1;
			if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
				age--;
			}
			return age;
		} catch (RuntimeException e) {
			Crashlytics.logException(e);
			return null;
		}
	}

	/**
	 * Posts the email and password.
	 */
	protected class LoginTask extends PostTask {
		@Override
		protected JSONObject preparePost() {
			JSONObject json_data = new JSONObject();
			try {
				json_data.put("email", mEmail);
				json_data.put("pass", mPassword);
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}
			return json_data;
		}

		@Override
		protected Boolean parseResult(JSONObject json_data) throws JSONException {
			return parseLogin(json_data, mEmail, R.string.err_login);
		}
	}

	/**
	 * Posts the Facebook user data; the server makes the account on the first call.
	 */
	protected class FBLoginTask extends PostTask {
		private final FBMainFragment.FBuserData mUser = mFBFragment.getUserData();

		@Override
		protected JSONObject preparePost() {
			JSONObject json_data = new JSONObject();
			try {
				json_data.put("fbid", mUser.id);
				json_data.put("token", mUser.token);
				json_data.put("email", mUser.email);
				json_data.put("name", mUser.name);
				json_data.put("birthday", mUser.birthday);
				json_data.put("gender", mUser.gender);
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}
			return json_data;
		}

		@Override
		protected Boolean parseResult(JSONObject json_data) throws JSONException {
			if (!parseLogin(json_data, mUser.email, R.string.err_fblogin)) {
				return false;
			}
			FgcApp app = (FgcApp) getApplication();
			app.FB_ID = mUser.id;
			app.Token = mUser.token;
			return true;
		}
	}
}
