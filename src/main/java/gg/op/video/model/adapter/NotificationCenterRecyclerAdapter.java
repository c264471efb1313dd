/*
 * Shows notifications in a RecyclerView, all with one row layout, styling each row by its read
 * flag. A click on any row goes to a single listener given at construction, with the row's
 * position stored as the clicked view's tag; getItem turns that position back into a notification.
 * changeItem replaces one entry and refreshes only that row, while addItem appends without
 * notifying.
 */
package gg.op.video.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gg.op.video.R;
import gg.op.video.model.container.NotificationContainer;
import gg.op.video.model.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NotificationContainer> mItems = new ArrayList<>();

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Colors come in unread and read pairs, resolved once in the constructor and chosen per row by
     * isRead.
     */
    private int mBackgroundColor;
    private int mBackgroundColorRead;
    private int mDateColor;
    private int mDateColorRead;

    /**
     * One listener shared by all rows; rows are told apart only by their tag.
     */
    private View.OnClickListener mOnClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final NotificationCenterRecyclerAdapter adapter;

        public View mViewTop;
        public ImageView mThumbnail;
        public TextView mMessage;
        public TextView mDate;

        public ViewHolder(NotificationCenterRecyclerAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            mViewTop = v.findViewById(R.id.notification_wrapper);
            mThumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            mMessage = (TextView) v.findViewById(R.id.message);
            mDate = (TextView) v.findViewById(R.id.date);
        }
    }

    public NotificationCenterRecyclerAdapter(Context context, View.OnClickListener onClickListener) {
        super();
        mContext = context;
        mOnClickListener = onClickListener;

        mLayoutInflater = LayoutInflater.from(mContext);
        mBackgroundColor = mContext.getResources().getColor(R.color.list_item_notification_background);
        mBackgroundColorRead = mContext.getResources().getColor(R.color.list_item_notification_background_read);
        mDateColor = mContext.getResources().getColor(R.color.list_item_notification_date);
        mDateColorRead = mContext.getResources().getColor(R.color.list_item_notification_date_read);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Only viewType 0 exists, because getItemViewType returns 0 for every position.
        switch(viewType) {
            case 0:
                v = mLayoutInflater.inflate(R.layout.list_item_notification, parent, false);
                break;
        }
        return new ViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                final ViewHolder viewHolder = (ViewHolder) holder;
                final NotificationContainer item = mItems.get(position);
                // The tag is reset on every bind because holders are recycled; a holder moved to
                // position 5 must carry 5, or its click would name its old item.
                viewHolder.mViewTop.setTag(position);
                viewHolder.mViewTop.setOnClickListener(mOnClickListener);
                // Background and date color are set for both read states, so a recycled row drops
                // the styling of the notification it showed before.
                viewHolder.mViewTop.setBackgroundColor(item.isRead() ? mBackgroundColorRead : mBackgroundColor);
                Utils.displayImage(mContext, viewHolder.mThumbnail, item.getThumbnailImageUrl());
                // The message text is HTML markup and is rendered into styled text.
                viewHolder.mMessage.setText(Html.fromHtml(item.getMessage()));
                viewHolder.mDate.setText(Utils.formatTimeString(mContext, item.getDatetime()));
                viewHolder.mDate.setTextColor(item.isRead() ? mDateColorRead : mDateColor);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void addItem(NotificationContainer item) {
        mItems.add(item);
    }

    /**
     * Out-of-range positions are ignored; otherwise only that row is rebound, so replacing
     * position 2 redraws row 2 alone.
     */
    public void changeItem(int position, NotificationContainer item) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        mItems.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Returns null for any position outside 0 to size minus 1.
     */
    public NotificationContainer getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mItems.get(position);
    }

    /**
     * With changed false the list empties without a notify, and the view keeps its old rows until
     * the next notify call.
     */
    public void removeAllItem(boolean changed) {
        mItems.clear();
        if (changed) {
            notifyDataSetChanged();
        }
    }
}
