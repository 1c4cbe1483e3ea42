/*
 * Host-side operations that swipeable app item views call back into: per-row app actions, a server
 * refresh after an action, radio-button locking, and download status.
 */
package com.draberen.appstore.ui.widget;

import android.view.View;

public abstract interface MyAppActionListener
{

    public abstract void activeRadioButtons();

    public abstract void deleteApp(View view, MyAppSwipeItemView myappswipeitemview);

    public abstract void freezeRadioButtons();

    public abstract void hideApp(View view, MyAppSwipeItemView myappswipeitemview);

    public abstract boolean isMyAppsDownloading();

    public abstract void refreshDataFromServer(int i, Object obj);

    public abstract void showApp(View view, MyAppSwipeItemView myappswipeitemview);

    public abstract void showAppDetailInfo(View view);
}
