/*
 * Drives the Settings activity under Robolectric by choosing spinner entries by their label, then
 * checks what Save writes to the default shared preferences and which entries raise the upgrade
 * dialog. JUnit builds a new instance for each test, so each test's fields hold a freshly set up
 * activity and its two spinners.
 */
package com.zalvetro.balloonslivewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Settings settings = Robolectric.setupActivity(Settings.class);
	private final Spinner balloons = settings.findViewById(R.id.balloons_spinner);
	private final Spinner backgrounds = settings.findViewById(R.id.background_spinner);

	/**
	 * Finds the first entry equal to the label and selects it, then idles the main looper so the
	 * spinner's selection callback runs before the test goes on; a label with no entry fails the
	 * test with that label as the message.
	 */
	private void pick(Spinner spinner, String label) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(label)) {
				spinner.setSelection(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(label);
	}

	@Test
	public void opensWithBothSpinnersAndSave() {
		assertEquals(3, balloons.getCount());
		assertEquals(14, backgrounds.getCount());
		assertEquals("Save", ((Button) settings.findViewById(R.id.save)).getText().toString());
	}

	@Test
	public void saveStoresBothLabelsAndCloses() {
		pick(balloons, "Hot Air Balloons");
		pick(backgrounds, "Tulips Fields 2");
		// Neither free entry has raised a dialog, so any dialog seen later comes from a pro entry.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		settings.findViewById(R.id.save).performClick();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertEquals("Hot Air Balloons", prefs.getString("balloon", null));
		assertEquals("Tulips Fields 2", prefs.getString("background", null));
		// Save also finishes the activity, so isFinishing turns true once the click has run.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void proEntriesOpenUpgradeDialog() {
		pick(backgrounds, "Green Fields And Sky2 (pro)");
		assertUpgradeDialogClosesOnOk();

		// The second check reads the latest dialog, so it sees the one the pro balloon opens and
		// not the dialog already dismissed.
		pick(backgrounds, "River And Green Fields");
		pick(balloons, "Heart Balloons (pro)");
		assertUpgradeDialogClosesOnOk();
	}

	/**
	 * Expects the latest dialog to be showing with the upgrade title, message and dollar icon, and
	 * to close once its positive button is clicked and the looper has run.
	 */
	private void assertUpgradeDialogClosesOnOk() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals("Error", shadow.getTitle().toString());
		assertEquals("Please get a Pro version to enjoy this feature.", shadow.getMessage().toString());
		assertEquals(R.drawable.dollar_icon, shadow.getIconId());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
}
