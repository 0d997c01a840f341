package obmetro.tctt.fgc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import obmetro.android.PostActivity;
import obmetro.android.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one local sport record to the server, then opens the new diary entry.
 * DiaryActivity starts it with the record's file name ("<Timestamp>.<TestMode>" in the data
 * folder), its type and, when the user typed one, the entry name.
 */
public class DiaryUploadActivity extends PostActivity {
	/**
	 * Intent extra keys, as DiaryActivity sets them. EXTRAS_NAME is left out when no name was typed.
	 */
	public final static String EXTRAS_FILE = "EXTRAS_FILE";
	public final static String EXTRAS_TYPE = "EXTRAS_TYPE";
	public final static String EXTRAS_NAME = "EXTRAS_NAME";

	private static final String TAG = DiaryUploadActivity.class.getSimpleName();

	private View mLoaderView;

	private String mEmail;
	private String mKey;
	private String mFile;
	private String mType;
	private String mName;
	/**
	 * The new entry's id from the upload reply.
	 */
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_upload);

		mLoaderView = findViewById(R.id.loader);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Crashlytics.setString("ACTIVITY", TAG);

		FgcApp app = (FgcApp) getApplication();
		app.stateDump();

		// Without a signed-in user there is nothing to upload to; back to the caller.
		if ("".equals(app.Email) || "".equals(app.Key) || app.Offmode) {
			finish();
			return;
		}

		mKey = app.Key;
		mEmail = app.Email;

		Intent intent = getIntent();
		mFile = intent.getStringExtra(EXTRAS_FILE);
		mType = intent.getStringExtra(EXTRAS_TYPE);
		// An empty name is sent as "", and the server then names the entry by itself.
		mName = intent.getStringExtra(EXTRAS_NAME);
		if (mName == null) {
			mName = "";
		}

		// exec ignores the call while an upload is running, so a resume mid-upload sends nothing twice.
		mPostTask = new UploadTask();
		exec(Config.SERVER_PATH + "/mobile/upload");
	}

	@Override
	protected void showProgress(final boolean show) {
		mLoaderView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The server now holds the entry: the diary list must reload, and the new entry opens in place
	 * of this screen.
	 */
	@Override
	protected void afterPost() {
		FgcApp app = (FgcApp) getApplication();
		app.EntryDirty = true;

		Intent intent = new Intent(this, DiaryEntryActivity.class);
		intent.putExtra(DiaryEntryActivity.EXTRAS_ID, mId);
		startActivity(intent);
		finish();
	}

	/**
	 * The error is shown, and the user is back on the diary, which still lists the record.
	 */
	@Override
	protected void afterFailedPost() {
		super.afterFailedPost();
		finish();
	}

	/**
	 * Reads the whole record as text. A record that can't be read is sent empty.
	 */
	private static String readRecord(String name) {
		InputStream in = null;
		try {
			in = new FileInputStream(Util.getFile(name));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			Crashlytics.logException(e);
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Crashlytics.logException(e);
				}
			}
		}
	}

	/**
	 * Posts data {email, key, time, type, name} and the record's text in the form field "file".
	 * time is the file name's part before the dot (the session's start in epoch milliseconds), so
	 * the entry's time and type name the local file again.
	 */
	protected class UploadTask extends PostTask {

		@Override
		protected JSONObject preparePost() {
			JSONObject json_data = new JSONObject();

			try {
				json_data.put("email", mEmail);
				json_data.put("key", mKey);
				json_data.put("time", mFile.split("\\.")[0]);
				json_data.put("type", mType);
				json_data.put("name", mName);
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}

			return json_data;
		}

		@Override
		protected List<NameValuePair> addPostParam() {
			List<NameValuePair> pairs = super.addPostParam();
			pairs.add(new BasicNameValuePair("file", readRecord(mFile)));
			return pairs;
		}

		/**
		 * The reply is {"ID": "<id>"}; one without an ID counts as a bad answer.
		 */
		@Override
		protected Boolean parseResult(JSONObject json_data) throws JSONException {
			if (json_data.has("ID")) {
				mId = json_data.getString("ID");
				return true;
			}
			mError = getApplicationContext().getString(R.string.err_server_response);
			return false;
		}
	}
}
