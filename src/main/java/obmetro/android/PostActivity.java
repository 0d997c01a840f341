/*
 * Base for screens that send one form POST in the background and act on the reply. A subclass
 * assigns mPostTask a PostTask subclass and calls exec(url). The task shows progress and builds
 * the form from preparePost and addPostParam. It sends the form through Util.post on a worker
 * thread and turns the reply into success or failure. Error text travels in the shared mError
 * field, and toasts and network handling are posted to mHandler. onPostExecute then calls
 * afterPost or afterFailedPost and clears mRunning.
 */
package obmetro.android;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import obmetro.tctt.fgc.FgcApp;
import obmetro.tctt.fgc.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class PostActivity extends ObmetroBaseActivity {
	private final static String TAG = PostActivity.class.getSimpleName();

	protected String mResult;
	protected String mError;
	protected boolean mRunning = false;

	/**
	 * Created with the activity, so runnables posted here from doInBackground run on the main
	 * thread, where toasts and application state can be touched.
	 */
	protected final Handler mHandler = new Handler();
	protected final Runnable mErrorMessage = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getBaseContext(), mError, Toast.LENGTH_LONG).show();
		}
	};
	protected final Runnable mNetworkError = new Runnable() {
		@Override
		public void run() {
			handleNetworkError();
		}
	};
	protected PostTask mPostTask = null;
	
	/**
	 * mRunning blocks a second start while a task is in flight. An AsyncTask instance runs only
	 * once, so the caller must assign a fresh mPostTask before each call.
	 */
	protected void exec(String url) {
		if (!mRunning) {
			mPostTask.execute(url);
			mRunning = true;
		}
	}

	abstract protected void showProgress(boolean show);
	
	protected void handleNetworkError() {
		((FgcApp)getApplication()).Offmode = true; // declare the network off
	}
	
	protected void afterFailedPost() {
		Toast.makeText(getBaseContext(), mError, Toast.LENGTH_LONG).show();
	}
	
	abstract protected void afterPost();

	public abstract class PostTask extends AsyncTask<String, Void, Boolean> {
		protected PostTask() {}

		abstract protected JSONObject preparePost();
		abstract protected Boolean parseResult(JSONObject json) throws JSONException; // runs on Background
		
		// override function
		protected List<NameValuePair> addPostParam() { return new ArrayList<NameValuePair>(); }
		
		@Override
		protected void onPreExecute() {
			showProgress(true);
		}

		@Override
		protected Boolean doInBackground(String... url) {
			JSONObject json_data = preparePost();
			List<NameValuePair> pairs = addPostParam();
			
			if (json_data != null)
				pairs.add(new BasicNameValuePair("data", json_data.toString()));

			// Util.post never throws: on network or encoding failure it returns a JSON body with
			// an "error" array, so those failures reach the error branch below.
			mResult = Util.post(url[0], pairs);
			
			// An empty reply means the server sent no body; Util.post has already logged the
			// status line.
			if (mResult.length() < 1) {
				mError = getApplicationContext().getString(R.string.err_server_response);

				mHandler.post(mErrorMessage);
				return false;
			}

			// parse   output
			try {
				JSONObject json_res = new JSONObject(mResult);

				// expecting output json+ "error":["msg"]
				if (json_res.has("error")) {
					mError = json_res.getJSONArray("error").getString(0);
					// Util.post produces this exact text only for ConnectException and
					// UnknownHostException, so only those two switch the app to offline mode.
					if (mError.equals("Server unreachable")) {
						mHandler.post(mNetworkError);
					}
					return false;
				}
				
				return parseResult(json_res);
			} catch (JSONException e) {
				Crashlytics.log(Log.WARN, TAG, "mResult Length = " + mResult.length());
				Crashlytics.log(Log.WARN, TAG, mResult);
				Crashlytics.logException(e);
				e.printStackTrace();
				mError = getApplicationContext().getString(R.string.err_server_response);
	
				mHandler.post(mErrorMessage);
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mPostTask = null;
			showProgress(false);
			if (success) {
				afterPost(); // to be overriden
			} else {
				// error
				afterFailedPost();
			}
			mRunning = false;
		}

		@Override
		protected void onCancelled() {
			mPostTask = null;
			showProgress(false);
			mRunning = false;
		}
	}
}
