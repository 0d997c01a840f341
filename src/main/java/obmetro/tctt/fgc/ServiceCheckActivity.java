/*
 * Shows the activity_service_check layout and adds no behaviour beyond its base activity.
 */
package obmetro.tctt.fgc;

import android.os.Bundle;

import obmetro.android.ObmetroBaseActivity;

public class ServiceCheckActivity extends ObmetroBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_check);
	}
}
