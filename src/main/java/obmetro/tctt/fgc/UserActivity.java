/*
 * Lets the user view and edit a profile of name, gender, weight, height, body fat, birthday,
 * vo2max and a TCTT score, held in the app-wide FgcApp.BasicInfo. onResume copies BasicInfo into
 * the form through updateUIValue. submit posts the form as JSON with an UpdateTask on the
 * inherited PostActivity machinery; its parseResult hands the reply to parsePostResult, which
 * writes it into BasicInfo, and afterPost and afterFailedPost refill the form from BasicInfo.
 * isUpdated compares the form with BasicInfo and guards leaving the screen and opening the TCTT
 * test or vo2max screens. The TCTT score comes back from TCTTTestActivity through
 * onActivityResult.
 */
package obmetro.tctt.fgc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.crashlytics.android.Crashlytics;

import java.util.Calendar;

import obmetro.android.PostActivity;
import obmetro.android.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends PostActivity {
	private static final String TAG = UserActivity.class.getSimpleName();
	/**
	 * Account email and key, copied from the app on each updateUIValue and sent with every update
	 * post.
	 */
	private String mKey, mEmail;
	private EditText mName;
	private EditText mHeight;
	private EditText mBfat;
	private EditText mVo2max;
	private EditText mWeight;
	private Button   mBirthdayView;
	private Button   mTcttView;
	private RadioButton mGenderMaleView;
	private RadioButton mGenderFemaleView;
	/**
	 * The form and the progress view that showProgress cross-fades between.
	 */
	private View mUserFormView;
	private View mUserStatusView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		setupActionBar();
		
		mBirthdayView = (Button) findViewById(R.id.user_btn_birthday);
		mTcttView     = (Button) findViewById(R.id.user_btn_tctt);
		mWeight       = (EditText) findViewById(R.id.user_et_weight);
		mName         = (EditText) findViewById(R.id.user_et_name);
		mHeight       = (EditText) findViewById(R.id.user_et_height);
		mBfat         = (EditText) findViewById(R.id.user_et_bfat);
		mVo2max       = (EditText) findViewById(R.id.user_et_vo2max);
		mGenderMaleView   = (RadioButton) findViewById(R.id.user_rad_gender_male);
		mGenderFemaleView = (RadioButton) findViewById(R.id.user_rad_gender_female);
		mUserFormView = findViewById(R.id.user_data_form);
		mUserStatusView = findViewById(R.id.user_data_status);
	}
	
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		int id = item.getItemId();
		switch(id) {
		case android.R.id.home:
			// With no unsaved edits, go straight up; otherwise ask first. In the dialog, OK only
			// dismisses it and keeps the user here, while Cancel leaves without saving.
			if(!isUpdated()) {
				NavUtils.navigateUpFromSameTask(this);				
			} else {				
				new AlertDialog.Builder(this)
            		.setTitle(getResources().getText(R.string.prompt_exit_user))
            		.setMessage(getResources().getText(R.string.msg_exit_user).toString() + getResources().getText(R.string.msg_exit_user_ignore).toString())
            		.setPositiveButton(getResources().getText(R.string.txt_Ok), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton){}})
            		.setNegativeButton(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton){
            				NavUtils.navigateUpFromSameTask(UserActivity.this);
            			}})
            		.show();
			}
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	@Override
	protected void onResume() { 
		super.onResume();
		// Tags crash reports with this screen's name.
		Crashlytics.setString("ACTIVITY", TAG);
		FgcApp app = (FgcApp)getApplication();
		app.stateDump();
		// Reloading here means values changed in BasicInfo while another screen was on top show up
		// when the user returns.
		updateUIValue();
	}
	/**
	 * Fills each view from BasicInfo; a null stored value leaves that view's current text as it
	 * is. Key and email are refreshed too.
	 */
	private void updateUIValue() {
		FgcApp app = (FgcApp)getApplication();
		mKey       = app.Key;
		mEmail     = app.Email;
		if(app.BasicInfo.Name!=null){
			mName.setText(app.BasicInfo.Name);
		}
		if(app.BasicInfo.weight!=null){
			mWeight.setText(app.BasicInfo.weight.toString());
		}
		if(app.BasicInfo.height!=null){
			mHeight.setText(app.BasicInfo.height.toString());
		}		
		if(app.BasicInfo.bfat!=null){
			mBfat.setText(app.BasicInfo.bfat.toString());
		}
		if(app.BasicInfo.birthday!=null){
			// The stored birthday is year-month-day and is shown as month/day/year, e.g.
			// "1990-03-05" becomes "03/05/1990".
			String []ymd = app.BasicInfo.birthday.split("-");
			mBirthdayView.setText(ymd[1]+"/"+ymd[2]+"/"+ymd[0]);	
		}
		if(app.BasicInfo.vo2max!=null){
			mVo2max.setText(app.BasicInfo.vo2max.toString());
		}
		if(app.BasicInfo.tctt!=null){
			mTcttView.setText(app.BasicInfo.tctt.toString());
		}		
		// Gender 1 checks male; any other value, including 0, checks female, so one of the two is
		// always set.
		if(app.BasicInfo.gender==1){
			mGenderMaleView.setChecked(true);
			mGenderFemaleView.setChecked(false);
		} else {
			mGenderMaleView.setChecked(false);
			mGenderFemaleView.setChecked(true);
		}
	}
	@Override
	public void onBackPressed(){
		// Same prompt as the Up button, but here Cancel calls finish, and OK keeps the edits on
		// screen.
		if(isUpdated()){			
			new AlertDialog.Builder(this)
    		.setTitle(getResources().getText(R.string.prompt_exit_user))
    		.setMessage(getResources().getText(R.string.msg_exit_user).toString() + getResources().getText(R.string.msg_exit_user_ignore).toString())
    		.setPositiveButton(getResources().getText(R.string.txt_Ok), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton){}})
    		.setNegativeButton(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton){
    				finish();
    			}})
    		.show();			
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Opens a date picker preset to today's month and day twenty-one years back, and writes the
	 * picked date into the birthday button as month/day/year.
	 */
	public void birthDay(View view){
		Calendar c = Calendar.getInstance(); 
        DatePickerDialog date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				// DatePicker months count from zero, so March arrives as 2 and is shown as "3";
				// month and day are not zero-padded.
				mBirthdayView.setText(monthOfYear+1+"/"+dayOfMonth+"/"+year);
			}}, c.get(Calendar.YEAR)-21, c.get(Calendar.MONTH), c.get(Calendar.DATE));
        
        // Passing the dialog itself as the OK listener keeps its own click handling, which reports
        // the chosen date to the listener above; Cancel's empty listener just lets the dialog
        // close.
        date.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.txt_Ok), date);
        date.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.txt_Cancel), new DialogInterface.OnClickListener(){
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        }});
 
        date.show();                          //顯示出來
	}
	public void tcttTest(View view) { 
		// The test starts only with no unsaved edits; otherwise alertLeaving shows a one-button
		// notice and nothing opens. The score comes back to onActivityResult under TCTT_INTENT_ID.
		if(!isUpdated()){
			Intent intent = new Intent();
			intent.setClass(UserActivity.this, TCTTTestActivity.class);
			this.startActivityForResult(intent, ModuleIdManager.TCTT_INTENT_ID);
		} else {
			alertLeaving();
		}
	}	
	public void submit(View view) {
		// The inherited mPostTask field is set to this screen's UpdateTask before exec is called
		// with the updateUser endpoint under Config.SERVER_PATH.
		mPostTask = new UpdateTask();
		String url = Config.SERVER_PATH+"/mobile/updateUser";
		exec(url);
	}	
	public void vo2max(View view) { 
		// Same guard as tcttTest; the vo2max screen is started without asking for a result.
		if(!isUpdated()){
			Intent intent = new Intent(this, Vo2maxActivity.class);
			startActivity(intent);
		} else {
			alertLeaving();
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        // TCTT_INTENT_ID is the request code used by tcttTest. A missing extra reads as 0 and is ignored,
        // like any non-positive result.
        case ModuleIdManager.TCTT_INTENT_ID:
        	if(resultCode == Activity.RESULT_OK){
        		int result = data.getIntExtra("TCTT_RESULT", 0); 
        		if(result>0){
            		FgcApp app = (FgcApp)getApplication();
            		// The score goes into BasicInfo at once but reaches the server only on the
            		// next submit; since the label now equals the stored value, isUpdated does not
            		// count it as an edit.
            		app.BasicInfo.tctt = result;
    	        	mTcttView.setText(""+app.BasicInfo.tctt);
        		}	    	        		
        		
        	}
            break;
        default:
        	break;
        }            
    }
	@Override
	protected void showProgress(final boolean show) {
		
		// Both views are made visible before fading so each fade can be seen; with show true the
		// status view fades in and the form fades out, and the other way round otherwise. When
		// each fade ends, the faded-out view is set to GONE so it takes no space or touches.
		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		
		mUserStatusView.setVisibility(View.VISIBLE);
		mUserStatusView.animate().setDuration(shortAnimTime).alpha(
		        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
		    @Override
		    public void onAnimationEnd(Animator animation) {
		        mUserStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		    }
		});
		
		mUserFormView.setVisibility(View.VISIBLE);
		mUserFormView.animate().setDuration(shortAnimTime).alpha(
				!show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
		    @Override
		    public void onAnimationEnd(Animator animation) {
		    	mUserFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		    }
		});		
	}
	
	@Override
	protected void afterPost() {
		// Refills the form from BasicInfo, which parsePostResult updates from the reply.
		updateUIValue();
		
	}
	@Override
	protected void afterFailedPost() {
		super.afterFailedPost();
		// After the inherited failure handling, the form is refilled from BasicInfo, so fields
		// that have a stored value lose the unsent edits.
		updateUIValue();
	}
	protected class UpdateTask extends PostTask {
		
		@Override
		protected Boolean parseResult(JSONObject json_data) throws JSONException {
			// Any reply that parses counts as success, as parsePostResult always returns true; a
			// JSONException still propagates.
			return parsePostResult(json_data);			
		}

		@Override
		protected JSONObject preparePost() {
			// Email and key are always sent. Empty fields, and numeric ones that hold no number
			// such as ".", are left out, so the stored value for them stays as it is.
			JSONObject json_data = new JSONObject();
			try {
				json_data.put("email", mEmail);
				json_data.put("key", mKey);
				if(mName.getText().toString().length()>0){
					json_data.put("name", mName.getText().toString());
				}
				if(mWeight.getText().toString().matches(Util.DECIMAL)){
					json_data.put("weight", Double.valueOf(mWeight.getText().toString()));
				}
				if(mHeight.getText().toString().matches(Util.DECIMAL)){
					json_data.put("height", Double.valueOf(mHeight.getText().toString()));
				}
				if(mBfat.getText().toString().matches(Util.DECIMAL)){
					json_data.put("bfat", Double.valueOf(mBfat.getText().toString()));
				}
				if(mVo2max.getText().toString().matches(Util.DECIMAL)){
					json_data.put("vo2max", Double.valueOf(mVo2max.getText().toString()));
				}
				// tctt uses its own pattern rather than Util.DECIMAL: an optional minus, digits,
				// and an optional fraction such as 25.5. The test button's own label, or any other
				// text that is not such a number, is left out.
				if(mTcttView.getText().toString().matches("-?\\d+(\\.\\d+)?")){
					json_data.put("tctt", Double.valueOf(mTcttView.getText().toString()));
				}				
				if(mGenderMaleView.isChecked()){
					json_data.put("gender", 1);
				} else {
					json_data.put("gender", 0);
				}
				// The birthday button holds month/day/year and is sent as year-month-day, e.g.
				// "3/5/1990" becomes "1990-3-5"; text that does not split into exactly three parts
				// sends no birthday.
				String []mdy = mBirthdayView.getText().toString().split("/");				
				if(mdy.length==3){
					json_data.put("birthday", mdy[2]+"-"+mdy[0]+"-"+mdy[1]);
				}
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}
			return json_data;
		}				
	}
	/**
	 * Copies the reply's fields into BasicInfo. Name and gender are taken whenever their key
	 * exists; the numeric fields and birthday also need a non-null value, so a JSON null keeps the
	 * old stored value. Keys missing from the reply leave BasicInfo untouched.
	 */
	private Boolean parsePostResult(JSONObject json_data)throws JSONException{
		FgcApp app = (FgcApp)getApplication();				
		
		if(json_data.has("name")){
			app.BasicInfo.Name = json_data.getString("name");		
		}
		if(json_data.has("gender")){
			app.BasicInfo.gender = json_data.getInt("gender");		
		}
		if(json_data.has("weight") && !json_data.isNull("weight")){		
				app.BasicInfo.weight = json_data.getDouble("weight");
			
		}
		if(json_data.has("height") && !json_data.isNull("height")) {		
				app.BasicInfo.height = json_data.getDouble("height");			
		}
		if(json_data.has("bfat") && !json_data.isNull("bfat")) {		
				app.BasicInfo.bfat = json_data.getDouble("bfat");			
		}
		
		if(json_data.has("vo2max") && !json_data.isNull("vo2max")){
				app.BasicInfo.vo2max = json_data.getDouble("vo2max");
			
		}
		if(json_data.has("tctt") && !json_data.isNull("tctt")) {
				// tctt is read as an int, so a reply of 25.7 is stored as 25.
				app.BasicInfo.tctt = json_data.getInt("tctt");
		}
		
		if(json_data.has("birthday") && !json_data.isNull("birthday")) {
		  app.BasicInfo.birthday = json_data.getString("birthday");
		}		

		return true;
	}
	
	/**
	 * One-button notice used by tcttTest and vo2max; it offers no way to leave, so nothing opens
	 * until isUpdated returns false.
	 */
	private void alertLeaving(){		
		new AlertDialog.Builder(this)
		.setTitle(getResources().getText(R.string.prompt_exit_user))
		.setMessage(getResources().getText(R.string.msg_exit_user))
		.setPositiveButton(getResources().getText(R.string.txt_Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){}})
		.show();
	}
	/**
	 * An empty field, or one with no number such as ".", never counts as a change. A filled field
	 * counts only if nothing is stored yet or it differs from the stored value by more than 0.01
	 * (0.001 for vo2max). So weight "70.005" against a stored 70.0 is not a change.
	 */
	private boolean isUpdated(){
		FgcApp app = (FgcApp)getApplication();
		// A non-empty name counts when nothing is stored or it differs. The TCTT label counts when
		// no score is stored and it differs from the test button's own label, or when a score is
		// stored and the label's number differs by more than 0.01. Gender counts when the male
		// button disagrees with whether the stored value is 1. Birthday compares month, day and
		// year as strings against the pieces of the stored year-month-day.
		if (
				((mName.getText().toString().length()>0 && ((app.BasicInfo.Name==null) || (!mName.getText().toString().equals(app.BasicInfo.Name)))) ||
				(mWeight.getText().toString().matches(Util.DECIMAL) && ((app.BasicInfo.weight==null) || ((Math.abs(Double.valueOf(mWeight.getText().toString())-app.BasicInfo.weight))>0.01) )) ||
				(mHeight.getText().toString().matches(Util.DECIMAL) && ((app.BasicInfo.height==null) || ((Math.abs(Double.valueOf(mHeight.getText().toString())-app.BasicInfo.height))>0.01) )) ||
				(mBfat.getText().toString().matches(Util.DECIMAL) && ((app.BasicInfo.bfat==null) || ((Math.abs(Double.valueOf(mBfat.getText().toString())-app.BasicInfo.bfat))>0.01) )) ||
				(mVo2max.getText().toString().matches(Util.DECIMAL) && ((app.BasicInfo.vo2max==null) || ((Math.abs(Double.valueOf(mVo2max.getText().toString())-app.BasicInfo.vo2max))>0.001) )) ||
				(mTcttView.getText().toString().length()>0 && ((app.BasicInfo.tctt==null && !mTcttView.getText().toString().equals(getResources().getString(R.string.button_tctt_test))) || app.BasicInfo.tctt!=null && ((Math.abs(Double.valueOf(mTcttView.getText().toString())-app.BasicInfo.tctt))>0.01) ))) ||
	            (app.BasicInfo.gender == 1?!mGenderMaleView.isChecked():mGenderMaleView.isChecked()) ||
	            (mBirthdayView.getText().toString().length()>0 && (app.BasicInfo.birthday==null ||  !(mBirthdayView.getText().toString().split("/")[0].equals(app.BasicInfo.birthday.split("-")[1]) && mBirthdayView.getText().toString().split("/")[1].equals(app.BasicInfo.birthday.split("-")[2])  && mBirthdayView.getText().toString().split("/")[2].equals(app.BasicInfo.birthday.split("-")[0]) )) ) 
			) {
			return true;
		}
		return false;
	}
}
