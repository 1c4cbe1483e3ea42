/*
 * Click listener that only dismisses its menu; MenuDialog installs it on both cancel buttons by
 * default.
 */
package com.draberen.appstore.ui.dialog;

import android.view.View;

//菜单对话框隐藏监听器
final class MenuDismissListener implements View.OnClickListener {
    final MenuDialog menu;

    MenuDismissListener(MenuDialog menuDialog) {
        this.menu = menuDialog;
    }

    @Override
    public final void onClick(View view) {
        this.menu.dismiss();
    }
}
