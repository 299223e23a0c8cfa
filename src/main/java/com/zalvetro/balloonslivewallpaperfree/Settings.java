/*
 * Lets the user pick a balloon set and a background from two spinners and stores the picks in the
 * default shared preferences. Both spinners share one selection listener, which shows an upgrade
 * dialog whenever either spinner rests on an entry marked pro. The save button reads both
 * spinners, writes their text under the keys balloon and background, and closes the screen. An ad
 * is shown and the next one loaded at creation, on every selection and on save.
 */
package com.zalvetro.balloonslivewallpaperfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.startapp.android.publish.StartAppAd;

public class Settings extends Activity implements AdapterView.OnItemSelectedListener {

	// setting startapp object
	private StartAppAd startAppAd;
	Spinner balloonsList, backgroundList;
	Button saveButton;
	String selectedBalloon, selectedBackground;
	/**
	 * Spinner positions follow this order, so the first entry is the initial selection. The
	 * entries ending in (pro) are matched by their exact text in onItemSelected, so renaming one
	 * means changing both places.
	 */
	String balloonsListItems[] = { "Hot Air Balloons",
			"Balloons Clusters (pro)", "Heart Balloons (pro)" };
	String backgroundListItems[] = { "Sky And Green Fields", "Tulips",
			"Tulips Fields", "Tulips Fields 2", "Sky And Green Grass (pro)",
			"Sky And Sunflower (pro)", "Green Fields (pro)",
			"Green Fields And Sky (pro)", "Green Fields And Sky2 (pro)",
			"Pink Tulips Fields (pro)", "River And Green Fields",
			"Sky And Flower (pro)", "Sunflower And Sky (pro)",
			"Tulips And Clouds (pro)" };
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initialize startapp object
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		startAppAd = new StartAppAd(this);

		balloonsList = findViewById(R.id.balloons_spinner);
		backgroundList = findViewById(R.id.background_spinner);

		saveButton = findViewById(R.id.save);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, balloonsListItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		balloonsList.setAdapter(adapter);
		// Both spinners report to this activity, so onItemSelected cannot tell which one changed
		// and checks both selections each time.
		balloonsList.setOnItemSelectedListener(this);

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, backgroundListItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		backgroundList.setAdapter(adapter);
		backgroundList.setOnItemSelectedListener(this);

		startAppAd.showAd(); // show the ad
		startAppAd.loadAd(); // load the next ad

		// shared prefrences to save selected balloon and background
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startAppAd.showAd(); // show the ad
				startAppAd.loadAd(); // load the next ad

				// The text is read again from the spinners at click time, so the values that
				// onItemSelected left in these fields do not carry over.
				selectedBalloon = balloonsList.getSelectedItem().toString();
				selectedBackground = backgroundList.getSelectedItem()
						.toString();

				if (selectedBalloon.equals("")) {
					selectedBalloon = "Hot Air Balloons";
				}

				if (selectedBalloon.equals("")) {
					selectedBackground = "Sky And Green Fields";
				}

				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putString("balloon", selectedBalloon);
				edit.putString("background", selectedBackground);
				// commit writes synchronously, so the preferences are stored before finish closes
				// the screen.
				edit.commit();

				Settings.this.finish();

			}
		});

	}

	/**
	 * Runs when either spinner changes. A balloon pro entry and a background pro entry each call
	 * goPro, so one event opens two dialogs when both spinners rest on pro items. Changing one
	 * spinner while the other sits on a pro item shows the dialog again.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		startAppAd.showAd(); // show the ad
		startAppAd.loadAd(); // load the next ad

		selectedBalloon = balloonsList.getSelectedItem().toString();
		selectedBackground = backgroundList.getSelectedItem().toString();

		if (selectedBalloon.equals("Balloons Clusters (pro)")) {
			selectedBalloon = "";
			goPro();

		} else if (selectedBalloon.equals("Heart Balloons (pro)")) {
			selectedBalloon = "";
			goPro();

		}

		if (selectedBackground.equals("Sky And Green Grass (pro)")) {
			selectedBackground = "";
			goPro();

		} else if (selectedBackground.equals("Sky And Sunflower (pro)")) {
			selectedBackground = "";
			goPro();

		} else if (selectedBackground.equals("Green Fields (pro)")) {
			selectedBackground = "";
			goPro();

		} else if (selectedBackground.equals("Green Fields And Sky (pro)")) {
			selectedBackground = "";
			goPro();

		} else if (selectedBackground.equals("Green Fields And Sky2 (pro)")) {
			selectedBackground = "";
			goPro();

		} else if (selectedBackground.equals("Pink Tulips Fields (pro)")) {
			selectedBackground = "";
			goPro();

		} else if (selectedBackground.equals("Sunflower And Sky (pro)")) {
			selectedBackground = "";
			goPro();

		} else if (selectedBackground.equals("Tulips And Clouds (pro)")) {
			selectedBackground = "";
			goPro();

		} else if (selectedBackground.equals("Sky And Flower (pro)")) {
			selectedBackground = "";
			goPro();

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Builds a new dialog on each call. Its OK handler is empty because an AlertDialog button
	 * already dismisses the dialog, and the spinner selection stays as it was.
	 */
	public void goPro() {

		AlertDialog alertDialog = new AlertDialog.Builder(Settings.this)
				.create();

		// Setting Dialog Title
		alertDialog.setTitle("Error");

		// Setting Dialog Message
		alertDialog
				.setMessage("Please get a Pro version to enjoy this feature.");

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.dollar_icon);

		// Showing Alert Message
		alertDialog.show();

	}

}
