/*
 * Shows an app's icon, name and permission list in a full-width dialog before download. When the
 * AppInfo carries no permissions, show() adds a state view, shows loading and calls
 * loadPermissions(). PermissionFetchCallback posts the result to PermissionHandler, which calls
 * updateState() to show retry, empty or the filled list. The helper listeners read and write this
 * object's package-visible fields directly, and dismiss() nulls the dialog and views so late
 * results do nothing.
 */
package com.draberen.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.adapter.AppPermissionAdapter;
import com.draberen.appstore.ui.fragment.StateViewHelper;
import com.draberen.appstore.ui.widget.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public final class InstallPermissionDialog {
    Context context;
    Dialog dialog;
    View anchorView;
    AppInfo appInfo;
    private AppPermissionAdapter permissionAdapter;
    private ViewGroup permissionContainer;
    private ListView permissionList;
    /**
     * Message codes PermissionHandler switches on; the callback posts the same values as literals.
     */
    private final int msgFetchSuccess = 0;
    private final int msgFetchFailed = 1;

    /**
     * View states for updateState(); callers pass the literal values 0 to 3 rather than these
     * names.
     */
    private final int stateLoading = 0;
    private final int stateRetry = 1;
    private final int stateLoaded = 2;
    private final int stateEmpty = 3;

    Handler handler = new PermissionHandler(this);
    /**
     * One listener serves confirm, cancel and the retry button, telling them apart by view id.
     */
    private View.OnClickListener clickListener = new PermissionClickListener(this);

    public InstallPermissionDialog(Context context) {
        this.context = context;
        // The adapter outlives each Dialog: show() attaches it to every new list and dismiss()
        // empties it.
        this.permissionAdapter = new AppPermissionAdapter(this.context, new ArrayList<>());//AppPermissionAdapter
    }

    /**
     * Does nothing while permissionContainer is null, which is the case when show() found cached
     * permissions or after dismiss().
     */
    void updateState(int state, List permissions) {
        if (this.permissionContainer != null) {
            switch (state) {
                case stateLoading:
                    StateViewHelper.showLoading(this.permissionContainer);
                    return;
                case stateRetry:
                    StateViewHelper.showRetry(this.permissionContainer, this.clickListener);
                    return;
                // Stores the list on appInfo so a later show() for the same app skips the fetch,
                // then swaps the state view for the list.
                case stateLoaded:
                    this.permissionContainer.setVisibility(View.GONE);
                    if (!(this.appInfo == null || this.permissionAdapter == null)) {
                        this.appInfo.appPermissions = permissions;
                        this.permissionAdapter.setPermissions(permissions);
                    }
                    if (this.permissionList != null)
                        this.permissionList.setVisibility(View.VISIBLE);
                    return;
                case stateEmpty:
                    StateViewHelper.showEmpty(this.permissionContainer, this.context.getString(R.string.empty_permission_alert), "");
                    return;
                default:
                     return;
            }
        }
    }

    /**
     * Needs appInfo set by show(); the callback records that appInfo, so an answer arriving after
     * another app is shown is dropped.
     */
    final void loadPermissions() {
        AppApi.getInstance().fetchAppPermissions(this.appInfo.appPackageName, new PermissionFetchCallback(this));
    }

    public final void show(AppInfo info, View view) {
        // Only one dialog exists at a time; the old one is dismissed and its references released
        // first.
        if (this.dialog != null) dismiss();

        this.appInfo = info;
        this.anchorView = view;
        this.dialog = new Dialog(this.context, R.style.Theme_Dialog);//Theme_Dialog
        this.dialog.setContentView(R.layout.install_permission);

        NetworkImageView appIcon = (NetworkImageView) dialog.findViewById(R.id.appIcon);//R.id.appIcon
        appIcon.setPlaceholderRes(R.drawable.default_app_icon);//R.drawable.default_app_icon
        appIcon.setErrorImageRes(R.drawable.default_app_icon);
        appIcon.loadImage(info.appIcon, ImageLoaderManager.getInstance(this.context).getImageLoader());
        ((TextView) dialog.findViewById(R.id.appName)).setText(info.appName);

        this.permissionList = (ListView) dialog.findViewById(R.id.installPermissions);//R.id.installPermissions
        if (this.permissionList.getFooterViewsCount() == 0) {
            View footer = new View(this.context);
            // The footer is 15 dp tall, for example 30 px at density 2.0.
            footer.setMinimumHeight((int) (15.0f * this.context.getResources().getDisplayMetrics().density));
            this.permissionList.addFooterView(footer);
        }
        this.permissionList.setAdapter(this.permissionAdapter);

        // Null and empty lists both trigger a fetch; a non-empty list is shown at once with no
        // state view.
        if (this.appInfo.appPermissions == null || this.appInfo.appPermissions.isEmpty()) {
            this.permissionList.setVisibility(View.GONE);
            this.permissionContainer = StateViewHelper.addStateView((ViewGroup) dialog.findViewById(R.id.listLayout));//R.id.listLayout
            updateState(0, null);
            loadPermissions();
        } else {
            this.permissionAdapter.setPermissions(this.appInfo.appPermissions);
        }
        android.view.Window window = this.dialog.getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // Height is the visible frame minus the status bar: a frame from 0 to 1920 with a 72 px
        // status bar gives 1848. Without a status_bar_height resource nothing is subtracted.
        int height2 = rect.bottom - rect.top;
        int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int identifier = 0;
        if (resourceId > 0) {
            identifier = this.context.getResources().getDimensionPixelSize(resourceId);
        }
        params.height = height2 - identifier;
        params.width = metrics.widthPixels;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.loginAnimationStyle);//R.style.loginAnimationStyle
        this.dialog.findViewById(R.id.cancel).setOnClickListener(this.clickListener);//cancel
        this.dialog.findViewById(R.id.confirm).setOnClickListener(this.clickListener);//confirm
        this.dialog.setOnCancelListener(new PermissionCancelListener(this,view));
        this.dialog.show();
    }

    /**
     * Empties the shared adapter and clears the references, so PermissionHandler ignores later
     * messages and updateState() returns early.
     */
    final void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.permissionAdapter.getPermissions().clear();
        this.permissionAdapter.notifyDataSetChanged();
        this.dialog = null;
        this.permissionContainer = null;
        this.permissionList = null;
    }
}
