package com.fentalix.custom.view;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.fentalix.custom.utils.Constants;
import com.fentalix.custom.utils.Key;

/**
 * The venue (or coach) search's location: after the province and city, it picks a region and
 * keeps the three under the search type's keys (extra seeking_type).
 */
public class SeekingCityView extends CitiesView {

	@Override
	protected void onCityPicked(final String province, final String city) {
		List<String> regions = mRegions.get(province).get(city);
		showList(mCityList, regions);
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = getIntent().getStringExtra(Constants.SEEKING_TYPE);
				getSharedPreferences(Key.PREF_NAME, Context.MODE_PRIVATE).edit()
						.putString(type + "_province", province)
						.putString(type + "_city", city)
						.putString(type + "_region", (String) parent.getItemAtPosition(position))
						.commit();
				finish();
			}
		});
	}
}
