package gg.op.video.model.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gg.op.video.R;

// VIEW HOLDER: GROUP TITLE
public class PreferenceRecyclerAdapter$ViewHolderGroupTitle extends RecyclerView.ViewHolder {
    public TextView mTitleTextView;
    final PreferenceRecyclerAdapter mAdapter;

    /**
     * The title view is looked up once here, so onBindViewHolder only has to set its text.
     */
    public PreferenceRecyclerAdapter$ViewHolderGroupTitle(PreferenceRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.mAdapter = adapter;
        // Find specific views for this view holder
        this.mTitleTextView = (TextView) itemView.findViewById(R.id.list_item_preference_group_title_value);
    }
}
