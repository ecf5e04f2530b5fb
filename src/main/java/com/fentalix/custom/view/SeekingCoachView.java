/*
 * Builds Coach objects from a JSON array in the app's assets and shows them through
 * CoachListViewAdapter. Reading and parsing run on the main thread in onCreate. A read or parse
 * failure is logged, and the list shows the coaches parsed before it.
 */
package com.fentalix.custom.view;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.widget.ListView;

import com.fentalix.custom.R;
import com.fentalix.custom.adapter.CoachListViewAdapter;
import com.fentalix.custom.entity.Coach;
import com.fentalix.custom.log.MyLog;

/**
 * Lists the coaches the app ships (assets/coaches.json).
 */
public class SeekingCoachView extends AbstractView {
	private static final String TAG = "SeekingCoachView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seeking_coach);
		ListView list = (ListView) findViewById(R.id.coach_list);
		list.setAdapter(new CoachListViewAdapter(this, readCoaches()));
	}

	private List<Coach> readCoaches() {
		List<Coach> coaches = new ArrayList<Coach>();
		try {
			InputStream in = getAssets().open("coaches.json");
			// The buffer is sized from available() and filled by a single read call.
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			JSONArray array = new JSONArray(new String(data, "utf-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject c = array.getJSONObject(i);
				// Every key is required: getString or getInt throws on a missing key, which ends
				// the loop and keeps the coaches already added. The thirteen values follow the
				// Coach constructor's order.
				coaches.add(new Coach(c.getString("name"), c.getString("gender"), c.getString("avatar"),
						c.getString("photo"), c.getString("seniority"), c.getInt("creditworthiness"),
						c.getString("description"), c.getString("location"), c.getInt("teach_price"),
						c.getInt("partner_price"), c.getInt("appointment_price"), c.getString("venue"),
						c.getString("phone_num")));
			}
		} catch (IOException e) {
			MyLog.e(TAG, "readCoaches", e);
		} catch (JSONException e) {
			MyLog.e(TAG, "readCoaches", e);
		}
		// Never null; the list is empty when the asset cannot be read.
		return coaches;
	}
}
