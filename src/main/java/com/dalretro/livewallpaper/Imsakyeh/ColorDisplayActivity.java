/*
 * Lets the user pick a prayer color theme and a clock-shift mode, saving each choice to
 * preferences. onCreate reads the stored sync flag, theme index and shift period. It wires two
 * radio buttons that write "isSync" and fills a list of per-prayer colors from "color_N" keys.
 * Choosing a spinner entry rebuilds that list from a resource array for the preset themes
 * (positions 0–2) or from stored keys for the custom theme (3), and saves "Theme". Tapping a
 * custom row opens a color picker whose OK button stores "color_<row>". Pressing Back saves the
 * shift period.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalretro.livewallpaper.Imsakyeh.Utility.SettingUtility;
import com.dalretro.livewallpaper.Imsakyeh.objects.ColorItem;
import com.dalretro.livewallpaper.Imsakyeh.objects.colorAdapter;

import java.util.ArrayList;

public class ColorDisplayActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	ListView colorListView;
	/**
	 * Placeholder names; onCreate replaces them with the pray_color_names resource array before
	 * any list is built.
	 */
	String[] praysName = new String[] { "Fajr", "Duhr", "Asr", "Maghreb",
			"Esha" };
	colorAdapter adapter;
	AlertDialog alertDialog;
	
	// Radio button for clock shift 
	RadioButton cbSync,cbPeriod;
	
	Spinner spinner;
	EditText txtPeriod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colors_preview);
		try {
			// Must run before the listeners below and onItemSelected, which all write through
			// SettingUtility.editor.
			SettingUtility.initEditor(this);

			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			colorListView = (ListView) findViewById(R.id.ColorList);

			spinner = (Spinner) findViewById(R.id.theme);

			txtPeriod = (EditText) findViewById(R.id.txtPeriod);
			
			praysName = this.getResources().getStringArray(
					R.array.pray_color_names);

			// Defaults when a key is absent: sync off, theme 0 and a shift period of 10.
			boolean isSync = prefs.getBoolean("isSync", false);
			int themeIndex = prefs.getInt("Theme", 0);
			int shiftPeriod = prefs.getInt("shiftPeriod", 10);
			
			txtPeriod.setText(shiftPeriod + "");
			if(isSync)
				txtPeriod.setEnabled(false);
			spinner.setSelection(themeIndex);
			spinner.setOnItemSelectedListener(this);

			cbSync = (RadioButton) findViewById(R.id.cbSync);
			cbSync.setChecked(isSync);
			cbSync.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The two radio buttons uncheck each other by hand so they act as a pair. A
					// preference is written only when the clicked button ends up checked, but
					// commit runs either way.
					if (cbSync.isChecked()){
						SettingUtility.editor.putBoolean("isSync", true);
						txtPeriod.setEnabled(false);
						cbPeriod.setChecked(false);
					}
					SettingUtility.editor.commit();
				}
			});

			cbPeriod = (RadioButton) findViewById(R.id.cbStaticPeriod);
			cbPeriod.setChecked(!isSync);
			cbPeriod.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (cbPeriod.isChecked()){
						SettingUtility.editor.putBoolean("isSync", false);
						txtPeriod.setEnabled(true);
						cbSync.setChecked(false);
					}
					SettingUtility.editor.commit();
				}
			});
			
			if (!praysName.equals(null)) {
				ArrayList<ColorItem> items = new ArrayList<ColorItem>();

				// Row i reads key "color_i", or black when the key is absent. This is the same key
				// the picker writes for row position i.
				for (int i = 0; i < praysName.length; i++) {
					if (i != 5) {
						final ColorItem datum = new ColorItem();

						datum.setTitle(praysName[i]);

						int initialValue = prefs.getInt("color_" + i,
								Color.BLACK);
						datum.setColor(initialValue);
						items.add(datum);
					}
				}

				adapter = new colorAdapter(this, // context
						R.layout.color_row, // resource
						items // list of item
				);

				colorListView.setAdapter(adapter);
				ActivityCompat.invalidateOptionsMenu(this);
				colorListView
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The row position doubles as the color key index in
								// onClickColorPickerDialog.
								onClickColorPickerDialog(position, view);
							}
						});
			}
			
		} catch (Exception e) {
			Toast.makeText(ColorDisplayActivity.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Preset themes (0–2) show resource colors and disable row taps, so only the custom theme (3)
	 * can be edited. Any position, including ones handled by the default branch, is still saved as
	 * "Theme".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Prevent using user color change if he selected other category than
		// custom
		switch (pos) {
		case 0: // Default theme
			fillColorsFromResource(R.array.Defualt_theme);
			colorListView.setEnabled(false);
			break;
		case 1:
			fillColorsFromResource(R.array.SunSet_theme);
			colorListView.setEnabled(false);
			break;
		case 2:
			fillColorsFromResource(R.array.Dandruff_theme);
			colorListView.setEnabled(false);
			break;
		case 3:
			fillColorsFromSettings();
			colorListView.setEnabled(true);
			break;
		default:
			break;
		}
		SettingUtility.editor.putInt("Theme", pos);
		SettingUtility.editor.commit();
	}

	private void fillColorsFromSettings() {
		ArrayList<ColorItem> items = new ArrayList<ColorItem>();

		int i = 0;
		for (int index = 0; index < praysName.length; index++) {
			if (index != 5) {
				final ColorItem datum = new ColorItem();

				datum.setTitle(praysName[index]);

				// i counts only the rows actually added and is kept separate from index, so key
				// numbers follow list positions.
				int initialValue = SettingUtility.settings.getInt("color_" + i++,
						Color.BLACK);
				datum.setColor(initialValue);
				items.add(datum);
			}
		}

		adapter = new colorAdapter(this, // context
				R.layout.color_row, // resource
				items // list of item
		);
		colorListView.setAdapter(adapter);
		ActivityCompat.invalidateOptionsMenu(this);
	}

	private void fillColorsFromResource(int resourceID) {
		ArrayList<ColorItem> items = new ArrayList<ColorItem>();		

		// Entries are hex strings without '#'; for example "FF0000" becomes "#FF0000", which is
		// opaque red. The array needs at least as many entries as praysName, and any malformed
		// entry makes Color.parseColor throw.
		String[] colors = getResources().getStringArray(resourceID);
				
		for (int i = 0; i < praysName.length; i++) {
			if (i != 5) {
				final ColorItem datum = new ColorItem();
				datum.setTitle(praysName[i]);
				int initialValue = Color.parseColor("#" + colors[i]);
				datum.setColor(initialValue);
				items.add(datum);
			}
		}

		adapter = new colorAdapter(this, // context
				R.layout.color_row, // resource
				items // list of item
		);
		colorListView.setAdapter(adapter);
		ActivityCompat.invalidateOptionsMenu(this);
	}

	public void onClickColorPickerDialog(final int position, final View view) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The picker starts from the same key the OK button writes, so reopening a row shows its
		// last saved color.
		int initialValue = prefs.getInt("color_" + position, Color.BLACK);

		final ColorPickerDialog colorDialog = new ColorPickerDialog(this,
				initialValue);
		// With the alpha slider hidden, the user picks only RGB, and the toast's hex text also
		// drops alpha.
		colorDialog.setAlphaSliderVisible(false);
		colorDialog.setTitle(this.getResources().getString(R.string.Pick_Color));

		colorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(
								ColorDisplayActivity.this,
								getResources()
										.getString(R.string.selected_color)
										+ colorToHexString(colorDialog
												.getColor()),
								Toast.LENGTH_LONG).show();

						// view is the tapped row, so only that row's panel is repainted, without
						// rebuilding the adapter.
						ColorPanelView panel = (ColorPanelView) view
								.findViewById(R.id.colorPanelView1);
						panel.setColor(colorDialog.getColor());

						// The color is saved through a fresh editor from prefs, not through
						// SettingUtility.editor.
						Editor editor = prefs.edit();
						editor.putInt("color_" + position,
								colorDialog.getColor());
						editor.commit();

					}
				});
		// Cancel has an empty handler, so the dialog just closes and nothing is stored.
		colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		colorDialog.show();
	}

	private String colorToHexString(int color) {
		// The alpha byte is dropped, so an opaque 0xFF336699 prints as "#336699".
		return String.format("#%06X", (0xFFFFFF & color));
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onBackPressed() {
		// The period is saved after super.onBackPressed; the fields stay readable while the
		// activity finishes.
		super.onBackPressed();
		int period=0;
		try {
			// Empty or non-numeric text leaves period at 0. Any value below 5 then becomes 10: ""
			// gives 10, "3" gives 10, and "7" stays 7.
			period=Integer.valueOf(txtPeriod.getText().toString());
		} catch (Exception e) {
		}
		if(period < 5)
			period=10;
		
		SettingUtility.editor.putInt("shiftPeriod",period);
		SettingUtility.editor.commit();
	}
	
}
