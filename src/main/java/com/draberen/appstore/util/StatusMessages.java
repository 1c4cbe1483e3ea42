/*
 * Maps status codes to message strings through the ErrorMessages table of string resource ids,
 * using key 0 as the fallback.
 */
package com.draberen.appstore.util;

import android.content.Context;
import android.text.TextUtils;

import com.draberen.appstore.network.ErrorMessages;

public final class StatusMessages {
	public static boolean hasStatusText(int status) {
		return ErrorMessages.errorMessages.indexOfKey(status) >= 0;
	}

	public static String getStatusText(Context context, int status) {
		// An unknown status, or one whose message is empty, falls back to the text for key 0.
		String statusStr = context.getString(ErrorMessages.errorMessages.get(status, ErrorMessages.errorMessages.get(0)));
		if (TextUtils.isEmpty(statusStr)) {
			statusStr = context.getString(ErrorMessages.errorMessages.get(0));
		}
		return statusStr;
	}
}
