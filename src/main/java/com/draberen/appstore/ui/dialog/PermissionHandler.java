/*
 * Applies permission fetch results to the permission dialog's state view on the handler's thread.
 */
package com.draberen.appstore.ui.dialog;

import android.os.Handler;
import android.os.Message;

import com.draberen.appstore.util.ResponseParser;

import java.util.List;

final class PermissionHandler extends Handler {
    final InstallPermissionDialog owner;

    PermissionHandler(InstallPermissionDialog installPermissionDialog) {
        this.owner = installPermissionDialog;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Once dismiss() has cleared the dialog, results are ignored.
        if (this.owner.dialog != null) {
            switch (message.what) {
                case 0:// 获取成功
                    List permissions = ResponseParser.parsePermissionList((String) message.obj);
                    // An empty list shows the empty state and a non-empty one fills the list; a
                    // null parse result falls through to case 1 and shows retry as for a failed
                    // fetch.
                    if (permissions != null) {
                        if (permissions != null && permissions.isEmpty()) {
                            owner.updateState(3, null);
                            return;
                        } else {
                            owner.updateState(2, permissions);
                            return;
                        }
                    }

               case 1:// 获取失败
                    owner.updateState(1, null);
                    return;
                default:
                    return;
            }
        }
    }
}
