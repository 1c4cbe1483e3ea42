/*
 * Receives the file list produced by one background download query.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import java.util.ArrayList;

public interface QueryCallback {

	void onResult(ArrayList<DownloadedInfo> arraylist);

}
