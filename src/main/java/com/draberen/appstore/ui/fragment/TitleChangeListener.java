/*
 * Title bar contract: set the title and back text with chosen buttons shown, or turn one button
 * off or on by id.
 */
package com.draberen.appstore.ui.fragment;

public interface TitleChangeListener {
    public void onTitleChangeListener(String title, String backTxt, int... visibleRedId);

    public void disableTitleButton(int id);

    public void enableTitleButton(int id);
}
