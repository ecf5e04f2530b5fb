/* Stand-in for the Umeng update SDK's UpdateResponse: the newer release a check found. */
package com.umeng.update;

public class UpdateResponse {
	public final String version;
	public final String updateLog;

	UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
