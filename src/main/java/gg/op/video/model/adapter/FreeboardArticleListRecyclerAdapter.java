/*
 * Shows a list of freeboard articles. Each FreeboardArticleContainer passed to addItem becomes one
 * row inflated from list_item_freeboard, and onBindViewHolder copies its author, optional nick and
 * tier icon, content, formatted date and like count into that row's views. The rows live in
 * mItems: addItem only appends to it, while removeAllItem clears it and calls
 * notifyDataSetChanged. Each row's ViewHolder opens a menu of edit, remove and report actions when
 * its popup icon is tapped. Inflation, image loading and the menu all use mContext, so setContext
 * replaces the inflater along with it.
 */
package gg.op.video.model.adapter;

import android.content.Context;
import android.support.v7.widget.by;
import android.support.v7.widget.ca;
import android.support.v7.widget.cg;
import android.support.v7.widget.df;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gg.op.video.R;
import gg.op.video.model.container.FreeboardArticleContainer;
import gg.op.video.model.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FreeboardArticleListRecyclerAdapter extends cg<df> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Rows in display order; the position given to onBindViewHolder indexes straight into this
     * list.
     */
    private List<FreeboardArticleContainer> mItems;

    public FreeboardArticleListRecyclerAdapter(Context context) {
        mItems = new ArrayList<>();

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * The inflater is rebuilt too, because onCreateViewHolder inflates with it while
     * onBindViewHolder and the popup menu use mContext directly.
     */
    public void setContext(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, the only case onCreateViewHolder inflates; any other type
        // would leave itemView null.
        return 0;
    }

    @Override
    public df onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = mLayoutInflater.inflate(R.layout.list_item_freeboard, parent, false);
                break;
        }

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(df viewHolder, int position) {
        FreeboardArticleContainer container = mItems.get(position);

        ViewHolder holder = (ViewHolder) viewHolder;
        // Tagged with the parent's idx when getParentIdx is positive, otherwise with the article's
        // own idx; e.g. parentIdx 12 and idx 40 tag 12, while parentIdx 0 and idx 40 tag 40.
        holder.mViewTop.setTag(container.getParentIdx() > 0 ? container.getParentIdx() : container.getIdx());
        holder.mAuthor.setText(container.getAuthor());
        // Rows are reused, so visibility is set in every branch: the nick layout shows only for a
        // non-null nick, and inside it the tier icon shows only for a non-null tier URL.
        if (container.getLolNick() != null) {
            holder.mLayoutLolNick.setVisibility(View.VISIBLE);
            holder.mLolNick.setText(container.getLolNick());
            if (container.getTierUrl() != null) {
                Utils.displayImage(mContext, holder.mTierIcon, container.getTierUrl());
                holder.mTierIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mTierIcon.setVisibility(View.GONE);
            }
        } else {
            holder.mLayoutLolNick.setVisibility(View.GONE);
        }
        holder.mContent.setText(container.getContent());
        holder.mDate.setText(Utils.formatTimeString(mContext, container.getDatetime()));
        // The like layout always carries the article's own idx, even when the top view was tagged
        // with the parent's.
        holder.mLayoutLike.setTag(container.getIdx());
        holder.mLikeCount.setText(Utils.numberFormat(container.getLikeCount()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void addItem (FreeboardArticleContainer freeboardArticleContainer) {
        mItems.add(freeboardArticleContainer);
    }

    public class ViewHolder extends df implements View.OnClickListener {
        public View mViewTop;
        public TextView mAuthor;
        public LinearLayout mLayoutLolNick;
        public TextView mLolNick;
        public ImageView mTierIcon;
        public TextView mContent;
        public LinearLayout mLayoutLike;
        public TextView mLikeCount;
        public TextView mDate;
        private ImageView mPopupMenu;

        /**
         * Looks up the row's views once per holder; only the popup icon gets a listener here, with
         * the holder itself as handler.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mViewTop = itemView.findViewById(R.id.freeboard_article_wrapper);
            mAuthor = (TextView) itemView.findViewById(R.id.author);
            mLayoutLolNick = (LinearLayout) itemView.findViewById(R.id.layout_lol_nick);
            mLolNick = (TextView) itemView.findViewById(R.id.lol_nick);
            mTierIcon = (ImageView) itemView.findViewById(R.id.tier_icon);
            mContent = (TextView) itemView.findViewById(R.id.fragment_content);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mLayoutLike = (LinearLayout) itemView.findViewById(R.id.layout_like_count);
            mLikeCount = (TextView) itemView.findViewById(R.id.like_count);

            mPopupMenu = (ImageView) itemView.findViewById(R.id.popup_menu);
            mPopupMenu.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the tapped view's id; popup_menu is the only id handled, other ids do
            // nothing.
            switch (view.getId()) {
                case R.id.popup_menu:
                    showPopupWindow(view);
                    break;
            }
        }

        /**
         * A new menu is built on each tap, anchored to the tapped icon and filled from the
         * list_item_freeboard_article menu resource before its click handler is attached.
         */
        private void showPopupWindow(final View view) {
            final by popupMenu = new by(mContext, view);
            popupMenu.b().inflate(R.menu.list_item_freeboard_article, popupMenu.a());

            popupMenu.a(new ca() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Edit, remove and report each pass the item's string form to Utils.snackbar;
                    // other ids fall through. In every case d() is then called on the menu and
                    // false is returned.
                    switch (item.getItemId()) {
                        case R.id.action_edit:
                            Utils.snackbar(mContext, item.toString());
                            break;
                        case R.id.action_remove:
                            Utils.snackbar(mContext, item.toString());
                            break;
                        case R.id.action_report:
                            Utils.snackbar(mContext, item.toString());
                            break;
                        default:
                            break;
                    }
                    popupMenu.d();
                    return false;
                }
            });

            popupMenu.c();
        }
    }

    /**
     * Unlike addItem, this notifies the adapter itself after clearing.
     */
    public void removeAllItem() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
