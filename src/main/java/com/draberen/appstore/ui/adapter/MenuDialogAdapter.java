/*
 * Shows a list of text menu entries in a dialog, each entry paired with the click listener at the
 * same index.
 */
package com.draberen.appstore.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draberen.appstore.R;

import java.util.ArrayList;
import java.util.List;

public final class MenuDialogAdapter extends BaseAdapter
{
  private Context context;
  Dialog dialog;
  private List items;
  List listeners;
  
  public MenuDialogAdapter(Context context, List items, List listeners)
  {
    this.items = new ArrayList();
    this.listeners = new ArrayList();
    this.context = context;
    this.items = items;
    this.listeners = listeners;
    
    // Items and listeners must both be present and the same length, because a click at index i
    // calls listener i.
    if(items == null || listeners == null || items.size() != listeners.size())
    {
        throw new IllegalArgumentException();
    }
  }
  
  /**
   * Optional. When a dialog is set, every item click dismisses it before calling the entry's
   * listener.
   */
  public final void setDialog(Dialog dialog)
  {
      this.dialog = dialog;
  }
  
  public final int getCount()
  {
      return items.size();
  }

  public final Object getItem(int position)
  {
      return items.get(position);
  }

  public final long getItemId(int position)
  {
      return position;
  }

  public final View getView(int position, View view, ViewGroup vg)
  {
      TextView textview;
      View resultView;
      if(view == null)
      {
          resultView = LayoutInflater.from(context).inflate(R.layout.menu_dialog_list_item, null);
      } else
      {
          resultView = view;
      }
      // The layout's root view must itself be a TextView, because the row view is cast directly.
      textview = (TextView)resultView;
      textview.setText((CharSequence)items.get(position));
      // A new listener is attached on every bind, so a recycled row always reports its current
      // position.
      textview.setOnClickListener(new MenuItemClickListener(this, position, textview));

      return resultView;
  }
}
