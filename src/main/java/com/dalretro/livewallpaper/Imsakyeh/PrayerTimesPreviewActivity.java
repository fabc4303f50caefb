/*
 * Shows the day's computed prayer times in a list and lets the user shift each one by up to 60
 * minutes either way. getPrayertimes reads the stored latitude and longitude through
 * SettingUtility and the method numbers and offsets from Manager, then asks PrayTime for the
 * times. onCreate and refreshTimes turn that list into rows. Tapping a row opens a dialog whose OK
 * button stores the minutes under "<name> Time Adjustment value" and rebuilds the list.
 * SettingUtility.initEditor runs first in onCreate, because StoreAdjustmentValue later writes
 * through SettingUtility.editor.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalretro.livewallpaper.Imsakyeh.Utility.Manager;
import com.dalretro.livewallpaper.Imsakyeh.Utility.PrayTime;
import com.dalretro.livewallpaper.Imsakyeh.Utility.SettingUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class PrayerTimesPreviewActivity extends Activity {

	ListView listViewPrayerTimesPreview;
	/**
	 * Holds the dialog opened last by InitializeTimeAdjustmentDialog; the OK and Cancel listeners
	 * dismiss whatever this field holds when they run.
	 */
	AlertDialog alertDialog;
	SimpleAdapter adapter;
	LocationManager locationManager = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.prayertimespreview);
		try {
			SettingUtility.initEditor(this);
			listViewPrayerTimesPreview = (ListView) findViewById(R.id.ListPrayerTimePreview);
			// Null means neither coordinate was stored, and getPrayertimes has already shown a
			// toast; an empty list, from a zero coordinate, just leaves the list view empty.
			ArrayList<String> prayerTimesArrList = getPrayertimes();
			if (prayerTimesArrList != null) {

				ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

				for (int i = 0; i < prayerTimesArrList.size(); i++) {

					// Index 5 is not shown in the list
					if (i != 5) {
						HashMap<String, String> datum = new HashMap<String, String>();
						datum.put("tip", getResources().getString(R.string.Tap_to_adjust_time));
						datum.put("time", prayerTimesArrList.get(i));
						datum.put("title", getPrayerTimeName(i));
						data.add(datum);
					}
				}

				// Each row shows tip, time and title in text01, text02, text03
				adapter = new SimpleAdapter(this, data, R.layout.preview_list,
						new String[] { "tip", "time", "title" }, new int[] {
								R.id.text01, R.id.text02, R.id.text03 });
				listViewPrayerTimesPreview.setAdapter(adapter);
				ActivityCompat.invalidateOptionsMenu(PrayerTimesPreviewActivity.this);
				// Because index 5 is skipped, positions 0 to 4 are times 0 to 4 and position 5 is
				// time 6, which getPrayerTimeName labels Esha. The names passed here are fixed
				// English keys for the stored adjustment, not the localized row titles.
				listViewPrayerTimesPreview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(position == 0){
							InitializeTimeAdjustmentDialog("Fajr");
						}
						if(position == 1){
							InitializeTimeAdjustmentDialog("Sunrise");
						}
						if(position == 2){
							InitializeTimeAdjustmentDialog("Duhr");
						}
						if(position == 3){
							InitializeTimeAdjustmentDialog("Asr");
						}
						if(position == 4){
							InitializeTimeAdjustmentDialog("Maghreb");
						}
						if(position == 5){
							InitializeTimeAdjustmentDialog("Esha");
						}
				}});
			}else{
				return;
			}
		} catch (Exception e) {
			Toast.makeText(PrayerTimesPreviewActivity.this,
					e.toString(), Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Opens a new dialog on every tap and replaces alertDialog, then wires the dialog's views
	 * through adjustTime; prayerName picks the preference key that is read and written.
	 */
	private void InitializeTimeAdjustmentDialog(String prayerName){
		
		//Inflate dialog
		final View addView = LayoutInflater.from(this).inflate(R.layout.timeadjustment, null);
		alertDialog = new AlertDialog.Builder(this)
		.setTitle("Time Adjustment")
		.setView(addView)
		.show();

		
		adjustTime(addView, prayerName);
	}
	
	
	/**
	 * Fills the text box with the stored adjustment for prayerName, or 0 when none is stored. The
	 * four buttons only change that text until OK writes it.
	 */
	private void adjustTime(View addView, final String prayerName){
		try{
			
			final EditText timeValue = (EditText)addView.findViewById(R.id.EditTextTime);
			
			//Set the time value from shared preference
			if(SettingUtility.contains(prayerName + " Time Adjustment value")){
				int timeAdjustmentValue = SettingUtility.ReadInt(prayerName + " Time Adjustment value");
				timeValue.setText(String.valueOf(timeAdjustmentValue));
			}else{
				timeValue.setText("0");
			}
			
			Button btnInc = (Button)addView.findViewById(R.id.btnInc);
			btnInc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Text that does not parse counts as 0, so with "abc" in the box a tap on +
					// shows 1; at 60 the tap does nothing.
					int timeAdjValue = 0;
					try{
						timeAdjValue = Integer.valueOf(timeValue.getText().toString());
					}catch(Exception e){
						
					}
					if(timeAdjValue < 60){
						timeAdjValue++;
						timeValue.setText(String.valueOf(timeAdjValue));
					}
				}
			});
			
			Button btnDec = (Button)addView.findViewById(R.id.btnDec);
			btnDec.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int timeAdjValue = 0;
					try{
						timeAdjValue = Integer.valueOf(timeValue.getText().toString());
					}catch(Exception e){
						
					}
					// At -60 the tap does nothing, so the buttons alone keep the value within
					// -60..60.
					if(timeAdjValue > -60){
						timeAdjValue--;
						timeValue.setText(String.valueOf(timeAdjValue));
					}
				}
			});
			
			Button btnOK = (Button)addView.findViewById(R.id.btnOK);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Typed text can fall outside the button range, so OK checks -60..60 again.
					// Empty text is ignored; text that is no number, such as "-", is invalid.
					if(!timeValue.getText().toString().equals("")){
						int timeAdjValue = Integer.MAX_VALUE;
						try{
							timeAdjValue = Integer.parseInt(timeValue.getText().toString());
						}catch(NumberFormatException e){
							// Left out of range, so it is refused below.
						}
						if(timeAdjValue < -60 || timeAdjValue > 60 )
							Toast.makeText(PrayerTimesPreviewActivity.this, "Invalid Value", Toast.LENGTH_SHORT).show();
						else{
							// The same text already parsed above, so this parse succeeds. Storing
							// comes before refreshTimes, which recomputes the times from scratch.
							StoreAdjustmentValue(prayerName, Integer.valueOf(timeValue.getText().toString()));
							refreshTimes();
							alertDialog.dismiss();
						}				
					}
				}
			});
			
			Button btnCancel = (Button)addView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(PrayerTimesPreviewActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Recomputes the times and sets a new adapter with the same row layout as onCreate; when
	 * getPrayertimes returns null the current list stays as it was.
	 */
	private void refreshTimes(){
		try{
			ArrayList<String> prayerTimesArrList = getPrayertimes();
			if (prayerTimesArrList != null) {

				ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

				for (int i = 0; i < prayerTimesArrList.size(); i++) {

					// Index 5 is not shown in the list
					if (i != 5) {
						HashMap<String, String> datum = new HashMap<String, String>();
						datum.put("tip", "Tap to adjust time");
						datum.put("time", prayerTimesArrList.get(i));
						datum.put("title", getPrayerTimeName(i));
						data.add(datum);
					}
				}

				// Each row shows tip, time and title in text01, text02, text03
				adapter = new SimpleAdapter(this, data, R.layout.preview_list,
						new String[] { "tip", "time", "title" }, new int[] {
								R.id.text01, R.id.text02, R.id.text03 });
				listViewPrayerTimesPreview.setAdapter(adapter);
				listViewPrayerTimesPreview.refreshDrawableState();
				listViewPrayerTimesPreview.invalidate();
				adapter.notifyDataSetChanged();
				ActivityCompat.invalidateOptionsMenu(PrayerTimesPreviewActivity.this);
			}				
		    }catch(Exception e){
		    	e.printStackTrace();
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		    }
	}
	
	/**
	 * Maps an index of the getPrayertimes list to its localized title; index 5 and anything past 6
	 * give an empty string, and the row builders skip 5.
	 */
	private String getPrayerTimeName(int i){
		String name  = "";
		if (i == 0) {
			name = getResources().getString(R.string.Fajr);
		} else if (i == 1) {
			name = getResources().getString(R.string.Sunrise);
		} else if (i == 2) {
			name = getResources().getString(R.string.Duhr);
		} else if (i == 3) {
			name = getResources().getString(R.string.Asr);
		} else if (i == 4) {
			name = getResources().getString(R.string.Maghreb);
		} else if (i == 6) {
			name = getResources().getString(R.string.Esha);
		} 
		
		return name;
	}
	
	/**
	 * Writes through SettingUtility's shared editor, so initEditor must have run; the key is the
	 * same one adjustTime reads.
	 */
	private void StoreAdjustmentValue(String prayerName, int timeAdjValue){		
		SettingUtility.editor.putInt(prayerName + " Time Adjustment value", timeAdjValue);
		SettingUtility.Write();
	}
	
	/**
	 * Returns null only when neither Latitude nor Longitude is stored. It returns an empty list
	 * when either read value is exactly 0, or when an exception is caught before PrayTime returns.
	 * Otherwise it returns the list PrayTime builds.
	 */
	private ArrayList<String> getPrayertimes() {

		ArrayList<String> arr = new ArrayList<String>();
		try {
			// Both keys must be missing for this early return; if only one is stored, the code
			// goes on to read both.
			if(!SettingUtility.contains("Latitude") && !SettingUtility.contains("Longitude")){
				Toast.makeText(this, "Your location has not been set yet, Go to Prayer Time Settings > Location Method to set your location", Toast.LENGTH_LONG).show();
				return null;
			}
			
			double latitude = SettingUtility.ReadFloat("Latitude");
			double longitude = SettingUtility.ReadFloat("Longitude");
			
            int CalcMethodNumber = Manager.getMethodNumber();
    		int AsrCalcMethodNumber = Manager.getAsrMethodNumber();
    		int[] timeAdjustmentOffset = Manager.getTimeAdjustmentOffset();
    		
    		// Calculation method 7 gets extra fixed offsets
    		if(CalcMethodNumber == 7){
    			timeAdjustmentOffset[1] -= 5;
    			timeAdjustmentOffset[2] += 1;
    			timeAdjustmentOffset[4] += 5;
    			timeAdjustmentOffset[6] += 5;
    		}
						
			PrayTime prayerTimes;

			// A coordinate of exactly 0 is treated as no location and yields an empty list rather
			// than times.
			if (latitude == 0 || longitude == 0){
				return arr;
			}else{
				prayerTimes = new PrayTime();
				arr.clear();
				Calendar cal = Calendar.getInstance();
				
				TimeZone tz = TimeZone.getDefault(); 
				
				// The offset in hours, half hours kept: a raw offset of 3h30m (12,600,000 ms)
				// gives 3.5, and one hour is added while daylight time is in effect.
				double TimeZoneOffset = tz.getRawOffset() / (60*60*1000.0);
				if(tz.inDaylightTime(cal.getTime())){
					TimeZoneOffset += 1;
				}

				arr = prayerTimes.myGetPrayerTimes(latitude, longitude,
						TimeZoneOffset, CalcMethodNumber, timeAdjustmentOffset, AsrCalcMethodNumber);
				return arr;
			}
		    } catch(Exception e){
		    	e.printStackTrace();
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		    }
		return arr;
	}

}
