/*
 * A bottom-anchored menu dialog with a title, a list filled by a MenuDialogAdapter, two cancel
 * buttons and an optional ok button. Both cancel buttons dismiss through MenuDismissListener
 * unless setCancelListener replaces it, and setOkListener wraps the caller's listener so the menu
 * closes before it runs.
 */
package com.draberen.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.ui.adapter.MenuDialogAdapter;

//菜单对话框类
public final class MenuDialog extends Dialog {
    private Context context;
    private TextView titleView = null;
    private TextView cancelRightButton = null;// 取消按钮
    private TextView cancelLeftButton = null;// 取消按钮
    private TextView okButton;
    private ListView contentList = null;// 内容列表视图
    private View.OnClickListener clickListener = new MenuDismissListener(this);// 对话框隐藏监听器

    public MenuDialog(Context context) {
        super(context, R.style.MenuDialogTheme);// 调用父类方法
        this.context = context;
        // The content must be set before the findViewById calls that follow, which would otherwise
        // find nothing.
        setContentView(R.layout.menu_dialog);
        this.titleView = (TextView) findViewById(R.id.title);
        this.cancelRightButton = (TextView) findViewById(R.id.btn_cancel_right);
        this.cancelRightButton.setOnClickListener(this.clickListener);// 设置按钮监听器
        this.cancelLeftButton = (TextView) findViewById(R.id.btn_cancel_left);
        this.cancelLeftButton.setOnClickListener(this.clickListener);// 设置按钮监听器
        // Runs only after both cancel buttons are found, since it touches both.
        resetButtons();
        this.okButton = (TextView) findViewById(R.id.btn_ok);
        this.contentList = (ListView) findViewById(R.id.content_list);
        this.contentList.setDividerHeight(0);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(-1, -2);
        getWindow().addFlags(262144);// 接收窗口外部的触摸事件
        getWindow().addFlags(131072);// 不与输入法交互
    }

    @Override
    public final void setTitle(int i) {//设置对话框标题
        this.titleView.setText(i);
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    /**
     * Keeps the left cancel button invisible but still laid out and the right one visible;
     * onWindowFocusChanged reapplies this on regaining focus.
     */
    private void resetButtons() {
        this.cancelLeftButton.setVisibility(View.INVISIBLE);
        this.cancelRightButton.setVisibility(View.VISIBLE);
    }

    public final void setAdapter(MenuDialogAdapter adapter) {//设置Adapter
        this.contentList.setVisibility(View.VISIBLE);
        this.contentList.setAdapter(adapter);
        this.contentList.getLayoutParams().height = -2;
        this.contentList.setBackgroundResource(R.drawable.menu_dialog_background);
        // Each call replaces the list's adapter and hands this dialog to the new one.
        adapter.setDialog(this);
    }

    /**
     * Replaces the default dismiss listener on both cancel buttons, so the given listener must
     * dismiss the menu itself if it should close.
     */
    public final void setCancelListener(View.OnClickListener onClickListener) {//设置取消按钮监听器
        this.cancelRightButton.setOnClickListener(onClickListener);
        this.cancelLeftButton.setOnClickListener(onClickListener);
    }

    public final void setOkListener(View.OnClickListener onClickListener) {//设置ok按钮监听器
        // The ok label is always the logout string, whatever listener is passed.
        CharSequence text = this.context.getText(R.string.logout_logout);
        this.okButton.setVisibility(View.VISIBLE);
        this.okButton.setText(text);
        this.okButton.setOnClickListener(new MenuClickListener(this, onClickListener));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus changes nothing; only regaining it resets the buttons.
        if (hasFocus) {
            resetButtons();
        }

    }
}
