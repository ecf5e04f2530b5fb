/* Stand-in for the Umeng update SDK's UpdateResponse: the update found by a check (never one here). */
package com.umeng.update;

public class UpdateResponse {
}
