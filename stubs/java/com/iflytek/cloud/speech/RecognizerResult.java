/* Stand-in for the iFlytek SDK's RecognizerResult: one dictation result as JSON text. */
package com.iflytek.cloud.speech;

public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
