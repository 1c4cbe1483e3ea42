/*
 * Shows one of four placeholder states (loading, retry, empty or login) inside a holder inflated
 * from R.layout.state. addStateView adds that holder hidden. Each show method hides all four
 * states, makes its own state visible, fills in its text, icon or listener, and then shows the
 * holder. No other view is touched. The holder passed to the show methods must contain all four
 * state views, because hideAllStates looks up each one.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.appstore.R;

public final class StateViewHelper {

    /**
     * 添加状态视图，并默认隐藏
     */
    public static ViewGroup addStateView(ViewGroup stateHolder) {
        // Layout params of -1 by -1 fill the parent. The view starts GONE, so nothing is shown
        // until a show method is called.
        ViewGroup stateView = (ViewGroup) View.inflate(stateHolder.getContext(), R.layout.state, null);
        stateView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        stateHolder.addView(stateView);
        stateView.setVisibility(View.GONE);
        return stateView;
    }

    /**
     * 隐藏已有状态
     */
    private static void hideAllStates(ViewGroup stateHolder) {
        View view = stateHolder.findViewById(R.id.state_loading);
        // Each state view must exist under the holder. The check only skips setVisibility when the
        // view is already GONE.
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }

        view = stateHolder.findViewById(R.id.state_retry);
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }

        view = stateHolder.findViewById(R.id.state_empty);
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }

        view = stateHolder.findViewById(R.id.state_login);
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载等待框
     */
    public static ViewGroup showLoading(ViewGroup stateHolder) {
        hideAllStates(stateHolder);
        stateHolder.findViewById(R.id.state_loading).setVisibility(View.VISIBLE);

        if (stateHolder.getVisibility() != View.VISIBLE) {
            stateHolder.setVisibility(View.VISIBLE);
        }
        return stateHolder;
    }

    /**
     * 显示再次加载
     */
    public static ViewGroup showRetry(ViewGroup stateHolder, View.OnClickListener listener) {
        hideAllStates(stateHolder);
        stateHolder.findViewById(R.id.state_retry).setVisibility(View.VISIBLE);

        // The listener is set again on every call and replaces the one set before on the refresh
        // button.
        stateHolder.findViewById(R.id.refresh_btn).setOnClickListener(listener);

        if (stateHolder.getVisibility() != View.VISIBLE) {
            stateHolder.setVisibility(View.VISIBLE);
        }
        return stateHolder;
    }

    /**
     * 显示空页面
     */
    public static void showEmpty(ViewGroup stateHolder, String message, String prompt, int... resId) {
        hideAllStates(stateHolder);
        stateHolder.findViewById(R.id.state_empty).setVisibility(View.VISIBLE);

        ImageView iconView = (ImageView) stateHolder.findViewById(R.id.empty_logo);
        // The icon is optional. With no resId or an empty array, the image is hidden. When several
        // are given, only the first is used, so showEmpty(h, m, p, a, b) shows a.
        boolean hasIcon = (resId != null && resId.length > 0);
        if (hasIcon) {
            iconView.setImageResource(resId[0]);
        }
        iconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);

        TextView tv = (TextView) stateHolder.findViewById(R.id.empty_message);
        tv.setText(message);

        tv = (TextView) stateHolder.findViewById(R.id.empty_description);
        tv.setText(prompt);

        if (stateHolder.getVisibility() != View.VISIBLE) {
            stateHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示登录页面
     */
    public static ViewGroup showLogin(ViewGroup stateHolder, String message, View.OnClickListener listener) {
        hideAllStates(stateHolder);
        stateHolder.findViewById(R.id.state_login).setVisibility(View.VISIBLE);

        ((TextView) stateHolder.findViewById(R.id.login_alert)).setText(message);
        // As in showRetry, the login button's listener is replaced on every call.
        stateHolder.findViewById(R.id.login_btn).setOnClickListener(listener);

        if (stateHolder.getVisibility() != View.VISIBLE) {
            stateHolder.setVisibility(View.VISIBLE);
        }
        return stateHolder;
    }

}
