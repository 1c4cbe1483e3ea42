/*
 * Per-row data set as a DownloadItemView's tag: the list position and download id.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

public class ItemTag {
	public int position;
	public long itemId;
}
