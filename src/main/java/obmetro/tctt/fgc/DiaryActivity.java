/*
 * Lists the user's diary entries in a two-group expandable list: entries stored as files on the
 * device come first, and entries held on the server come second. Each onResume rebuilds the local
 * group from the data folder and fills the server group either from the entries cached in FgcApp
 * or by posting a query. Server replies are appended to app.WebEntry by parsePostResult, and
 * afterPost pushes that list into the adapter. Tapping a local row asks for a name and opens the
 * upload screen, while tapping a server row opens that entry. A long press on any row offers
 * delete, which removes the file or posts a delete request. The delete request reads mId, so mId
 * must be set before the task runs.
 */
package obmetro.tctt.fgc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obmetro.android.PostActivity;
import obmetro.android.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryActivity extends PostActivity {
	
	private static final String TAG = DiaryActivity.class.getSimpleName();
		
	/**
	 * Group 0 holds the local entries and group 1 the server entries; processItem,
	 * onContextItemSelected and afterPost all depend on this order.
	 */
	private ExpandableListView mlist;
	private ResultExpandableListAdapter mAdapter;
	/**
	 * Copied from FgcApp in onResume and sent in every post body, together with mEmail.
	 */
	private String mKey;
	private String mEmail;
	/**
	 * Server ID of the entry chosen for deletion; set in onContextItemSelected and read by
	 * DeleteDiaryTask.preparePost.
	 */
	private String mId;
	private AdView mAdView;
	
	/**
	 * showProgress switches between these two views so that only one of them ends up visible.
	 */
	private ProgressBar mProgress;
	private Button mUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		mProgress = (ProgressBar) findViewById(R.id.diary_progress);
		mUpdate = (Button) findViewById(R.id.diary_btn_update);
		
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		
		mlist = (ExpandableListView) findViewById(R.id.diary_list);
		// Returning true marks the child click as handled; processItem decides what happens based
		// on the group.
		mlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id)
			{
				processItem(groupPosition, childPosition);
				return true;
			}
		});
		
		// Long presses on rows reach onCreateContextMenu and onContextItemSelected through this
		// registration.
		registerForContextMenu(mlist);
	}
	
	@Override
	protected void onDestroy() {
		mAdView.destroy();
		if (mAdView != null) {
			super.onDestroy();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mAdView != null) {
		  mAdView.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
		  mAdView.resume();
		}
		
		Crashlytics.setString("ACTIVITY", DiaryActivity.TAG);
		
		FgcApp app = (FgcApp) getApplication();
		app.stateDump();

		
		// Without stored credentials, or in offline mode, the activity closes before any list is
		// built or any request is sent.
		if ("".equals(app.Email) || "".equals(app.Key) || app.Offmode) {
			finish();
			return;
		}
		
		mKey = app.Key;
		mEmail =  app.Email;


		// Rebuilds app.LocalEntry from the data folder, so the copy made below reflects the files
		// that exist right now.
		updateLocalEntry();

		ArrayList<String> header = new ArrayList<String>();
		ConcurrentHashMap<String, List<ConcurrentHashMap<String, String>>> data = new ConcurrentHashMap<String, List<ConcurrentHashMap<String, String>>>();

		// The header strings double as keys into the data map, so the order they are added here
		// fixes the group indexes.
		header.add(getString(R.string.txt_new_sport_entry));
		// The adapter works on its own copy, so removing a row in removeChild leaves
		// app.LocalEntry unchanged.
		List<ConcurrentHashMap<String, String>> local = new CopyOnWriteArrayList<ConcurrentHashMap<String, String>>(app.LocalEntry);
		data.put(getString(R.string.txt_new_sport_entry), local);

		header.add(getString(R.string.txt_old_sport_entry));
		
		//If this is the first time we loaded or the app state is dirty, reload from the server
		if (app.WebEntry == null || app.EntryDirty == true) {
			// Both branches leave app.WebEntry empty before the query, so the offset sent is 0 and
			// the reply fills the list from its start; only the dirty case also clears the flag.
			if (app.EntryDirty == true) {
				app.WebEntry = new CopyOnWriteArrayList<ConcurrentHashMap<String, String>>();
				app.EntryDirty = false;
			} else {
				if (app.WebEntry == null) {
					app.WebEntry = new CopyOnWriteArrayList<ConcurrentHashMap<String, String>>();
				}
			}
			List<ConcurrentHashMap<String, String>> web = new CopyOnWriteArrayList<ConcurrentHashMap<String, String>>();
			data.put(getString(R.string.txt_old_sport_entry), web);
			
			mPostTask = new QueryDiaryTask();
			exec(Config.SERVER_PATH + "/mobile/queryDiary");
		} else {
			// Cached server entries are shown without a request; the more method fetches further
			// pages.
			List<ConcurrentHashMap<String, String>> web = new CopyOnWriteArrayList<ConcurrentHashMap<String, String>>(app.WebEntry);
			data.put(getString(R.string.txt_old_sport_entry), web);
		}
		
		mAdapter = new ResultExpandableListAdapter(this, header, data);
		mlist.setAdapter(mAdapter);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
	 	default:
	  		return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only child rows get the delete menu; long pressing a group header shows nothing extra.
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
	    int type = ExpandableListView.getPackedPositionType(info.packedPosition);

	    if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
	        getMenuInflater().inflate(R.menu.diary_context, menu);
	    }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	   ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
	   
	   String path = null;
	   
	   switch (item.getItemId()) {
	     case R.id.diary_context_delete:

	    	 int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
	    	 int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
	    	 // Local rows carry "uri" set to "LOCAL", so they are identified by "path", which is
	    	 // the file name inside the data folder.
	    	 if (groupPos == 0) {
	    		 ConcurrentHashMap<String, String> map = (ConcurrentHashMap<String, String>) mlist.getItemAtPosition(
	    				 mlist.getFlatListPosition(info.packedPosition));
	    		 path = map.get("path");
	    		 
	    		 if (path != null) {
	    			 File actual = Util.getFile(path);
	    			 // The row is removed only when the file delete succeeds, so the list never
	    			 // hides a file that still exists.
	    			 if (actual.delete()) {
	    				 mAdapter.removeChild(groupPos, childPos);
	    			 }
	    		 }
	    	 } else {
	    		 ConcurrentHashMap<String, String> map = (ConcurrentHashMap<String, String>) mlist.getItemAtPosition(
	    				 mlist.getFlatListPosition(info.packedPosition));
	    		 // For server rows "uri" holds the server's entry ID, which is sent as "id" in the
	    		 // delete request.
	    		 path = map.get("uri");
	    		 
	    		 if (path != null) {
	    			mId = path;
	    			mPostTask = new DeleteDiaryTask();
	    			
	    			FgcApp app = (FgcApp) getApplication();
	    			// Emptying the cache means any diary array in the delete reply refills the
	    			// list from the beginning instead of being appended after the old rows.
	    			app.WebEntry = new CopyOnWriteArrayList<ConcurrentHashMap<String, String>>();
	    			
	   				exec(Config.SERVER_PATH + "/mobile/deleteEntry");
	   			} else {
	   				Toast.makeText(DiaryActivity.this, R.string.msg_entry_no_id, Toast.LENGTH_SHORT).show();
	   			}
	    	 }
	    	 
	    	 return true;
	     default:
	       return super.onContextItemSelected(item);
	   }
	}
	
	/**
	 * Files are expected to be named "<millis>.<type>"; for example "1500000000000.abc" gives time
	 * "1500000000000", type "abc" and a short date-time name. Each valid file is placed in
	 * LocalEntry with the newest first.
	 */
	private void updateLocalEntry () {
		FgcApp app = (FgcApp) getApplication();
		
		// Reset first, so an early return below leaves the local group empty rather than stale.
		app.LocalEntry = new CopyOnWriteArrayList<ConcurrentHashMap<String, String>>();
		
		//Look for offline data in the phone
		File folder = Util.getDataFolder();
		
		if (folder == null) {
			Crashlytics.logException(new Throwable("Folder is null"));
			return;
		}
		
		if (folder.isDirectory() == false) {
			Crashlytics.logException(new Throwable("Folder is not a directory"));
			return;
		} 
		
		for (File entry : folder.listFiles()) {
			if (entry.isFile()) {
				ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();

				String[] parts = entry.getName().split("\\.");
				
				try {
					long timestamp = Long.parseLong(parts[0]);
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(timestamp);
					Date date = cal.getTime();
					
					DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
					
					map.put("time", parts[0]);
					map.put("name", format.format(date));
					map.put("type", parts[1]);
					map.put("uri", "LOCAL");
					map.put("path", entry.getName());
					
					addInOrder(app.LocalEntry, map);
				} catch (NumberFormatException e) {
					Crashlytics.logException(e);
				}
			}
		}
	}
	
	private void processItem(int groupPosition, int childPosition) {
		// Converts the group and child position to a flat position, then reads the row's map from
		// the list.
		ConcurrentHashMap<String, String> map = (ConcurrentHashMap<String, String>) mlist.getItemAtPosition(
				mlist.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)));
		
		if (groupPosition == 0) {
			final Intent intent = new Intent(this, DiaryUploadActivity.class);
			intent.putExtra("EXTRAS_FILE", map.get("path"));
			intent.putExtra("EXTRAS_TYPE", map.get("type"));
			final EditText input = new EditText(this);

			// Cancel does nothing. Ok passes EXTRAS_NAME only when the user typed something, so an
			// empty field starts the upload without a name.
			new AlertDialog.Builder(this)
					.setTitle(R.string.title_dialog_upload).setView(input)
					.setMessage(R.string.txt_entry_name)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String newName = input.getText().toString();
							if (newName.length() > 0) {
								intent.putExtra("EXTRAS_NAME", newName);
							}

							startActivity(intent);
						}
					}).show();
		} else {
			String uri = map.get("uri");
			if (uri != null) {
				// This activity finishes after opening the entry.
				Intent intent = new Intent(this, DiaryEntryActivity.class);
				intent.putExtra("EXTRAS_ID", uri);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * Takes a View so it can serve as a click handler. The offset sent is the current app.WebEntry
	 * size, so with 20 rows loaded the server is asked for entries from 20 onward, and the reply
	 * is appended.
	 */
	public void more(View v) {
		mPostTask = new QueryDiaryTask();
		exec(Config.SERVER_PATH + "/mobile/queryDiary");
	}
	
	@Override
	protected void afterPost() {
		FgcApp app = (FgcApp) getApplication();
		mAdapter.updateGroup(1, app.WebEntry);
	}
	
	@Override
	protected void showProgress(final boolean show) {
		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		
		// The bar is made visible before the fade so that a fade-out animates from a visible
		// state; at the end it becomes GONE when hidden.
		mProgress.setVisibility(View.VISIBLE);
		mProgress
				.animate()
				.setDuration(shortAnimTime)
				.alpha(show ? 1 : 0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
						// The update button is hidden while the progress bar shows, and shown
						// again once it is gone.
						if (show) {
							mUpdate.setVisibility(View.GONE);
						} else {
							mUpdate.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	
	protected class QueryDiaryTask extends PostTask {

		@Override
		protected Boolean parseResult(JSONObject json_data) throws JSONException {
			return parsePostResult(json_data);
		}

		@Override
		protected JSONObject preparePost() {
			JSONObject json_data = new JSONObject();
			
			FgcApp app = (FgcApp) getApplication();
					
			try {
				json_data.put("email", mEmail);
				json_data.put("key", mKey);
				
				if (app.WebEntry != null) {
					json_data.put("offset", app.WebEntry.size());
				}
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}
			
			return json_data;
		}
		
	}
	
	protected class DeleteDiaryTask extends PostTask {

		@Override
		protected Boolean parseResult(JSONObject json_data) throws JSONException {
			return parsePostResult(json_data);
		}

		@Override
		protected JSONObject preparePost() {
			// Sends the credentials plus mId, the server ID chosen in the context menu.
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
	
	/**
	 * Returns true whenever the reply has a "diary" key, even if the array is empty, and false
	 * otherwise. Each element with an "ID" is appended to app.WebEntry and never replaces earlier
	 * rows; elements without an ID are skipped. The display name is "<short date time> <name>
	 * (<type>)", and an empty name is replaced by the msg_diary_name_header string; for example,
	 * name "" and type "run" give "<date> <header> (run)". These maps have no "time" key.
	 */
	private Boolean parsePostResult(JSONObject json_data) throws JSONException {
		FgcApp app = (FgcApp) getApplication();
		Boolean result;
		
		if (json_data.has("diary") == true) {	
			JSONArray entries = json_data.getJSONArray("diary");

			for(int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				
				if (entry.has("ID")) {
					ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
					
					String time = entry.optString("time", "NoTime");
					String type = entry.optString("type", "NoType");
					String name = entry.getString("name");
					
					long timestamp = Long.parseLong(time);
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(timestamp);
					Date date = cal.getTime();
					
					DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
					
					if (name.length() < 1) {
						name = format.format(date) + " " + getString(R.string.msg_diary_name_header) + " (" + type + ")";
					} else {
						name = format.format(date) + " " + name + " (" + type + ")";
					}

					map.put("name", name);
					map.put("type", type);
					map.put("uri", entry.getString("ID"));
					map.put("state", entry.optString("state", "NoState"));

					app.WebEntry.add(map);
				}	
			}
			
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Expects mList to be sorted already by this comparator; this holds because updateLocalEntry
	 * starts from an empty list and inserts only through this method.
	 */
	private static int addInOrder(List<ConcurrentHashMap<String, String>> mList, ConcurrentHashMap<String, String> newItem) {
		// Orders entries by time, newest first.
		Comparator<ConcurrentHashMap<String, String>> c = new Comparator<ConcurrentHashMap<String, String>>() {
			@SuppressLint("UseValueOf")
			@Override
			public int compare(ConcurrentHashMap<String, String> o1,
					ConcurrentHashMap<String, String> o2) {
				return new Long(o2.get("time")).compareTo(new Long(o1.get("time")));
			}
		};

		// When there is no match, binarySearch returns -(insertion point) - 1. With times [300,
		// 100] and a new time of 200, it returns -2, which becomes index 1, giving [300, 200,
		// 100]. An equal time is placed right after the match.
		int index = Collections.binarySearch(mList, newItem, c);
		int newindex = 0;

		if (index < 0) {
			index = -(index + 1);
		} else {
			index = index + 1;
		}
		
		newindex = index;

		mList.add(index, newItem);

		return newindex;
	}
	
	/**
	 * The header list gives the group order, and each header string is the key to that group's row
	 * list in data.
	 */
	public class ResultExpandableListAdapter extends BaseExpandableListAdapter {
		private Context activity;
		private ArrayList<String> header;
		private ConcurrentHashMap<String, List<ConcurrentHashMap<String, String>>> data;

		public  ResultExpandableListAdapter(Context context, ArrayList<String> listDataHeader,
				ConcurrentHashMap<String, List<ConcurrentHashMap<String, String>>> listChildData) {
			activity = context;
			header = listDataHeader;
			data = listChildData;
		}
		
		/**
		 * Swaps in the list for the group whose header sits at groupPosition, then refreshes the
		 * view.
		 */
		public void updateGroup(int groupPosition, List<ConcurrentHashMap<String, String>> newData) {
			data.remove(header.get(groupPosition));
			data.put(header.get(groupPosition), newData);
			notifyDataSetChanged();
		}
		
		public void removeChild(int groupPosition, int childPosition) {
			data.get(header.get(groupPosition)).remove(childPosition);	
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(header.get(groupPosition)).get(childPosition);
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			
			View vi = convertView;
			// A recycled row view is reused; only a new row is inflated, and its text is always
			// reset to the current child's name.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				vi = inflater.inflate(R.layout.elist_child_result, parent, false);
			}

			TextView title = (TextView) vi.findViewById(R.id.diary_row_name);
			title.setText(data.get(header.get(groupPosition)).get(childPosition).get("name"));

			return vi;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return this.data.get(this.header.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.header.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this.header.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			View vi = convertView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				vi = inflater.inflate(R.layout.elist_group_result, parent, false);	
			}
			
			TextView title = (TextView) vi.findViewById(R.id.diary_group_row_name);
			title.setText(header.get(groupPosition));
			
			return vi;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
