/*
 * Wraps a click listener so the menu is dismissed first and the wrapped listener then receives the
 * same clicked view.
 */
package com.draberen.appstore.ui.dialog;

import android.view.View;

//菜单点击监听器
final class MenuClickListener implements View.OnClickListener {
    final MenuDialog menu;
    private final View.OnClickListener listener;

    MenuClickListener(MenuDialog menuDialog, View.OnClickListener onClickListener) {
        this.menu = menuDialog;
        this.listener = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        this.menu.dismiss();
        this.listener.onClick(view);
    }
}
