/*
 * Opens the apps page of the history topic tapped in the list, looking the Topic up by position in
 * mHistoryTopicsAdapter.
 */
package com.draberen.appstore.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.draberen.appstore.model.Topic;

final class HistoryTopicItemClickListener implements AdapterView.OnItemClickListener {

    final RecommendFragment fragment; // final outer class field;

    HistoryTopicItemClickListener(RecommendFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Topic topic = (Topic) fragment.mHistoryTopicsAdapter.getItem(position);
        // A position whose adapter item is null is ignored.
        if (topic != null) {
            fragment.loadHisTopicAppsListPage(topic);
        }
    }
}
