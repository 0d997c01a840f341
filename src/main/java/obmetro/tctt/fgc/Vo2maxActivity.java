/*
 * Lets the user pick one of five vo2max estimation methods, each on its own swipeable page, and
 * enter its input. onCreate applies the saved app language before inflating the layout, then
 * attaches a SectionsPagerAdapter whose Vo2maxSectionFragment pages each inflate one method's
 * form. Each submit handler reads its page's input and, if it is valid, hands a function name and
 * parameter to PostHandlerActivity and closes this screen; invalid input marks the field with an
 * error instead.
 */
package obmetro.tctt.fgc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.crashlytics.android.Crashlytics;

import java.util.Locale;

import obmetro.android.Util;

public class Vo2maxActivity extends FragmentActivity {
	private static final String TAG = Vo2maxActivity.class.getSimpleName();
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives the action bar a top-to-bottom gradient between the two title colours.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { getResources().getColor(R.color.title_top),
						getResources().getColor(R.color.title_bottom) });
		getActionBar().setBackgroundDrawable(gd);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(Vo2maxActivity.this);
		// The saved language is expected as language_country, e.g. the default "zh_TW" gives
		// language zh and country TW. It is set on the resource configuration before
		// setContentView, so the layout is inflated with that language's strings.
		String lang = pref.getString("pref_language", "zh_TW");
		String []lang_array = lang.split("_"); 
		Locale myLocale = new Locale(lang_array[0], lang_array[1]);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.activity_vo2max);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);	
	}
	@Override
	protected void onResume() { 
		super.onResume();
		Crashlytics.setString("ACTIVITY", TAG);
		FgcApp app = (FgcApp)getApplication();
		app.stateDump();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		int id = item.getItemId();
		switch(id) {
		case android.R.id.home:
			// Up goes straight to the parent screen with no prompt.
			NavUtils.navigateUpFromSameTask(this);
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	/**
	 * Sends the par picker's value as an int parameter, unchecked because the picker bounds it
	 * (its maximum is set to 7 in the fragment); finish keeps Back from returning here once the
	 * post screen opens.
	 */
	public void parSubmit(View view) { 
		Intent intent = new Intent(this, PostHandlerActivity.class);
		intent.putExtra("METHOD_NAME", "METHOD_VO2MAX");
		intent.putExtra("VO2MAX_FUNCTION", "par");
		intent.putExtra("VO2MAX_PARAM", ((NumberPicker)findViewById(R.id.vo2max_np_par)).getValue());		
		startActivity(intent);
		finish();
	}
	/**
	 * Step method: the typed number is sent as a double. The three handlers below follow the same
	 * pattern with their own field, function name and error message.
	 */
	public void stepSubmit(View view) { 
		final EditText source = ((EditText)findViewById(R.id.vo2max_et_step));
		String data = source.getText().toString();
		// Empty input, or text that is no number such as ".", shows an error instead of submitting.
		if(data.matches(Util.DECIMAL)){
			Intent intent = new Intent(this, PostHandlerActivity.class);
			intent.putExtra("METHOD_NAME", "METHOD_VO2MAX");
			intent.putExtra("VO2MAX_FUNCTION", "step");
			intent.putExtra("VO2MAX_PARAM", Double.parseDouble(data));		
			startActivity(intent);
			finish();
		} else {
			source.setError(getString(R.string.msg_empty_hr));
			// The watcher clears the error on the first edit after a failed submit; each failed
			// submit adds another watcher to the field.
			source.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s){
					source.setError(null);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
				}
				@Override            
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}});
		}
	}
	public void balkeSubmit(View view) { 		
		final EditText source = ((EditText)findViewById(R.id.vo2max_et_balke));
		String data = source.getText().toString();
		if(data.matches(Util.DECIMAL)){
			Intent intent = new Intent(this, PostHandlerActivity.class);
			intent.putExtra("METHOD_NAME", "METHOD_VO2MAX");
			intent.putExtra("VO2MAX_FUNCTION", "balke");
			// Reads the field again rather than reusing data; both hold the same text at this
			// point.
			intent.putExtra("VO2MAX_PARAM", Double.parseDouble(((EditText)findViewById(R.id.vo2max_et_balke)).getText().toString()));		
			startActivity(intent);
			finish();
		} else {
			source.setError(getString(R.string.msg_empty_time));
			source.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s){
					source.setError(null);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
				}
				@Override            
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}});
		}
	}
	public void run15Submit(View view) { 
		final EditText source = ((EditText)findViewById(R.id.vo2max_et_15run));
		String data = source.getText().toString();
		if(data.matches(Util.DECIMAL)){
			Intent intent = new Intent(this, PostHandlerActivity.class);
			intent.putExtra("METHOD_NAME", "METHOD_VO2MAX");
			intent.putExtra("VO2MAX_FUNCTION", "time15");
			intent.putExtra("VO2MAX_PARAM", Double.parseDouble(((EditText)findViewById(R.id.vo2max_et_15run)).getText().toString()));		
			startActivity(intent);
			finish();
		} else {
			source.setError(getString(R.string.msg_empty_time));
			source.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s){
					source.setError(null);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
				}
				@Override            
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}});
		}
	}
	public void run12Submit(View view) { 
		final EditText source = ((EditText)findViewById(R.id.vo2max_et_12run));
		String data = source.getText().toString();
		if(data.matches(Util.DECIMAL)){
			Intent intent = new Intent(this, PostHandlerActivity.class);
			intent.putExtra("METHOD_NAME", "METHOD_VO2MAX");
			// Function names sent to PostHandlerActivity are "par", "step", "balke", "time15" and
			// "run12"; the 15run page sends "time15", not its layout's name.
			intent.putExtra("VO2MAX_FUNCTION", "run12");
			intent.putExtra("VO2MAX_PARAM", Double.parseDouble(((EditText)findViewById(R.id.vo2max_et_12run)).getText().toString()));		
			startActivity(intent);
			finish();
		} else {
			source.setError(getString(R.string.msg_empty_dist));
			source.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s){
					source.setError(null);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
				}
				@Override            
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}});
		}
	}
	/**
	 * One pager page; its section number, 1 to 5, picks which method's layout it inflates. The
	 * empty public constructor lets the framework recreate the page, which then reads its section
	 * again from its arguments.
	 */
	public static class Vo2maxSectionFragment extends Fragment {
		public static String ARG_SECTION_NUMBER = "section_number";
		public Integer section;
		public Vo2maxSectionFragment() {}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView;

			// Section 5 and any unexpected number fall through to the 12run layout, so a view is
			// always returned.
			section = getArguments().getInt(Vo2maxSectionFragment.ARG_SECTION_NUMBER);		
			switch(section){
			case 1:
				rootView = inflater.inflate(R.layout.fragment_vo2max_par,container, false);
				NumberPicker np = (NumberPicker)rootView.findViewById(R.id.vo2max_np_par);
				// Caps the par picker at 7; parSubmit reads this picker's value.
				np.setMaxValue(7);
				break;
			case 2:
				rootView = inflater.inflate(R.layout.fragment_vo2max_step,container, false);
				break;
			case 3:
				rootView = inflater.inflate(R.layout.fragment_vo2max_balke,container, false);
				break;
			case 4:
				rootView = inflater.inflate(R.layout.fragment_vo2max_15run,container, false);
				break;						
			case 5:				
			default:
				rootView = inflater.inflate(R.layout.fragment_vo2max_12run,container, false);	
			}
			return rootView;
		}
	}
	
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Maps zero-based pager positions to section numbers, e.g. position 0 becomes section
			// 1, the par page.
			Fragment fragment = new Vo2maxSectionFragment();
			Bundle args = new Bundle();
			args.putInt(Vo2maxSectionFragment.ARG_SECTION_NUMBER, position + 1);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the five sections that the fragment and getPageTitle handle.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are uppercased with the default locale; a position outside 0 to 4 gets a null
			// title.
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.txt_par).toUpperCase(l);
			case 1:
				return getString(R.string.txt_step).toUpperCase(l);
			case 2:
				return getString(R.string.txt_balke).toUpperCase(l);
			case 3:
				return getString(R.string.txt_run15).toUpperCase(l);
			case 4:
				return getString(R.string.txt_run12).toUpperCase(l);
			}
			return null;
		}
	}

}
