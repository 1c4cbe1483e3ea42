/*
 * Names the eight states a download task can be in, from WAIT to DELETE.
 */
package com.draberen.appstore.download.task;

public enum DownloadStatus {
	WAIT, DOWNLOAD, INSTALL, FINISH, FAILED, PAUSED, CANCEL, DELETE
}
