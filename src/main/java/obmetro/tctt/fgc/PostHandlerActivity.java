/*
 * Screen with no visible progress that sends one VO2max request chosen by intent extras and then
 * closes. onResume copies the credentials from FgcApp. For METHOD_VO2MAX, vo2maxHandler picks the
 * endpoint from the VO2MAX_FUNCTION extra and runs UVo2maxTask, whose addPostParam asks
 * getVo2maxParam for form fields matching the same function. A returned vo2max value is stored on
 * FgcApp, and both afterPost and afterFailedPost end in finish().
 */
package obmetro.tctt.fgc;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import obmetro.android.PostActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity handles query task including vo2max receiving or further query.
 *
 */
public class PostHandlerActivity extends PostActivity {

	public static final String METHOD = "METHOD_NAME";
	public static final String METHOD_VO2MAX = "METHOD_VO2MAX";
	public static final String VO2MAX_PARAM = "VO2MAX_PARAM";
	public static final String VO2MAX_FUNCTION = "VO2MAX_FUNCTION";
	private static final String TAG = PostHandlerActivity.class.getSimpleName();

	private String mKey = null;
	private String mEmail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_post_handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Crashlytics.setString("ACTIVITY", TAG);
		FgcApp app = (FgcApp)getApplication();
		app.stateDump();
		mKey = app.Key;
		mEmail = app.Email;

		// The METHOD extra is required here. Any value other than METHOD_VO2MAX leaves the screen
		// open with no request sent.
		String Method = this.getIntent().getStringExtra(METHOD);
		if(Method.contentEquals(METHOD_VO2MAX))
		{
			vo2maxHandler();
		}

	}

	@Override
	public void onBackPressed() {
		//Prevent back button being used.
	}

	@Override
	protected void afterPost() {
		finish();
	}

	@Override
	protected void afterFailedPost() {
		super.afterFailedPost();
		finish();
	}

	@Override
	protected void showProgress(boolean show) {
		//we want this handler seems invisible to UI
	}

	protected class UVo2maxTask extends PostTask {
		@Override
		protected List<NameValuePair> addPostParam() {
			List<NameValuePair> params = super.addPostParam();
			return getVo2maxParam(params);
		}
		@Override
		protected JSONObject preparePost() {
			//need to overwrite this JSON
			return null;
		}
		@Override
		protected Boolean parseResult(JSONObject json_data) throws JSONException {
			return parsePostVo2maxResult(json_data);
		}
	}

	private void vo2maxHandler()
	{
		mPostTask = new UVo2maxTask();
		String vo2max_function = getIntent().getStringExtra(VO2MAX_FUNCTION);
		// Endpoints by function: par goes to /setting/par, step to /setting/rhr, balke and time15
		// to /setting/time, and run12 to /setting/distance. An unknown name finishes without
		// posting.
		if(vo2max_function.contentEquals("par"))
		{
			exec(Config.SERVER_PATH + "/setting/par");
		}else if(vo2max_function.contentEquals("step")){
			exec(Config.SERVER_PATH + "/setting/rhr");
		}else if(vo2max_function.contentEquals("balke") || vo2max_function.contentEquals("time15")){
			exec(Config.SERVER_PATH + "/setting/time");
		}else if(vo2max_function.contentEquals("run12")){
			exec(Config.SERVER_PATH + "/setting/distance");
		}else{
			finish();
		}
	}

	/**
	 * VO2MAX_PARAM is read as an int for par and as a double for the other functions, so callers
	 * must store the matching type; an absent or mismatched extra yields 0. Only balke and time15
	 * add a method field, since both post to /setting/time.
	 */
	private List<NameValuePair> getVo2maxParam(List<NameValuePair> params){
		String vo2max_function = getIntent().getStringExtra(VO2MAX_FUNCTION);
		params.add(new BasicNameValuePair("email", mEmail));
		if(vo2max_function.contentEquals("par"))
		{
			params.add(new BasicNameValuePair("par",
					"" + getIntent().getIntExtra(VO2MAX_PARAM, 0)));
		}
		else if(vo2max_function.contentEquals("step"))
		{
			params.add(new BasicNameValuePair("rhr",
					"" + getIntent().getDoubleExtra(VO2MAX_PARAM, 0.0)));
		}
		else if(vo2max_function.contentEquals("balke") || vo2max_function.contentEquals("time15"))
		{
			params.add(new BasicNameValuePair("method", vo2max_function));
			params.add(new BasicNameValuePair("time",
					"" + getIntent().getDoubleExtra(VO2MAX_PARAM, 0.0)));
		}
		else if(vo2max_function.contentEquals("run12"))
		{
			params.add(new BasicNameValuePair("dist",
					"" + getIntent().getDoubleExtra(VO2MAX_PARAM, 0.0)));
		}
		return params;
	}

	private Boolean parsePostVo2maxResult(JSONObject json_data) throws JSONException {
		FgcApp app = (FgcApp)getApplication();
		// vo2max is stored only when it is present and not null. Otherwise the previous value is
		// kept, and the post still counts as a success.
		if(json_data.has("vo2max") && !json_data.isNull("vo2max"))
		{
			app.BasicInfo.vo2max = json_data.getDouble("vo2max");
		}
		return true;
	}

}
