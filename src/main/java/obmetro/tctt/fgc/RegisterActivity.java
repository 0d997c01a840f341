/*
 * Registration form that checks its fields as the user types. Email format is checked, and each
 * confirmation field must match its original. On submit, empty fields are flagged, and any error
 * left on a field cancels the request. Otherwise the name, email, password and gender are posted
 * as JSON to the signup endpoint through the PostActivity task machinery. The key in the server's
 * reply is kept, and afterPost copies the email and key into the app object before closing.
 * showProgress swaps the form and a status view with a fade.
 */
package obmetro.tctt.fgc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.crashlytics.android.Crashlytics;

import obmetro.android.PostActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends PostActivity {
	private static final String TAG = RegisterActivity.class.getSimpleName();

	// Values from the registration attempt.
	private String mEmail;
	/**
	 * Filled only by parseResult when the reply carries "key". It is then read by afterPost.
	 */
	private String mKey;

	// UI references.
	private EditText mSignupName;
	private EditText mEmailView;
	private EditText mEmailViewRepeat;
	private EditText mPasswordView;
	private EditText mPasswordViewRepeat;
	/**
	 * Only the male button is read: checked sends gender 1, otherwise 0.
	 */
	private RadioButton mGenderView;

	private View mRegisterFormView;
	private View mRegisterStatusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		mRegisterFormView = findViewById(R.id.register_form);
		mRegisterStatusView = findViewById(R.id.register_status);

		mSignupName = (EditText) findViewById(R.id.register_et_name);

		mEmailView = (EditText) findViewById(R.id.register_et_email);
		// This watcher refers to mEmailViewRepeat, which is assigned just below. It works because
		// the watcher only runs on later edits.
		mEmailView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!Patterns.EMAIL_ADDRESS.matcher(mEmailView.getText())
						.matches()) {
					mEmailView.setError("Invalid Email!");
				} else {
					mEmailView.setError(null);
				}

				// The confirmation is rechecked only if it already has text, so an empty confirm
				// field is not flagged while the first field is typed.
				if (mEmailViewRepeat.getText().toString().length() > 0) {
					if (mEmailViewRepeat.getText().toString()
							.equals(mEmailView.getText().toString())) {
						mEmailViewRepeat.setError(null);
					} else {
						mEmailViewRepeat.setError("Email doesn't match!");
					}
				}
			}
		});

		mEmailViewRepeat = (EditText) findViewById(R.id.register_et_email_r);
		mEmailViewRepeat.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Here the comparison is unconditional, so clearing the confirm field while the
				// email has text marks it as mismatched.
				if (mEmailViewRepeat.getText().toString()
						.equals(mEmailView.getText().toString()))
					mEmailViewRepeat.setError(null);
				else
					mEmailViewRepeat.setError("Email doesn't match!");
			}
		});

		mPasswordView = (EditText) findViewById(R.id.register_et_password);
		mPasswordView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the email pair: the mismatch is shown only once the confirm field
				// has text.
				if (mPasswordViewRepeat.getText().toString().length() > 0) {
					if (mPasswordViewRepeat.getText().toString()
							.equals(mPasswordView.getText().toString())) {
						mPasswordViewRepeat.setError(null);
					} else {
						mPasswordViewRepeat.setError("Password doesn't match!");
					}
				}
			}
		});

		mPasswordViewRepeat = (EditText) findViewById(R.id.register_et_password_r);
		mPasswordViewRepeat.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mPasswordViewRepeat.getText().toString()
						.equals(mPasswordView.getText().toString())) {
					mPasswordViewRepeat.setError(null);
				} else {
					mPasswordViewRepeat.setError("Password doesn't match!");
				}
			}
		});

		findViewById(R.id.register_btn_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Errors set here on the empty name, email and password fields make the
						// check below stop the post.
						if (mSignupName.getText().toString().length() <= 0)
							mSignupName.setError("Name empty!");
						if (mEmailView.getText().toString().length() <= 0)
							mEmailView.setError("Email empty!");
						if (mPasswordView.getText().toString().length() <= 0)
							mPasswordView.setError("Password empty!");
						if (mEmailViewRepeat.getText().toString().length() <= 0)
							mEmailViewRepeat.setError("Confirm Your Email!");
						if (mPasswordViewRepeat.getText().toString().length() <= 0)
							mPasswordViewRepeat
									.setError("Confirm Your Password!");

						// The error flags act as the form's validity state. Format and mismatch
						// errors from the watchers also block the post, not just the empty checks
						// above.
						if (mSignupName.getError() != null
								|| mEmailView.getError() != null
								|| mEmailViewRepeat.getError() != null
								|| mPasswordView.getError() != null
								|| mPasswordViewRepeat.getError() != null)
							return;

						// The email is captured at submit time so that afterPost stores the
						// address that was sent.
						mEmail = mEmailView.getText().toString();
						// A fresh task is made for each submit before exec posts to SERVER_PATH +
						// "/mobile/signup".
						mPostTask = new RegisterTask();
						exec(Config.SERVER_PATH + "/mobile/signup");
					}
				});

		mGenderView = (RadioButton) findViewById(R.id.register_rad_gender_male);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Crashlytics.setString("ACTIVITY", TAG);

		FgcApp app = (FgcApp) getApplication();
		app.stateDump();
	}

	@Override
	protected void afterPost() {
		((FgcApp) getApplication()).Email = mEmail;
		((FgcApp) getApplication()).Key = mKey;
		finish();
	}

	/**
	 * Shows or hides the progress UI in place of the register form.
	 */
	@Override
	protected void showProgress(final boolean show) {
		int shortAnimTime = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		// Both views are made visible first so the one fading in can be seen. Each end listener
		// then sets the final state. With show = true, the status view fades to 1 and stays, while
		// the form fades to 0 and becomes GONE.
		mRegisterStatusView.setVisibility(View.VISIBLE);
		mRegisterStatusView.animate().setDuration(shortAnimTime)
				.alpha(show ? 1 : 0)
				.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								mRegisterStatusView.setVisibility(show ? View.VISIBLE
										: View.GONE);
							}
						});

		mRegisterFormView.setVisibility(View.VISIBLE);
		mRegisterFormView.animate().setDuration(shortAnimTime)
				.alpha(show ? 0 : 1)
				.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								mRegisterFormView.setVisibility(show ? View.GONE
										: View.VISIBLE);
							}
						});
	}

	/**
	 * Posts the registration data and reads the returned key.
	 */
	protected class RegisterTask extends PostTask {
		protected RegisterTask() {
			super();
		}

		@Override
		protected JSONObject preparePost() {
			// Create POST data
			JSONObject json_data = new JSONObject();
			// If put throws, the error is logged and the partly filled object is still returned.
			try {
				json_data.put("name", mSignupName.getText().toString());
				json_data.put("email", mEmailView.getText().toString());
				json_data.put("pass", mPasswordView.getText().toString());

				if (mGenderView.isChecked())
					json_data.put("gender", 1);
				else
					json_data.put("gender", 0);
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}

			return json_data;
		}

		@Override
		protected Boolean parseResult(JSONObject json_data)
				throws JSONException {
			// A reply without "key" returns false and leaves mKey unchanged.
			if (json_data.has("key")) {
				mKey = json_data.getString("key");
				return true;
			}

			return false;
		}
	}
}
