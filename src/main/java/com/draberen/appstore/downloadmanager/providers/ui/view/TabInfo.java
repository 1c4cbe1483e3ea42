/*
 * Plain holder for one tab's fragment class, tag, arguments and fragment reference.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo {
    Fragment fragment;
    Bundle mArgs;
    String mTag;
    Class mClss;

    TabInfo() {
    }
}
