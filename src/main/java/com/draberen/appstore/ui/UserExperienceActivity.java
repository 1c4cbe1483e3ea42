/*
 * Shows the user experience plan setting: a titled back control, a content row that opens the plan
 * details, and a switch bound to keyPlanEnable in the com.draberen.appstore.setting preferences.
 * The switch is re-read from preferences in every onResume, so it reflects changes made while the
 * screen was hidden, and setExperienceEnabled writes the same key. finish plays the left_in and
 * right_out transition, the reverse of the pair SettingsActivity uses to open this screen.
 */
package com.draberen.appstore.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.local.AppPreferences;
import com.draberen.appstore.ui.widget.SwitchEx;

public class UserExperienceActivity extends Activity {
	private SwitchEx experienceSwitch = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_experience);
		Resources resources = this.getResources();
		TextView closeView = (TextView) findViewById(R.id.setting_titlebar_back);
		closeView.setBackgroundResource(R.drawable.setting_back_arrow);
		closeView.setText(resources.getString(R.string.title_activity_setting));
		closeView.setOnClickListener(new UserExperienceCloseListener(this));

		TextView tv = (TextView) findViewById(R.id.setting_titlebar_title);
		tv.setText(resources.getString(R.string.user_experience_title_txt));

		RelativeLayout userLayer = (RelativeLayout) findViewById(R.id.user_experience_content);
		userLayer.setOnClickListener(new ExperiencePlanClickListener(this));

		experienceSwitch = (SwitchEx) findViewById(R.id.user_experience_switch);
		experienceSwitch
				.setOnCheckedChangeListener(new UserExperienceCheckListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean experienceEnabled = AppPreferences.getInstance().getBoolean2(
				"keyPlanEnable", "com.draberen.appstore.setting", this);
		if (experienceSwitch != null) {
			experienceSwitch.setChecked(experienceEnabled);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * A static writer for the key that onResume reads, using the activity as the preferences
	 * context.
	 */
	static void setExperienceEnabled(UserExperienceActivity activity, boolean enabled) {
		AppPreferences.getInstance().putBoolean2("keyPlanEnable",
				enabled, "com.draberen.appstore.setting", activity);
	}

	/**
	 * Overriding finish puts the exit animation on every close path, including the back control
	 * and the system back key.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

}
