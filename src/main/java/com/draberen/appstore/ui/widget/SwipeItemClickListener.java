/*
 * Click handler that passes the clicked child view to the owning swipe item's performAction, so
 * the item can tell which child was pressed.
 */
package com.draberen.appstore.ui.widget;

import android.view.View;

final class SwipeItemClickListener
    implements View.OnClickListener
{

    SwipeItemClickListener(MyAppSwipeItemView myappswipeitemview)
    {
        super();
        view = myappswipeitemview;
    }

    public final void onClick(View view1)
    {
        view.performAction(view1);
    }

    final MyAppSwipeItemView view;
}
