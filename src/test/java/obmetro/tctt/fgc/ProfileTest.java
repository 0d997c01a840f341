/*
 * Drives the profile screen, UserActivity, in two tests. The first seeds app.BasicInfo, checks the
 * form against it, edits fields and the birthday, submits, and reads the saved profile back from
 * /mobile/login. The second checks that unsaved edits make some buttons refuse and make Up and
 * Back ask first. assertAsked checks and answers that prompt; because it reads only the latest
 * alert dialog, each guarded action needs its own call.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends FgcTestBase {


	/** The stored profile shows; edits and the picked birthday go to updateUser and back. */
	@Test
	public void profileShowsEditsAndSavesThroughTheServer() throws Exception {
		signIn("Ann");
		app.BasicInfo.gender = 0;
		app.BasicInfo.weight = 70.5;
		app.BasicInfo.vo2max = 44.2;
		app.BasicInfo.tctt = 120;
		app.BasicInfo.birthday = "1990-05-07";
		UserActivity a = Robolectric.setupActivity(UserActivity.class);
		assertEquals("Ann", text(a, R.id.user_et_name));
		assertEquals("70.5", text(a, R.id.user_et_weight));
		assertEquals("", text(a, R.id.user_et_height));
		// The stored year-month-day is shown month first: 1990-05-07 becomes 05/07/1990.
		assertEquals("05/07/1990", text(a, R.id.user_btn_birthday));
		assertEquals("120", text(a, R.id.user_btn_tctt));
		// gender 0 is shown as the female choice; the saved male choice comes back as 1.
		assertTrue(((RadioButton) a.findViewById(R.id.user_rad_gender_female)).isChecked());

		((EditText) a.findViewById(R.id.user_et_weight)).setText("61.5");
		((EditText) a.findViewById(R.id.user_et_height)).setText("168");
		((RadioButton) a.findViewById(R.id.user_rad_gender_male)).setChecked(true);
		a.findViewById(R.id.user_btn_birthday).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so updateDate(1991, 1, 3) is 3 February 1991, shown as
		// 2/3/1991 without zero padding.
		d.updateDate(1991, 1, 3);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2/3/1991", text(a, R.id.user_btn_birthday));

		a.findViewById(R.id.user_btn_submit).performClick();
		idleFor(1000);
		// Logging in again returns the stored profile. It shows what updateUser saved: the edited
		// fields, plus vo2max and tctt kept from before.
		JSONObject s = post("/mobile/login", new JSONObject().put("email", app.Email).put("pass", "secret1"));
		assertEquals(61.5, s.getDouble("weight"), 1e-9);
		assertEquals(168, s.getDouble("height"), 1e-9);
		assertEquals(44.2, s.getDouble("vo2max"), 1e-9);
		assertEquals(120, s.getInt("tctt"));
		assertEquals(1, s.getInt("gender"));
		// The pattern accepts the date with or without zero padding.
		assertTrue(s.getString("birthday").matches("1991-0?2-0?3"));
		assertEquals(s.getString("birthday"), app.BasicInfo.birthday);
		assertEquals(Double.valueOf(168), app.BasicInfo.height);
		// After the save the form is refilled from the stored values, so height reads as the
		// double 168.0, and the form shows again with its status view gone.
		assertEquals("168.0", text(a, R.id.user_et_height));
		assertTrue(text(a, R.id.user_btn_birthday).matches("0?2/0?3/1991"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_data_form).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.user_data_status).getVisibility());
	}

	/** Checks the unsaved-edits prompt, then answers it with button (0: just close it). */
	private void assertAsked(UserActivity a, boolean ignore, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.prompt_exit_user), shadowOf(d).getTitle().toString());
		// The message gains msg_exit_user_ignore only for the Up and Back prompts, not for the
		// refused TCTT and VO2max buttons.
		assertEquals(a.getString(R.string.msg_exit_user) + (ignore ? a.getString(R.string.msg_exit_user_ignore) : ""),
				shadowOf(d).getMessage().toString());
		// No activity may start while the prompt is open; button 0 only dismisses it.
		assertNull(shadowOf(a).getNextStartedActivity());
		if (button == 0) d.dismiss();
		else d.getButton(button).performClick();
		idle();
	}

	/** With unsaved edits TCTT and VO2max are refused, and Up and Back ask first. */
	@Test
	public void unsavedEditsAreGuarded() throws Exception {
		signIn("Bob");
		UserActivity a = Robolectric.setupActivity(UserActivity.class);
		// Without edits Up goes straight to main, with no prompt.
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a = Robolectric.setupActivity(UserActivity.class);
		((EditText) a.findViewById(R.id.user_et_weight)).setText("80");
		a.findViewById(R.id.user_btn_tctt).performClick();
		assertAsked(a, false, 0);
		a.findViewById(R.id.user_btn_vo2mad).performClick();
		assertAsked(a, false, 0);

		shadowOf(a).clickMenuItem(android.R.id.home);
		// The positive answer keeps the screen open. The negative one leaves: to main for Up, and
		// by finishing for Back.
		assertAsked(a, true, AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.isFinishing());
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertAsked(a, true, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a = Robolectric.setupActivity(UserActivity.class);
		((Button) a.findViewById(R.id.user_btn_birthday)).setText("1/2/2000");
		a.onBackPressed();
		assertAsked(a, true, AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertAsked(a, true, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());

		// a lone "." is no number: it is not sent, and it is no edit to guard
		a = Robolectric.setupActivity(UserActivity.class);
		((EditText) a.findViewById(R.id.user_et_weight)).setText(".");
		((EditText) a.findViewById(R.id.user_et_height)).setText("170");
		a.findViewById(R.id.user_btn_submit).performClick();
		idleFor(1000);
		assertEquals(Double.valueOf(170), app.BasicInfo.height);
		// The lone dot leaves weight null while height 170 is saved, and Back then closes without
		// a prompt.
		assertNull(app.BasicInfo.weight);
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
