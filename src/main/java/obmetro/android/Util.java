/*
 * Static helpers for the server round trip and for files kept on external storage. post sends form
 * pairs as a UTF-8 encoded body and returns the response text. It turns every failure into a JSON
 * object with an "error" array, which PostActivity.PostTask reads. getDataFolder and getFile point
 * at the "fgc" folder under external storage and create it on demand, and store appends one line
 * of text to a file inside it.
 */
package obmetro.android;

import android.os.Environment;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;

import obmetro.tctt.fgc.DiaryUploadActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final public class Util {
	private final static String TAG = DiaryUploadActivity.class.getSimpleName();
	/** Text that Double.parseDouble reads as a plain decimal: "12", "12.", "12.5" or ".5". */
	public final static String DECIMAL = "\\d+\\.?\\d*|\\.\\d+";

	public static String post(String target, List<NameValuePair> param) {
		// A new client is created on every call; the finally block shuts its connection manager
		// down whatever the outcome.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(target);
		String result;
		try {
			httppost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
			// An empty body is still returned as is; only the status code and reason phrase are
			// logged for it.
			if (result.length()<1){
				Crashlytics.log(Log.WARN, TAG, response.getStatusLine().getStatusCode()+
					":"+response.getStatusLine().getReasonPhrase());
			}
		} catch (UnsupportedEncodingException e) {
			Crashlytics.logException(e);
			result = "{\"error\":[\"UnsupportedEncodingException\"]}";
		} catch (ClientProtocolException e) {
			Crashlytics.logException(e);
			result = "{\"error\":[\"ClientProtocolException\"]}";
		} catch (ConnectException e) {
			Crashlytics.logException(e);
			result = "{\"error\":[\"Server unreachable\"]}";
		} catch (UnknownHostException e) { // no network
			Crashlytics.logException(e);
			result = "{\"error\":[\"Server unreachable\"]}";
		} catch (Exception e) {
			Crashlytics.logException(e);
			// JSONObject.quote escapes the exception text, so the built string stays valid JSON
			// whatever characters the message holds.
			result = "{\"error\":["+JSONObject.quote(e.toString())+"]}";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	public static File getDataFolder() {
		File folder = new File(Environment.getExternalStorageDirectory() + "/fgc");
		if (!folder.exists()){
			folder.mkdir();
		}
		return folder;
	}
	
	public static File getFile(String name) {
		// Called only so that the folder exists; the returned File is ignored and the path is
		// rebuilt below.
		getDataFolder();
		return new File(Environment.getExternalStorageDirectory() + "/fgc/"+name);
	}
	
	public static Boolean store(String target, String method, String content) {
		// The file name is target + "." + method, so store("log", "csv", text) writes to
		// fgc/log.csv.
		File targetFile = Util.getFile(target + "." + method);
		if (!targetFile.exists()) {
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				Log.e("obmetro.android.Util.store", e.getMessage());
				return false;
			}
		}
		// FileWriter opens in append mode, so each call adds one line after the existing content.
		// try-with-resources flushes and closes the writer even when append fails.
		try (BufferedWriter buf = new BufferedWriter(new FileWriter(targetFile, true))) {
			buf.append(content);
			buf.newLine();
		} catch (IOException e) {
			Log.e("obmetro.android.Util.store", e.getMessage());
			return false;
		}

		return true;
	}

}
