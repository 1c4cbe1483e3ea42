/*
 * Routes a successful server response to the BaseFragment by message type, passing the raw
 * response string and, for two types, an extra object. List and page types go to
 * refreshViewWithServerData. The 7000xx types go to the app-info, comment, score and developer-app
 * handlers. 1000004, 1000005 and 1000007 go to the password and nickname handlers. Any other type
 * is ignored.
 */
package com.draberen.appstore.ui.fragment;

final class ServerResponseRunnable implements Runnable {

    @Override
     public final void run() {
        switch (messageType) {
            case 100001:
            case 200001:
            case 200002:
            case 300001:
            case 300002:
            case 300003:
            case 400001:
            case 400002:
            case 400003:
            case 500001:
            case 500002:
            case 600001:
            case 600002:
            case 600003:
                fragment.refreshViewWithServerData(messageType, message);
                break;
            case 700001:
            case 700002:
            case 700003:
                fragment.handleMsgGetAppInfo(message);
                break;
            case 700004:
            case 700005:
                fragment.handleMsgGetAppCommentsSuccess(message);
                break;
            case 700007:
                fragment.handleMsgAddComment(message);
                break;
            case 700008:
                fragment.handleMsgGetComment(message);
                break;
            case 700009:
                fragment.handleMsgGetAppScoresSuccess(message);
                break;
            // 700010 and 700012 go through static BaseFragment methods that also receive the extra
            // object; no other case reads it.
            case 700010:
                BaseFragment.handleMsgWithExtra(fragment, message, extra);
                break;
            case 700011:
                fragment.updateDeveloperAppsLView(message);
                break;
            case 700012:
                BaseFragment.handleMsgWithExtraAlt(fragment, message, extra);
                break;
            // Here 1000004 is a message type; ServerErrorRunnable compares the same number as an
            // error code.
            case 1000004:
                fragment.handleMsgCheckPassWord(message);
                break;
            case 1000005:
            case 1000007:
                fragment.handleMsgSetNickName(message);
                break;
            default:
                break;
        }
    }

     ServerResponseRunnable(BaseFragment basefragment, int i, String s, Object obj) {
        fragment = basefragment;
        messageType = i;
        message = s;
        extra = obj;
    }

    private final Object extra;
    final BaseFragment fragment;
    private final String message;
    private final int messageType;
}
