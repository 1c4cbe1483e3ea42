/*
 * Holds the image and title views of one TopicAdapter row, along with the adapter that owns it.
 */
package com.draberen.appstore.ui.adapter;

import android.widget.TextView;

import com.draberen.appstore.ui.widget.NetworkImageView;

final class ItemHolder
{
  ItemHolder(TopicAdapter adapter)
  {
    this.owner = adapter;
  }
  
  NetworkImageView image;
  final TopicAdapter owner;
  TextView title;
}
