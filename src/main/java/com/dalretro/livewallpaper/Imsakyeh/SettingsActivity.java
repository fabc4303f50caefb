/*
 * Shows a fixed list of wallpaper settings and turns each tap into one of two things: a
 * single-choice dialog that writes a preference through SettingUtility's shared editor, or the
 * launch of another screen. Location, calculation method, Asr method, language and theme are
 * chosen in dialogs, while preview, colors and notifications open activities by action string.
 * Picking Network or GPS starts a LocationManager search whose listeners store latitude, longitude
 * and the method name, then close the progress and location dialogs. Handlers write through the
 * static SettingUtility.editor, so initEditor must run before values are put, and Write commits
 * them.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalretro.livewallpaper.Imsakyeh.Utility.SettingUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SettingsActivity extends Activity {
	ListView listView;
	SimpleAdapter adapter;
	AlertDialog locationLevelDialog;
	/**
	 * Holds only the most recent progress dialog and stays null until the first search starts.
	 */
	ProgressDialog progressDialog = null;
	LocationManager locationManager = null;
	/**
	 * Starts at -1, so the first method tapped after the screen opens never matches it and always
	 * resets the time adjustments.
	 */
	int currentSelectedItemIndex = -1;// for calc method
	/**
	 * Backing rows for the adapter. Each map holds a header and a description under the two keys
	 * the adapter binds to views.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Set when an entry in the location dialog is tapped, so that a location listener can close
	 * that dialog once a position arrives.
	 */
	DialogInterface locationDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		try {
			listView = (ListView) findViewById(R.id.ListSetting);

			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// The order rows are added here fixes their list positions: 0 location, 1 calculation,
			// 2 Asr, 3 preview, 4 colors, 5 language, 6 theme, 7 notifications. The click handler
			// below branches on those same positions, so reordering or inserting a row must be
			// mirrored there.
			HashMap<String, String> locMap = new HashMap<String, String>();
			locMap.put("setting_header",
					getResources().getString(R.string.location_method));
			locMap.put("setting_desc",
					getResources().getString(
							R.string.choose_your_location_method));
			data.add(locMap);

			HashMap<String, String> calcMap = new HashMap<String, String>();
			calcMap.put("setting_header",
					getResources().getString(R.string.Calculation_Method));
			calcMap.put(
					"setting_desc",
					getResources()
							.getString(
									R.string.Different_methods_to_calculate_Fajr_and_Isha_prayers));
			data.add(calcMap);

			HashMap<String, String> asrMap = new HashMap<String, String>();
			asrMap.put("setting_header",
					getResources().getString(R.string.Asr_Method));
			asrMap.put(
					"setting_desc",
					getResources().getString(
							R.string.The_method_to_calculate_Asr_prayer));
			data.add(asrMap);

			HashMap<String, String> adjMap = new HashMap<String, String>();
			adjMap.put("setting_header",
					getResources().getString(R.string.Prayer_Time_Preview));
			adjMap.put(
					"setting_desc",
					getResources().getString(
							R.string.View_and_edit_prayers_times_manually));
			data.add(adjMap);

			HashMap<String, String> colorDisMap = new HashMap<String, String>();
			colorDisMap.put("setting_header",
					getResources().getString(R.string.Colors_Display));
			colorDisMap.put(
					"setting_desc",
					getResources().getString(R.string.Choose_your_colors_display));
			data.add(colorDisMap);
			
			
			HashMap<String, String> disMap = new HashMap<String, String>();
			disMap.put("setting_header",
					getResources().getString(R.string.Language_Display));
			disMap.put(
					"setting_desc",
					getResources().getString(R.string.Choose_your_language_display));
			data.add(disMap);
			
		
			HashMap<String, String> themeMap = new HashMap<String, String>();
			themeMap.put("setting_header",
					getResources().getString(R.string.Theme_Label));
			themeMap.put(
					"setting_desc",
					getResources().getString(R.string.Choose_your_theme));
			data.add(themeMap);

			HashMap<String, String> notifMap = new HashMap<String, String>();
			notifMap.put("setting_header", "Notifications");
			notifMap.put("setting_desc", "Choose the tone and light of prayer notifications");
			data.add(notifMap);
			
			
			


			// Each row's "setting_header" and "setting_desc" values are copied into the text views
			// with the matching ids in setting_row.
			adapter = new SimpleAdapter(this, data, R.layout.setting_row,
					new String[] { "setting_header", "setting_desc" },
					new int[] { R.id.setting_header, R.id.setting_desc });
			// Bind to our new adapter.
			listView.setAdapter(adapter);

			// Each if tests one row position from the fixed order built above, so at most one
			// branch runs per tap.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					if (position == 0) // Location method
					{
						final CharSequence[] items = {
								getResources().getString(R.string.Network),
								getResources().getString(R.string.GPS),
								getResources().getString(R.string.Manually) };

						AlertDialog.Builder builder = new AlertDialog.Builder(
								view.getContext());
						// Prepares the shared editor that the location listeners later write into,
						// so it has run before any search can deliver a position.
						SettingUtility.initEditor(view.getContext());
						builder.setTitle(getResources().getString(
								R.string.Select_Location_Method));
						// getLocationMethodItemIndex returns -1 when nothing is stored, which
						// leaves every choice unchecked.
						builder.setSingleChoiceItems(items,
								getLocationMethodItemIndex(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {
										// The dialog is not dismissed here, so it stays open while
										// Network or GPS is searching until a listener closes it
										// through this field.
										locationDialog = dialog;
										switch (item) {
										case 0:
											// Choosing Network first stops any GPS search still
											// running, so that only the network listener can store
											// a result.
											if (locationManager != null
													&& locationListener != null) {
												locationManager
														.removeUpdates(locationListener);
											}
											findLocationByNetwork();
											break;
										case 1:
											if (locationManager != null
													&& networkLocationListener != null) {
												locationManager
														.removeUpdates(networkLocationListener);
											}
											findLocationByGPS();
											break;
										case 2:
											// Manual entry stops both searches before handing over
											// to the screen that finds a location by name.
											if (locationManager != null) {
												if (locationListener != null) {
													locationManager
															.removeUpdates(locationListener);
												}
												
												if(networkLocationListener != null) {
													locationManager
													.removeUpdates(networkLocationListener);
												}
												
												
											}
											startActivity(new Intent(
													"com.dalretro.livewallpaper.Imsakyeh.SearchLocationByNameActivity"));
											break;
										default:
											break;
										}
										// Commits whatever is pending in the shared editor. The
										// chosen method name itself is stored only when a listener
										// receives a position.
										SettingUtility.Write();
									}
								});

						locationLevelDialog = builder.create();
						locationLevelDialog.show();

					}

					if (position == 1)// Calculation Method
					{
						final CharSequence[] items = getResources()
								.getStringArray(R.array.CalculationMethodsArray);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								view.getContext());
						SettingUtility.initEditor(view.getContext());
						builder.setTitle(getResources().getString(
								R.string.Select_Calculation_Method));
						builder.setSingleChoiceItems(items,
								getCalcMethodCheckedItemIndex(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {
										// Example: the stored method is Egypt, so index 2 is
										// checked; tapping Egypt as the first choice still resets,
										// because -1 differs from 2, and a second tap on Egypt in
										// the same screen does not.
										if (currentSelectedItemIndex != item) {
											resetTimeAdjustment();
											currentSelectedItemIndex = item;
										}

										// Case numbers follow the order of
										// CalculationMethodsArray, and the stored names must match
										// the ones getCalcMethodCheckedItemIndex maps back to
										// indexes.
										switch (item) {
										case 0:
											SettingUtility.editor.putString(
													"method", "Jafari");
											break;
										case 1:
											SettingUtility.editor.putString(
													"method", "ISNA");
											break;
										case 2:
											SettingUtility.editor.putString(
													"method", "Egypt");
											break;
										case 3:
											SettingUtility.editor.putString(
													"method", "Karachi");
											break;
										case 4:
											SettingUtility.editor.putString(
													"method", "Makkah");
											break;
										case 5:
											SettingUtility.editor.putString(
													"method", "MWL");
											break;
										case 6:
											SettingUtility.editor.putString(
													"method", "Tehran");
											break;
										case 7:
											SettingUtility.editor
													.putString(
															"method",
															"Ministry of Awqaf, Jordan");
											break;
										default:
											break;
										}
										SettingUtility.Write();

										// Unlike the location dialog, this one closes on the first
										// tap because the choice is stored and committed right
										// away.
										dialog.dismiss();
									}
								});

						AlertDialog levelDialog = builder.create();

						levelDialog.show();
					}

					if (position == 2)// Asr method
					{

						final CharSequence[] items = getResources()
								.getStringArray(R.array.AsrCalculationMethodArray);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								view.getContext());
						SettingUtility.initEditor(view.getContext());
						builder.setTitle(getResources().getString(
								R.string.Select_Asr_Method));
						// getAsrCheckedItemIndex checks Shafii for any value other than Hanafi,
						// including a missing one.
						builder.setSingleChoiceItems(items,
								getAsrCheckedItemIndex(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {

										switch (item) {
										case 0:
											SettingUtility.editor.putString(
													"Asr Method", "Shafii");
											break;
										case 1:
											SettingUtility.editor.putString(
													"Asr Method", "Hanafi");
											break;
										default:
											break;
										}
										SettingUtility.Write();

										dialog.dismiss();
									}
								});

						AlertDialog levelDialog = builder.create();
						levelDialog.show();

					}
					if (position == 3) {
						// Opens the target by action string, so that activity must declare this
						// action to be found; rows 4 and 7 work the same way.
						startActivity(new Intent(
								"com.dalretro.livewallpaper.Imsakyeh.PrayerTimesPreviewActivity"));
					}

					if (position == 4) {
						startActivity(new Intent("ColorDisplayActivity"));
					}
					if (position == 5) {
						final CharSequence[] items = { " العربية ", " English " };

						AlertDialog.Builder builder = new AlertDialog.Builder(
								view.getContext());
						SettingUtility.initEditor(view.getContext());
						builder.setTitle(getResources().getString(
								R.string.Select_The_Language));
						
						// Index 0 means Arabic and 1 English, both for this preselection and for
						// the switch below.
						boolean def = SettingUtility.ReadBoolen("isArabic");
						int i = 1;//English
						if (def)
							i = 0;//Arabic
						
						
						
						builder.setSingleChoiceItems(items, i ,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {

										switch (item) {
										case 0:
											SettingUtility.editor.putBoolean(
													"isArabic", true);
											break;
										case 1:
											SettingUtility.editor.putBoolean(
													"isArabic", false);
											break;
										default:
											break;
										}
										SettingUtility.Write();

										dialog.dismiss();
									}
								});

						AlertDialog levelDialog = builder.create();
						levelDialog.show();
					}
					
					if (position == 6) {
						final CharSequence[] items = getResources()
								.getStringArray(R.array.ThemeArray);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								view.getContext());
						SettingUtility.initEditor(view.getContext());
						builder.setTitle(getResources().getString(
								R.string.Select_Theme));
						// Case 0 must stay Ramadan and case 1 Daily to agree with getThemeIndex
						// and with the order of ThemeArray.
						builder.setSingleChoiceItems(items, getThemeIndex(), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {

										switch (item) {
										case 0:
											SettingUtility.editor.putString(
													"ThemeLWP", "Ramadan");
											break;
										case 1:
											SettingUtility.editor.putString(
													"ThemeLWP", "Daily");
											break;
										default:
											break;
										}
										SettingUtility.Write();

										dialog.dismiss();
									}
								});

						AlertDialog levelDialog = builder.create();
						levelDialog.show();
					}
					
					
					
					if (position == 7) {
						startActivity(new Intent(
								"com.dalretro.livewallpaper.Imsakyeh.NotificationSettings"));
					}
				}
			});

		} catch (Exception e) {
			// A failure while building the list is shown as a toast with the exception text
			// instead of closing the screen; rows added before it stay in data.
			e.printStackTrace();
			Toast.makeText(SettingsActivity.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// A location search still running stops with the screen.
		if (locationManager != null) {
			// Both listeners are removed whichever search ran, since either may still be
			// registered when the screen goes away.
			locationManager.removeUpdates(locationListener);
			locationManager.removeUpdates(networkLocationListener);
		}
		super.onDestroy();
	}

	/**
	 * Compares the name of the default locale's language, as that locale displays it, with the
	 * Arabic name and puts the result under "isArabic". The value is only put, not committed; a
	 * later Write commits it.
	 */
	private boolean isSystemLocaleArabic() {
		SettingUtility.initEditor(this.getBaseContext());
		if (Locale.getDefault().getDisplayLanguage()
				.equalsIgnoreCase("العربية")) {
			SettingUtility.editor.putBoolean("isArabic", true);
			return true;
		} else {
			SettingUtility.editor.putBoolean("isArabic", false);
			return false;
		}
	}

	/**
	 * Clears data, which is the same list the adapter holds, refills the first six rows and asks
	 * the adapter to redraw. The theme and notification rows are not added back here.
	 */
	private void RefreshList() {
		data.clear();

		HashMap<String, String> locMap = new HashMap<String, String>();
		locMap.put("setting_header",
				getResources().getString(R.string.location_method));
		locMap.put("setting_desc",
				getResources().getString(R.string.choose_your_location_method));
		data.add(locMap);

		HashMap<String, String> calcMap = new HashMap<String, String>();
		calcMap.put("setting_header",
				getResources().getString(R.string.Calculation_Method));
		calcMap.put(
				"setting_desc",
				getResources()
						.getString(R.string.Different_methods_to_calculate_Fajr_and_Isha_prayers));
		data.add(calcMap);

		HashMap<String, String> asrMap = new HashMap<String, String>();
		asrMap.put("setting_header",
				getResources().getString(R.string.Asr_Method));
		asrMap.put("setting_desc",
				getResources()
						.getString(R.string.The_method_to_calculate_Asr_prayer));
		data.add(asrMap);

		HashMap<String, String> adjMap = new HashMap<String, String>();
		adjMap.put("setting_header",
				getResources().getString(R.string.Prayer_Time_Preview));
		adjMap.put(
				"setting_desc",
				getResources().getString(
						R.string.View_and_edit_prayers_times_manually));
		data.add(adjMap);

		HashMap<String, String> colorDisMap = new HashMap<String, String>();
		colorDisMap.put("setting_header",
				getResources().getString(R.string.Colors_Display));
		colorDisMap.put("setting_desc",
				getResources().getString(R.string.Choose_your_colors_display));
		data.add(colorDisMap);

		
		HashMap<String, String> disMap = new HashMap<String, String>();
		disMap.put("setting_header",
				getResources().getString(R.string.Language_Display));
		disMap.put(
				"setting_desc",
				getResources().getString(R.string.Choose_your_colors_display));
		data.add(disMap);
		((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Zeroes the six per-prayer adjustment values and commits them together, so manual offsets set
	 * under one calculation method are not applied to another.
	 */
	public void resetTimeAdjustment() {
		SettingUtility.initEditor(getBaseContext());
		SettingUtility.editor.putInt("Fajr Time Adjustment value", 0);
		SettingUtility.editor.putInt("Sunrise Time Adjustment value", 0);
		SettingUtility.editor.putInt("Duhr Time Adjustment value", 0);
		SettingUtility.editor.putInt("Asr Time Adjustment value", 0);
		SettingUtility.editor.putInt("Maghreb Time Adjustment value", 0);
		SettingUtility.editor.putInt("Esha Time Adjustment value", 0);
		SettingUtility.Write();
	}

	/**
	 * Maps the stored method name back to its dialog index. A missing, empty or unknown value
	 * leaves 2, so Egypt, which Manager.getMethodNumber then uses, is shown as checked.
	 */
	private int getCalcMethodCheckedItemIndex() {
		int i = 2;
		if (SettingUtility.contains("method")) {
			String method = SettingUtility.Read("method");
			if (!method.equals("")) {
				if (method.equals("Jafari"))
					i = 0;
				else if (method.equals("ISNA"))
					i = 1;
				else if (method.equals("Egypt"))
					i = 2;
				else if (method.equals("Karachi"))
					i = 3;
				else if (method.equals("Makkah"))
					i = 4;
				else if (method.equals("MWL"))
					i = 5;
				else if (method.equals("Tehran"))
					i = 6;
				else if (method.equals("Ministry of Awqaf, Jordan"))
					i = 7;
			}
		}
		return i;
	}

	/**
	 * Returns 1 only for Hanafi; anything else maps to Shafii at 0.
	 */
	private int getAsrCheckedItemIndex() {
		int i = 0;
		String asrMethod = SettingUtility.Read("Asr Method");
		if (asrMethod.equals("Shafii"))
			i = 0;
		else if (asrMethod.equals("Hanafi"))
			i = 1;
		return i;
	}

	/**
	 * Returns 0 only for Ramadan; every other stored value, including a missing one, maps to Daily
	 * at 1.
	 */
	private int getThemeIndex() {
		String theme = SettingUtility.Read("ThemeLWP");
		if(theme.equals("Ramadan"))
			return 0;
		return 1;
	}

	/**
	 * Maps the stored location method to its dialog index. An empty or unknown value gives -1, and
	 * a failure while reading gives -1 after a toast.
	 */
	private int getLocationMethodItemIndex() {
		int i = -1;

		try {
			String locationMethod = SettingUtility.Read("locationMethod");
			if (!locationMethod.equals("")) {
				if (locationMethod.equals("Network"))
					i = 0;
				else if (locationMethod.equals("GPS"))
					i = 1;
				else if (locationMethod.equals("Manually"))
					i = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(SettingsActivity.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
		return i;
	}

	private void findLocationByGPS() {
		try {

			// The manager is fetched again here, replacing the one from onCreate, so the removals
			// elsewhere act on this instance.
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);

			// Updates are asked for no more often than every 100 ms and 10 m. The progress dialog
			// appears only after the request is made; with GPS off, just a toast is shown.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 100, 10,
						locationListener);
				showProgressDialog();
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.Please_turn_on_the_GPS_first),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(SettingsActivity.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void findLocationByNetwork() {
		try {
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);

			boolean isAv = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// A network search needs both the provider enabled and an active connection. When
			// either is missing, each failing condition shows its own toast, so both can appear
			// together.
			if(isAv && isOnline())
			{
				// Here the progress dialog is shown before the request, the reverse of the GPS
				// path.
				showProgressDialog();
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 20, 10,
						networkLocationListener);
			}else{
			
			if(!isOnline())
				Toast.makeText(this, "There is no network connection", Toast.LENGTH_LONG).show();
			
			if (!isAv) {
				Toast.makeText(this, getResources().getString(R.string.UnableToFindLocation), Toast.LENGTH_LONG).show();
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(SettingsActivity.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(SettingsActivity.this, "",
				getResources().getString(R.string.loading), true);
		// Cancelable, so Back closes it, and any close runs the dismiss listener below, which
		// stops both searches.
		progressDialog.setCancelable(true);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			// Runs on every close, including the programmatic one a listener makes after storing a
			// position, so searches end however the dialog goes away.
			public void onDismiss(DialogInterface dialog) {
				if (locationManager != null) {
					if (locationListener != null) {

						locationManager.removeUpdates(locationListener);
						
					}
					if(networkLocationListener != null)
					{
						locationManager.removeUpdates(networkLocationListener);
						
					}
				}
			}
		});
	}

	private void dismissProgressDialog() {
		// Does nothing when no dialog was ever shown or it is already closed.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * GPS listener: the first position stores the coordinates and the "GPS" method, closes both
	 * dialogs and unregisters itself, so later updates are ignored.
	 */
	final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {

			try {

				if (!location.equals(null)) {
					
					

					double longitude = location.getLongitude();

					double latitude = location.getLatitude();

					// The double is turned into a Float through its decimal text, so only float
					// precision is kept, about seven significant digits; 35.6891975 is stored as
					// roughly 35.6892.
					SettingUtility.editor.putFloat("Longitude", Float.valueOf(longitude + ""));
					SettingUtility.editor.putFloat("Latitude", Float.valueOf(latitude + ""));
					// The coordinates are committed first; the method name follows in a separate
					// Write after the toast.
					SettingUtility.Write();
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.locationSetSuccessfully),
							Toast.LENGTH_LONG).show();
					SettingUtility.editor.putString("locationMethod", "GPS");
					SettingUtility.Write();

					// Dismissing the progress dialog also runs its dismiss listener, which already
					// removes both listeners before the explicit removal below.
					dismissProgressDialog();
					// Closes the location chooser that was left open while searching.
					locationDialog.dismiss();
					if (locationManager != null && locationListener != null) {

						locationManager.removeUpdates(locationListener);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SettingsActivity.this, e.toString(),
						Toast.LENGTH_LONG).show();

				// Closing the progress dialog here also stops both searches through its dismiss
				// listener, so a failed update is not retried.
				dismissProgressDialog();
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Network listener: follows the GPS flow but stores "Network" as the method and removes only
	 * itself explicitly.
	 */
	final LocationListener networkLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {

			try {

				if (location != null) {
					
					
					

					double longitude = location.getLongitude();

					double latitude = location.getLatitude();

					// Same conversion as in the GPS listener: float precision, about seven
					// significant digits.
					SettingUtility.editor.putFloat("Longitude", Float.valueOf(longitude + ""));
					SettingUtility.editor.putFloat("Latitude", Float.valueOf(latitude + ""));
					SettingUtility.Write();
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.locationSetSuccessfully),
							Toast.LENGTH_LONG).show();
					// Written and committed after the coordinates, so the stored method changes
					// only after they are saved.
					SettingUtility.editor.putString("locationMethod", "Network");
					SettingUtility.Write();

					dismissProgressDialog();
					locationDialog.dismiss();
					if (locationManager != null && networkLocationListener != null) {

						locationManager.removeUpdates(networkLocationListener);
					}
				}
			} catch (Exception e) {
				// Closing the progress dialog first also ends both searches through its dismiss
				// listener.
				dismissProgressDialog();
				e.printStackTrace();

				Toast.makeText(SettingsActivity.this, e.toString(),
						Toast.LENGTH_LONG).show();
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Returns false when there is no active network or when it is not connected.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnected();
	}

}
