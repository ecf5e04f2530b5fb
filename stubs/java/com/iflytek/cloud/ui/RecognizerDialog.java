/* Stand-in for the iFlytek SDK's RecognizerDialog: there is no speech engine here, so the user types what they would have said. */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {
	private final Context context;
	/** The parameters set so far; no engine reads them. */
	public final Map<String, String> parameters = new HashMap<String, String>();
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		this.context = context;
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** OK hands the typed text on as a dictation result; Cancel or Back hands on an error. */
	public void show() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context)
				.setTitle("Type what you would say")
				.setView(input)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> result(input.getText().toString()))
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> error("cancelled"))
				.setOnCancelListener(dialog -> error("cancelled"))
				.show();
	}

	/** Builds {"ws":[{"cw":[{"w":text}]}]}, the shape of an iFlytek dictation result. */
	private void result(String text) {
		if (listener == null) {
			return;
		}
		String json;
		try {
			JSONObject word = new JSONObject().put("w", text);
			JSONObject slot = new JSONObject().put("cw", new JSONArray().put(word));
			json = new JSONObject().put("ws", new JSONArray().put(slot)).toString();
		} catch (JSONException e) {
			error(e.getMessage());
			return;
		}
		listener.onResult(new RecognizerResult(json), true);
	}

	private void error(String message) {
		if (listener != null) {
			listener.onError(new SpeechError(message));
		}
	}
}
