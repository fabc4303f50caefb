/*
 * Shows two setting rows, notification tone and LED color, and saves choices under "Notification
 * sound" and "LED color". Each row's header text is rebuilt from the stored value by RefreshList,
 * which refills the shared data list and notifies the adapter after every change. Tapping row 0
 * launches the system ringtone picker with request code 5, and onActivityResult saves the picked
 * URI or the marker "Silent". Tapping row 1 opens a five-color single-choice dialog whose chosen
 * index is saved as an int.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalretro.livewallpaper.Imsakyeh.Utility.Manager;
import com.dalretro.livewallpaper.Imsakyeh.Utility.SettingUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationSettings extends Activity {

	SimpleAdapter adapter;
	ArrayList<HashMap<String, String>> data;

	ListView listView;

	DialogInterface ledColorDialog;
	AlertDialog ledColorLevelDialog;
	ProgressDialog progressDialog = null;
	LocationManager locationManager = null;

	int currentSelectedItemIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		try {
			listView = (ListView) findViewById(R.id.ListSetting);
			data = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> notifSoundMap = new HashMap<String, String>();
			notifSoundMap.put("setting_header", "NOTIFICATION TONE: "
					+ this.getSelectedNotificationSound());
			notifSoundMap.put("setting_desc",
					"Select a sound of prayers notifications");
			data.add(notifSoundMap);

			HashMap<String, String> notifLEDColorMap = new HashMap<String, String>();
			notifLEDColorMap.put("setting_header", "LIGHT: "
					+ this.getSelectedLEDColorName());
			notifLEDColorMap.put("setting_desc",
					"Choose a color to blink for notifications");
			data.add(notifLEDColorMap);

			// The map keys "setting_header" and "setting_desc" are bound to the row's two text
			// views in this order.
			adapter = new SimpleAdapter(this, data, R.layout.setting_row,
					new String[] { "setting_header", "setting_desc" },
					new int[] { R.id.setting_header, R.id.setting_desc });

			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (position == 0) {

						// The stored marker "Silent" becomes null, so the picker opens with no
						// current tone selected.
						selectedNotificationTone = Uri
								.parse(Manager.getSelectedNotificationSound());

						if ("Silent".equals(selectedNotificationTone.toString()))
							selectedNotificationTone = null;

						Intent intent = new Intent(
								RingtoneManager.ACTION_RINGTONE_PICKER);
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
								RingtoneManager.TYPE_NOTIFICATION);
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
								"Select Tone");
						intent.putExtra(
								RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
								selectedNotificationTone);
						// Request code 5 must match the check in onActivityResult, or the picked
						// tone is ignored.
						startActivityForResult(intent, 5);

					}
					if (position == 1) {

						// The item order must match the ints 0–4 stored below and the names in
						// getSelectedLEDColorName.
						final CharSequence[] items = { "None", "Red", "Blue",
								"Green", "White" };

						AlertDialog.Builder builder = new AlertDialog.Builder(
								view.getContext());
						SettingUtility.initEditor(view.getContext());

						builder.setTitle("Select notification light color");
						builder.setSingleChoiceItems(items,
								getSelectedLEDColorItemIndex(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {

										ledColorDialog = dialog;

										// Each case stores the item index unchanged. Write runs
										// even for an index outside 0–4, where nothing was put.
										switch (item) {
										case 0:
											SettingUtility.editor.putInt(
													"LED color", 0);
											break;
										case 1:
											SettingUtility.editor.putInt(
													"LED color", 1);
											break;
										case 2:
											SettingUtility.editor.putInt(
													"LED color", 2);
											break;
										case 3:
											SettingUtility.editor.putInt(
													"LED color", 3);
											break;
										case 4:
											SettingUtility.editor.putInt(
													"LED color", 4);
											break;
										}
										SettingUtility.Write();

										// The dialog stays open, but the row header refreshes at
										// once to the new color name.
										RefreshList();
									}
								});

						ledColorLevelDialog = builder.create();
						ledColorLevelDialog.show();

					}

				}

			});
		} catch (Exception e) {
			e.printStackTrace();

			Toast.makeText(NotificationSettings.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void RefreshList() {
		// The same list object is cleared and refilled because the adapter keeps this reference;
		// assigning a new list would not reach it.
		data.clear();
		HashMap<String, String> notifSoundMap = new HashMap<String, String>();
		notifSoundMap.put("setting_header", "NOTIFICATION TONE: "
				+ this.getSelectedNotificationSound());
		notifSoundMap.put("setting_desc",
				"Select a sound of prayers notifications");
		data.add(notifSoundMap);

		HashMap<String, String> notifLEDColorMap = new HashMap<String, String>();
		notifLEDColorMap.put("setting_header", "LIGHT: "
				+ this.getSelectedLEDColorName());
		notifLEDColorMap.put("setting_desc",
				"Choose a color to blink for notifications");
		data.add(notifLEDColorMap);

		SimpleAdapter adapter = (SimpleAdapter) listView.getAdapter();
		adapter.notifyDataSetChanged();
	}

	private String getSelectedLEDColorName() {
		SettingUtility.initEditor(getBaseContext());
		if (SettingUtility.contains("LED color")) {
			int ledColor = SettingUtility.ReadInt("LED color");
			// Stored values outside 0–4 fall through to "None".
			switch (ledColor) {
			case 0:
				return "None";
			case 1:
				return "Red";
			case 2:
				return "Blue";
			case 3:
				return "Green";
			case 4:
				return "White";
			}
		}
		return "None";
	}

	/**
	 * Returns the ringtone's title. Returns "Silent" when nothing is stored, when the stored
	 * marker is "Silent", or when the tone or its title is not found.
	 */
	private String getSelectedNotificationSound() {
		SettingUtility.initEditor(getBaseContext());
		if (SettingUtility.contains("Notification sound")) {
			if (!SettingUtility.Read("Notification sound").equals("Silent")) {
				Ringtone r = RingtoneManager.getRingtone(getBaseContext(),
						Uri.parse(SettingUtility.Read("Notification sound")));
				// getRingtone can return null for a URI it cannot resolve, and the title can be
				// null; both cases fall back to "Silent".
				if (r != null && r.getTitle(getBaseContext()) != null)
					return r.getTitle(getBaseContext());
			}
		}
		return "Silent";
	}

	private int getSelectedLEDColorItemIndex() {
		SettingUtility.initEditor(getBaseContext());
		// The stored index becomes the pre-checked item; it is 0 ("None") when nothing is stored.
		if (SettingUtility.contains("LED color"))
			return SettingUtility.ReadInt("LED color");
		return 0;
	}

	/**
	 * Set by the row 0 click handler just before it is passed as the picker's existing URI.
	 */
	Uri selectedNotificationTone = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// A cancelled picker or any other request code leaves the stored tone unchanged.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 5) {

			try {
				Uri uri = intent
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

				// A null picked URI means the user chose silence, so the "Silent" marker is stored
				// instead of a URI.
				if (uri != null) {
					SettingUtility.initEditor(getBaseContext());
					SettingUtility.editor.putString("Notification sound",
							uri.toString());
					SettingUtility.Write();
					RefreshList();
				} else {
					SettingUtility.initEditor(getBaseContext());
					SettingUtility.editor.putString("Notification sound",
							"Silent");
					SettingUtility.Write();
					RefreshList();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(NotificationSettings.this,
						e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}

}
