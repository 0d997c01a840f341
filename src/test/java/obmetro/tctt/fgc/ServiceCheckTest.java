/*
 * Opens the service wait screen and checks that the second child of its layout root shows the wait
 * message.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceCheckTest extends FgcTestBase {

	/** The screen shows its layout, the wait for the sport service. */
	@Test
	public void showsItsLayout() {
		ServiceCheckActivity a = Robolectric.setupActivity(ServiceCheckActivity.class);
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(a.getString(R.string.msg_wait_for_service), ((TextView) root.getChildAt(1)).getText().toString());
	}
}
