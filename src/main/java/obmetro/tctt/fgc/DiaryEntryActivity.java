/*
 * Shows one training diary entry fetched from the server. onResume checks the app's stored email
 * and key, creates a GetEntryTask and hands exec a language-specific endpoint. The task posts
 * email, key and the intent's entry id, and parsePostResult keeps the returned diary JSON and
 * entry key. afterPost then deletes the entry's local media file when its state is positive,
 * builds the Facebook share name, description and link, and loads the entry page into the WebView,
 * whose onPageFinished hides the progress view. Until afterPost runs, shareFB sends the share
 * fields' initial values.
 */
package obmetro.tctt.fgc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.net.URI;
import java.util.Calendar;

import obmetro.android.PostActivity;
import obmetro.android.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安卓核心：瀏覽訓練紀錄
 * 搭配activity_diary_entry.xml版型，顯示該訓練紀錄雲端資料，並顯示fb分享/返回
 * 需要狀態：onCreate、onResume
 */
public class DiaryEntryActivity extends PostActivity {
	public final static String EXTRAS_ID = "EXTRAS_ID";

	/**
	 * The tag for identifying log messages from this activity.
	 */
	private static final String TAG = DiaryEntryActivity.class.getSimpleName();

	/**
	 * Keep track of the entry content view
	 */
	private WebView mEntryContent;
	/**
	 * Keep track of the entry status view
	 */
	private View mEntryStatusView;
	private View mEntryFormView;
	private String mId;
	private String mEntryKey;

	private String mEmail;
	private String mKey;
	/**
	 * Banner
	 */
	private AdView mAdView;

	/**
	 * facebook分享訊息
	 */
	private String mName = "";
	private String mDescription = "Description";
	private String mLink;
	private String mPict = Config.SERVER_PATH + "/images/appLogo.png";
	

	private JSONObject mDiary = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created with no session status callback; the lifecycle overrides below forward to it, so
		// it must exist before onResume, onPause, onSaveInstanceState and onActivityResult run.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		// Set up the entry view.
		setContentView(R.layout.activity_diary_entry);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		mEntryFormView = findViewById(R.id.diary_entry_form);
		mEntryStatusView = findViewById(R.id.diary_entry_status);
		mEntryContent = (WebView) findViewById(R.id.diary_entry_view);
		WebSettings webSettings = mEntryContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
        // Used when a loaded page does not declare its own charset, so the entry's Chinese text
        // decodes correctly.
        webSettings.setDefaultTextEncodingName("utf-8");

		mEntryContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mEntryContent.setBackgroundColor(Color.TRANSPARENT);
				// Ends the progress state that afterPost starts: fades the status view out and the
				// form in.
				showProgress(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any link followed inside the entry page opens UserActivity and closes this
				// activity instead of navigating in the WebView; returning true cancels that load.
				Intent intent = new Intent(DiaryEntryActivity.this,
						UserActivity.class);
				startActivity(intent);
				finish(); // 限制只有一頁，返回就退出
				return (true); // do not continue loading the url
			}
		});

	}

	/**
	 * facebook處理
	 */
	private UiLifecycleHelper uiHelper;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Native share dialog results come back through here; uiHelper matches them to the call
		// tracked in shareFB and invokes this callback to toast the outcome.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(
							FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						Toast.makeText(
								DiaryEntryActivity.this,
								String.format("Error: %s", error.toString()),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall, Bundle data) {
						Toast.makeText(DiaryEntryActivity.this, "Post OK!",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/*
	 * back to diary
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up starts DiaryActivity but leaves this activity on the stack, whereas onBackPressed
			// also finishes it.
			Intent intent = new Intent(this, DiaryActivity.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, DiaryActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
		Crashlytics.setString("ACTIVITY", TAG);
		uiHelper.onResume();

		FgcApp app = (FgcApp) getApplication();
		app.stateDump();

		// Leaves at once when there are no credentials or the app is offline, so no request is
		// made.
		if ("".equals(app.Email) || "".equals(app.Key) || app.Offmode) {
			finish();
			return;
		} // 負責其他頁面卡在這個頁面時，返回

		mKey = app.Key;
		mEmail = app.Email;
		// The id and task are rebuilt on every resume, so returning to this screen fetches the
		// entry again.
		mId = getIntent().getStringExtra(EXTRAS_ID);
		mPostTask = new GetEntryTask();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String lang = pref.getString("pref_language", "zh_TW");
		// Any value other than "en_US", including the default "zh_TW", selects the zh_tw endpoint.
		if(lang.equals("en_US")){
			exec(Config.SERVER_PATH+"/mobile/getEntry/lang/en_us");
		} else{
			exec(Config.SERVER_PATH+"/mobile/getEntry/lang/zh_tw");
		}

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdView != null) {
			mAdView.pause();
		}
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		uiHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void afterPost() {
		// The default page URL; it stays in use when the diary lacks any of the four fields
		// checked below, and is replaced by the en_us variant for English.
		URI url = URI.create(Config.SERVER_PATH + "/mobile/showEntry?code="
				+ mEntryKey);
		// Stays shown until the WebView reports the page finished.
		showProgress(true);
		try {
			if (mDiary.has("state") && mDiary.has("time") && mDiary.has("type") && mDiary.has("info")) {
				// A positive state removes the local media file named time.type, e.g. time
				// "1400000000000" and type "x" give "1400000000000.x".
				if (mDiary.getInt("state") > 0) {
					File mediaFile = Util.getFile(mDiary.getString("time") + "."
							+ mDiary.getString("type"));
					if (mediaFile.exists()) {// 刪除該檔案
						mediaFile.delete();
					}
				}
				long time = Long.parseLong(mDiary.getString("time"));
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				// Falls back to "Anonymous" when the diary has no user_name, then appends the
				// localized share-name suffix.
				mName = mDiary.optString("user_name","Anonymous") +getString(R.string.msg_fb_share_name);
				
				JSONObject info = mDiary.getJSONObject("info");

				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				String lang = pref.getString("pref_language", "zh_TW");
				// main_url defaults to SERVER_PATH; replaceFirst inserts the language segment, so
				// SERVER_PATH + "/sport/7" becomes SERVER_PATH + "/sport/index/lang/en_us/7" for
				// English.
				String share_uri = mDiary.optString("main_url",Config.SERVER_PATH);
				if(lang.equals("en_US")){
					url = URI.create(Config.SERVER_PATH + "/mobile/showEntry/lang/en_us?code="
							+ mEntryKey);
					share_uri = share_uri.replaceFirst(Config.SERVER_PATH+"/sport", Config.SERVER_PATH+"/sport/index/lang/en_us");
					// Missing numbers print as 0.0, e.g. fat 1.5, glu 2, kal 30, duration_txt "5
					// min", distance 1.2 give "fat 1.5g; glucose 2.0g; calories 30.0KCal;5
					// min;1.2Km".
					mDescription = "fat " + info.optDouble("fat", 0)
							+ "g; glucose " + info.optDouble("glu", 0)
							+ "g; calories " + info.optDouble("kal", 0)
							+ "KCal;" + info.optString("duration_txt","0 seconds")+";"
							+ info.optDouble("distance", 0) + "Km";
				} else{
					share_uri = share_uri.replaceFirst(Config.SERVER_PATH+"/sport", Config.SERVER_PATH+"/sport/index/lang/zh_tw");
					mDescription = "脂肪" + info.optDouble("fat", 0)
							+ "克；醣類" + info.optDouble("glu", 0)
							+ "克；熱量" + info.optDouble("kal", 0)
							+ "大卡；" + info.optString("duration_txt","0秒")+";"
							+ info.optDouble("distance", 0) + "公里";					
				}
				URI link = URI.create(share_uri);
				mLink= link.toString();
			}
			// Runs whether or not the share fields were filled, but not after a JSONException.
			mEntryContent.loadUrl(url.toString());

		} catch (JSONException e) {
			// After a JSONException no page is loaded, so the progress view shown above stays
			// visible.
			Crashlytics.logException(e);
		}
	}

	@Override
	protected void afterFailedPost() {
		// A failed fetch closes the screen after the base class has handled the failure.
		super.afterFailedPost();
		finish();
	}

	/**
	 * Shows the progress UI and hides the entry form.
	 */
	@Override
	protected void showProgress(final boolean show) {
		int shortAnimTime = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		// Both views are made visible first so the fade can be seen; each listener sets the final
		// visibility when its animation ends.
		mEntryStatusView.setVisibility(View.VISIBLE);
		mEntryStatusView.animate().setDuration(shortAnimTime)
				.alpha(show ? 1 : 0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mEntryStatusView.setVisibility(show ? View.VISIBLE
								: View.GONE);
					}
				});

		mEntryFormView.setVisibility(View.VISIBLE);
		mEntryFormView.animate().setDuration(shortAnimTime)
				.alpha(show ? 0 : 1)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Every call to showProgress, with true or false, ends here and starts a
						// new ad request; mAdView stays null until the first such end, which is
						// why the lifecycle methods check it.
						mEntryFormView.setVisibility(show ? View.GONE
								: View.VISIBLE);
						// 載入橫幅廣告
						mAdView = (AdView) findViewById(R.id.adView);
						// Create an ad request.
						AdRequest adRequest = new AdRequest.Builder()
								.build();

						// Start loading the ad in the background.
						mAdView.loadAd(adRequest);
					}
				});
	}

	/**
	 * Fails unless both "diary" and "key" are present; "diary" holds a JSON string that is parsed
	 * again, and if "key" is missing mDiary has already been replaced.
	 */
	private Boolean parsePostResult(JSONObject json_data)
			throws JSONException {
		if (json_data.has("diary")) {
			mDiary = new JSONObject(json_data.getString("diary"));
		} else {
			return false;
		}
		if (json_data.has("key")) {
			mEntryKey = json_data.getString("key");
		} else {
			return false;
		}
		return true;
	}

	/**
	 * back to MainActivity
	 */
	public void home(View view) {
		// Goes to MainActivity and closes this screen.
		Intent intent = new Intent(this, MainActivity.class);// 換頁
		startActivity(intent);
		finish();
	}

	/**
	 * 負責與FB溝通分享意見
	 * @param view
	 */
	public void shareFB(View view) {
        // Falls back to the web feed dialog when the native share dialog cannot be presented.
        if (!FacebookDialog.canPresentShareDialog(getApplicationContext(),
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
        	publishFeedDialog();
        } else {
        	FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
			.setApplicationName(Config.APP_NAME)
			.setName(mName)
			.setDescription(mDescription)
			.setLink(mLink)
			.setPicture(mPict)
			.build();
    		// Tracking the pending call lets onActivityResult route the share result to its
    		// callback.
    		uiHelper.trackPendingDialogCall(shareDialog.present());
        }
    }

    private void publishFeedDialog() {
        Bundle params = new Bundle();
        params.putString("name", mName);
        params.putString("description", mDescription);
        params.putString("link", mLink);
        params.putString("picture", mPict);

        WebDialog feedDialog = (
            new WebDialog.FeedDialogBuilder(DiaryEntryActivity.this,
                Session.getActiveSession(),
                params))
            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                @Override
                public void onComplete(Bundle values,
                    FacebookException error) {
                    // A post_id means posted; no post_id or a cancel exception means cancelled;
                    // any other error is reported as a failure.
                    if (error == null) {
                        // When the story is posted, echo the success
                        final String postId = values.getString("post_id");
                        if (postId != null) {
                    		Toast.makeText(DiaryEntryActivity.this, "Post OK!",
                    				Toast.LENGTH_SHORT).show();
                        } else {
                            // User clicked the Cancel button
                            Toast.makeText(getApplicationContext(), 
                                "Publish cancelled", 
                                Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof FacebookOperationCanceledException) {
                        // User clicked the "x" button
                        Toast.makeText(getApplicationContext(), 
                            "Publish cancelled", 
                            Toast.LENGTH_SHORT).show();
                    } else {
                        // Generic, ex: network error
                        Toast.makeText(getApplicationContext(), 
                            "Error posting story", 
                            Toast.LENGTH_SHORT).show();
                    }
                }

            })
            .build();
        feedDialog.show();
    }

	/**
	 * Represents an asynchronous task used to fetch the diary entry from the server.
	 */
	protected class GetEntryTask extends PostTask {

		protected GetEntryTask() {
		}

		/**
		 * json 解析
		 */
		@Override
		protected Boolean parseResult(JSONObject json_data)
				throws JSONException {
			return parsePostResult(json_data);
		}

		@Override
		protected JSONObject preparePost() {
			// A failed put is logged and the partly filled object is still returned.
			JSONObject json_data = new JSONObject();
			try {
				json_data.put("email", mEmail);
				json_data.put("key", mKey);
				json_data.put("id", mId);
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}
			return json_data;
		}

	}
}
