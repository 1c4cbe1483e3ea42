/*
 * Handles a click on one menu row. It dismisses the adapter's dialog if there is one, then
 * forwards the click to the listener at the row's index, passing the TextView captured at bind
 * time.
 */
package com.draberen.appstore.ui.adapter;

import android.view.View;
import android.widget.TextView;

final class MenuItemClickListener implements View.OnClickListener
{
  final MenuDialogAdapter adapter;
  private final int position;
  private final TextView view;
  
  MenuItemClickListener(MenuDialogAdapter adapter, int position, TextView view)
  {
    this.adapter = adapter;
    this.position = position;
    this.view = view;
  }

  public final void onClick(View clickedView)
  {
      if(adapter.dialog != null)
      {
          adapter.dialog.dismiss();
      }
      ((android.view.View.OnClickListener)adapter.listeners.get(position)).onClick(view);
  }
}
