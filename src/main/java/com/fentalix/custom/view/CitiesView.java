/*
 * Loads the shipped region list into nested maps that keep insertion order. It shows the provinces
 * in one list and, after a province tap, that province's cities in a second list; a city tap hands
 * the province and city to onCityPicked. The maps are filled once in onCreate, before any list is
 * shown. Subclasses read mRegions and reuse showList and mCityList to add further steps.
 */
package com.fentalix.custom.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fentalix.custom.R;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.utils.Utils;

/**
 * Picks a province, then one of its cities, from the region list the app ships
 * (assets/regions.txt, one "province,city,region" line each) and keeps them as the user's
 * location.
 */
public class CitiesView extends AbstractView {
	private static final String TAG = "CitiesView";
	/**
	 * province -> city -> regions, in the list's order.
	 */
	protected LinkedHashMap<String, LinkedHashMap<String, List<String>>> mRegions =
			new LinkedHashMap<String, LinkedHashMap<String, List<String>>>();
	protected ListView mProvinceList, mCityList;
	protected String mProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cities_layout);
		// Must run before the province list is built from the map's keys; if the asset cannot be
		// read, the map stays empty and so does the list.
		readRegions();
		mProvinceList = (ListView) findViewById(R.id.province);
		mCityList = (ListView) findViewById(R.id.city);
		showList(mProvinceList, new ArrayList<String>(mRegions.keySet()));
		mProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mProvince = (String) parent.getItemAtPosition(position);
				// The tapped item comes from a list built from exactly the map's keys, so the
				// lookup finds a city map.
				showList(mCityList, new ArrayList<String>(mRegions.get(mProvince).keySet()));
				// Set again on each province tap; it reads mProvince when a city is tapped, so it
				// uses the province chosen last.
				mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						onCityPicked(mProvince, (String) parent.getItemAtPosition(position));
					}
				});
			}
		});
	}

	protected void showList(ListView list, List<String> items) {
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}

	/**
	 * Keeps the province and city as the user's location and closes.
	 */
	protected void onCityPicked(String province, String city) {
		Utils utils = new Utils(this);
		utils.setUserProvince(province);
		utils.setUserCity(city);
		finish();
	}

	private void readRegions() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("regions.txt"), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(",");
				// Lines with fewer than three comma-separated fields, such as blank lines, are
				// skipped; fields after the third are ignored.
				if (parts.length < 3) {
					continue;
				}
				// A province or city gets its position when it first appears, and later lines add
				// to that entry.
				if (!mRegions.containsKey(parts[0])) {
					mRegions.put(parts[0], new LinkedHashMap<String, List<String>>());
				}
				LinkedHashMap<String, List<String>> cities = mRegions.get(parts[0]);
				if (!cities.containsKey(parts[1])) {
					cities.put(parts[1], new ArrayList<String>());
				}
				// A repeated line adds its region again; nothing removes duplicates.
				cities.get(parts[1]).add(parts[2]);
			}
			reader.close();
		} catch (IOException e) {
			// A read failure is only logged; the regions read before it stay in the map.
			MyLog.e(TAG, "readRegions", e);
		}
	}
}
