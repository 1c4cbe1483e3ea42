/*
 * Turns any check change in a RadioGroup into a "radio_changed" broadcast for RadioChangeReceiver;
 * group and checkedId are not used.
 */
package com.draberen.appstore.ui.fragment;

import android.content.Intent;
import android.widget.RadioGroup;

final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MyAppFragment fragment;

    RadioCheckedListener(MyAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // 广播状态变化
        fragment.mContext.sendBroadcast(new Intent("com.draberen.appstore.radio_changed"));
    }
}
