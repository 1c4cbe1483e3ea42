/*
 * Handles a failed server request for a BaseFragment. The throwable and raw message are parsed
 * into an AppStoreError, and its error code and the request's message type decide the reaction.
 * Code 800 only shows the client update dialog and stops. Otherwise, four codes complete a logout
 * and ask the user to log in again. Any non-empty error text is toasted. Then messageType selects
 * the fragment method that updates the screen for that request.
 */
package com.draberen.appstore.ui.fragment;

import android.text.TextUtils;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.util.ResponseParser;
import com.draberen.appstore.util.ToastUtils;

final class ServerErrorRunnable implements Runnable {

    @Override
     public final void run() {
        AppStoreError apperror = ResponseParser.parseError(fragment.mContext, throwable, message);
        int errorCode = apperror.getErrorCode();
        // Code 800 returns before the logout check, the toast and the dispatch, so no view tied to
        // the request is updated.
        if(errorCode == 800)
            fragment.showClientUpdateDialog();
        else {
            // These four codes complete the logout before showing the no-login dialog, and
            // execution continues into the toast and the switch below.
            if(errorCode == 1000004 || errorCode == 1601 || errorCode == 1106 || errorCode == 1602) {
                fragment.mAccountRequestHelper.completeLogout();
                fragment.showNoLoginAlertDialog(R.string.ERROR_TICKET_INVALID);
            }
            if(!TextUtils.isEmpty(apperror.getErrorMsg()))
                ToastUtils.showToast(fragment.mContext, apperror.getErrorMsg());
            switch (messageType) {
                case 100001:
                case 400001:
                case 600001:
                case 600002:
                case 600003:
                    fragment.showRefreshView();
                    break;
                case 200001:
                case 200002:
                case 300001:
                case 300002:
                case 300003:
                case 400002:
                case 400003:
                case 500002:
                    fragment.refreshViewWithServerError(messageType, apperror);
                    break;
                // The app-info types reuse handleMsgGetAppInfo with the raw message, the same
                // handler ServerResponseRunnable calls on success.
                case 700001:
                case 700002:
                case 700003:
                    fragment.handleMsgGetAppInfo(message);
                    break;
                case 700004:
                case 700005:
                    fragment.handleMsgGetAppCommentsFailed(apperror);
                    break;
                case 700007:
                    fragment.handleMsgAddCommentFailed(apperror, message);
                    break;
                case 700008:
                    fragment.handleMsgGetCommentFailed(apperror, message);
                    break;
                case 700010:
                    BaseFragment.handleMsgWithExtraFailed(fragment, apperror, message, extra);
                    break;
                // 700011 also goes to the success-path updateDeveloperAppsLView with the raw
                // message.
                case 700011:
                    fragment.updateDeveloperAppsLView(message);
                    break;
                case 700012:
                    BaseFragment.handleMsgWithExtraAltFailed(fragment, apperror, message, extra);
                    break;
                // Types not listed here, such as 500001 or 700009, get only the toast.
                default:
                    break;
            }
        }
    }

     ServerErrorRunnable(BaseFragment basefragment, Throwable throwable1, String s, int i, Object obj) {
        fragment = basefragment;
        throwable = throwable1;
        message = s;
        messageType = i;
        extra = obj;
    }

    private final Object extra;
    final BaseFragment fragment;
    private final String message;
    private final int messageType;
    private final Throwable throwable;
}
