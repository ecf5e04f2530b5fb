/* Stand-in for the iFlytek SDK's SpeechError: why recognition gave no result. */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}
}
