package com.zalvetro.balloonslivewallpaperfree;

import static org.junit.Assert.*;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void starts() {
		Settings s = Robolectric.setupActivity(Settings.class);
		assertEquals(14, ((Spinner) s.findViewById(R.id.background_spinner)).getCount());
		assertNotNull(Robolectric.setupService(MainActivity.class).onCreateEngine());
	}
}
