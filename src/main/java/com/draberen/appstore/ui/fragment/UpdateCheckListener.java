/*
 * Opens a fixed activity in another package through an explicit MAIN intent, then finishes the
 * current activity.
 */
package com.draberen.appstore.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;

final class UpdateCheckListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;

    UpdateCheckListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 打开检测升级界面
        Intent intent = new Intent();
        // startActivity throws ActivityNotFoundException if that component is not installed, and
        // finish() is then not reached.
        intent.setClassName("com.mitara.updater", "com.mitara.updater.UpdatesCheck");
        intent.setAction("android.intent.action.MAIN");
        fragment.mContext.startActivity(intent);
        // 关闭当前页面
        fragment.mActivity.finish();
    }
}
