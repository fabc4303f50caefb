/*
 * Looks up places by typed name with the platform Geocoder and saves the one the user taps as the
 * manual location. A tap on the search button shows a progress dialog and starts a thread that
 * asks for up to MAX_RESULT matches. The thread posts the outcome back to the UI thread, where
 * matches fill the list through MyArrayAdapter. Picking a row stores its latitude and longitude as
 * floats and locationMethod "Manually", then finishes the activity. The progressDialog field is
 * shared by the show and dismiss helpers.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretro.livewallpaper.Imsakyeh.Utility.SettingUtility;

import java.io.IOException;
import java.util.List;

public class SearchLocationByNameActivity extends Activity {
	
	EditText searchText;
	Button searchButton;
	ListView listviewResult;
	Geocoder myGeocoder;
	static final String DEFAULT_SEARCH = "";
	static final int MAX_RESULT = 10;
	
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_search);
		searchText = (EditText)findViewById(R.id.searchtext);
		searchText.setText(DEFAULT_SEARCH);
		searchButton = (Button)findViewById(R.id.searchbutton);
		listviewResult = (ListView)findViewById(R.id.listviewresult);
		
		searchButton.setOnClickListener(searchButtonOnClickListener);
		
		myGeocoder = new Geocoder(this);
		
		// Only a warning: the search button stays active either way.
		if(!Geocoder.isPresent()){
			Toast.makeText(this, "Sorry! Geocoder service not Present.", Toast.LENGTH_LONG).show();
		}
	}
	
	View.OnClickListener searchButtonOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			// The progress dialog opens before the lookup. Each exit path below (results, no
			// results, IOException) dismisses it. The lookup may wait on the network, so it runs
			// off the UI thread and hands its answer back to it.
			showProgressDialog();
			final String searchString = searchText.getText().toString();
			new Thread(new Runnable() {
				public void run() {
					searchFromLocationName(searchString);
				}
			}).start();
		}};
		
		/**
		 * Runs on the worker thread, so every view change and toast goes through runOnUiThread;
		 * result is final so the posted code and the click listener can read it.
		 */
		private void searchFromLocationName(String name){
			try {
				final List<Address> result = myGeocoder.getFromLocationName(name, MAX_RESULT);
				runOnUiThread(new Runnable() {
				public void run() {
				// A null list is handled the same as an empty one: a toast and no new adapter.
				if(result != null && !result.isEmpty()){
					MyArrayAdapter adapter = new MyArrayAdapter(
							SearchLocationByNameActivity.this, android.R.layout.simple_list_item_1, result);
					listviewResult.setAdapter(adapter);	
					dismissProgressDialog();
					
					listviewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Address selectedAddress = (Address) listviewResult.getItemAtPosition(position);
							// The tapped item comes from the adapter built on result, so this
							// check holds for any row.
							if(result.contains(selectedAddress)){
								SettingUtility.initEditor(SearchLocationByNameActivity.this);
								// The double goes through its string form to a float, so 35.6892
								// becomes 35.6892f. These are the float keys
								// PrayerTimesPreviewActivity reads with ReadFloat, and digits past
								// float precision are lost.
								SettingUtility.editor.putFloat("Longitude", Float.valueOf(selectedAddress.getLongitude() + ""));
					    		SettingUtility.editor.putFloat("Latitude", Float.valueOf(selectedAddress.getLatitude() + ""));
					    		SettingUtility.editor.putString("locationMethod", "Manually");
					    		SettingUtility.Write();
					    		// No result is handed back; only the stored preferences carry the
					    		// choice.
					    		SearchLocationByNameActivity.this.finish();
							}
						}
					});
				}else{
					Toast.makeText(SearchLocationByNameActivity.this, "No matches were found or there is no backend service!", Toast.LENGTH_LONG).show();
					dismissProgressDialog();
				}
				}});
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				public void run() {
				dismissProgressDialog();
				Toast.makeText(SearchLocationByNameActivity.this, "The network is unavailable or any other I/O problem occurs!", Toast.LENGTH_LONG).show();
				}});
			}		
		}
		
		
		public class MyArrayAdapter extends ArrayAdapter<Address>{
			Context mycontext;
			public MyArrayAdapter(Context context, int textViewResourceId,
					List<Address> objects) {
				super(context, textViewResourceId, objects);
				mycontext = context;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each row is a new TextView and convertView is not reused; a missing feature or
				// country name shows as the text "null" through string concatenation.
				String addressLine = getItem(position).getFeatureName() + "-" + getItem(position).getCountryName();
				TextView rowAddress = new TextView(mycontext);
				rowAddress.setText(addressLine);
				// setHeight takes pixels, so each row is 55 px high whatever the screen density.
				rowAddress.setHeight(55);
				return rowAddress;
			}
			
		}
		
		private void showProgressDialog() {

		progressDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.loading), true);

		// Cancelable lets the back key close the dialog while the lookup still runs; the result is
		// still posted afterward.
		progressDialog.setCancelable(true);

		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

		}

		});

		}
		/**
		 * The null and isShowing checks let each result path call this even when no dialog was
		 * shown or the user already cancelled it.
		 */
		private void dismissProgressDialog() {
		if(progressDialog != null && progressDialog.isShowing())

		progressDialog.dismiss();
		}
}
