/*
 * Reacts to a broadcast from the upload step: any intent it receives hides the activity's upload
 * progress, and the upload-success action also clears the form and closes the activity.
 */
package com.draberen.feedbackhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UploadSuccessReceiver extends BroadcastReceiver {
    static final String ACTION_UPLOAD_SUCCESS = "smartisan.intent.action.BUGREPORT.REPORT_UPLOAD_SUCCESS";
    final FeedbackActivity activity;

    UploadSuccessReceiver(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	String action = intent!= null? intent.getAction():null;
	    activity.uploadProgress.hide();
	    // Other actions, or a null intent, only hide the progress and leave the form filled.
	    if(ACTION_UPLOAD_SUCCESS.equals(action)){
		    activity.feedbackFragment.clearForm();
		    activity.finish();
	    }
    }
}
