/*
 * Handles a tap on the cloud account register row of the settings screen. It opens the accounts
 * activity of the com.draberen.cloudsync package in register mode, with a pop-up entry animation.
 */
package com.draberen.appstore.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.draberen.appstore.R;

final class CloudRegisterClickListener implements View.OnClickListener {
	CloudRegisterClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	final SettingsActivity activity;

	@Override
	public final void onClick(View view) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setComponent(new ComponentName("com.draberen.cloudsync",
					"com.draberen.accounts.AccountsActivity"));
			intent.putExtra("smartisan_origin_app_tag", "to_register");
			intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID",
					new int[] { 0, R.anim.slide_down_out });
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.pop_up_in,
					R.anim.fake_anim);
		} catch (ActivityNotFoundException e) {
			// When that package or activity is not installed, startActivity throws, and the
			// register page opens in a browser instead.
			activity.openRegisterPage();
		}
	}
}
