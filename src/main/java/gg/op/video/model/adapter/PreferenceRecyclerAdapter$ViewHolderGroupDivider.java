package gg.op.video.model.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// VIEW HOLDER: GROUP DIVIDER
public class PreferenceRecyclerAdapter$ViewHolderGroupDivider extends RecyclerView.ViewHolder {

    final PreferenceRecyclerAdapter mAdapter;

    /**
     * Holds no child views; onBindViewHolder has no case for dividers, so nothing is bound.
     */
    public PreferenceRecyclerAdapter$ViewHolderGroupDivider(PreferenceRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.mAdapter = adapter;
    }
}
