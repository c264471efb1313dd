/*
 * Lists issue comments, picking a top-level or child layout for each item by its parentIdx, and
 * binds author (colored by author type), best badge, nick and tier, content, date, like state and
 * count, and a reply button. Taps on the like and reply areas go to the listener given to the
 * constructor, which can read the row position from the view's tag. Tapping a row's body toggles
 * that row's additional menu. mAdditionalMenuVisibility holds one flag per item and is kept
 * parallel to mItems by addItem and removeAllItem. The toggle listener closes the previously open
 * menu, tracked both by position and by comment idx.
 */
package gg.op.video.model.adapter;

import android.content.Context;
import android.support.v7.widget.cg;
import android.support.v7.widget.df;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gg.op.video.R;
import gg.op.video.model.container.IssueCommentContainer;
import gg.op.video.model.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class IssueCommentRecyclerAdapter extends cg<df> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View.OnClickListener mOnClickListener;

    /**
     * Both author colors are read from resources once, in the constructor.
     */
    private int mAuthorColorMember;
    private int mAuthorColorGuest;
    /**
     * One flag per item, at the same index as in mItems; onBindViewHolder reads it by position, so
     * it must be as long as mItems.
     */
    List<Boolean> mAdditionalMenuVisibility;
    /**
     * -1 means no open menu is tracked by position.
     */
    int mLastAdditionalMenuVisiblePosition;
    /**
     * 0 means none; removeAllItem resets the position but keeps this value.
     */
    int mLastAdditionalMenuVisibleCommentIdx;

    private List<IssueCommentContainer> mItems;
    /**
     * Read through isPreviewList; it decides whether a best child comment shows its reply button
     * and which label that button gets.
     */
    private boolean mIsPreviewList = false;

    public IssueCommentRecyclerAdapter(Context context, View.OnClickListener onClickListener) {
        mItems = new ArrayList<>();

        mContext = context;
        mOnClickListener = onClickListener;
        mLayoutInflater = LayoutInflater.from(mContext);

        mAuthorColorMember = mContext.getResources().getColor(R.color.list_item_issue_comment_author_member);
        mAuthorColorGuest = mContext.getResources().getColor(R.color.list_item_issue_comment_author_guest);
        mAdditionalMenuVisibility = new ArrayList<>();
        mLastAdditionalMenuVisiblePosition = -1;
        mLastAdditionalMenuVisibleCommentIdx = 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A positive parentIdx marks a child comment; e.g. parentIdx 7 gives type 1, while
        // parentIdx 0 gives type 0.
        int viewType = mItems.get(position).getParentIdx() > 0 ? 1 : 0;
        return viewType;
    }

    @Override
    public df onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = mLayoutInflater.inflate(R.layout.list_item_issue_comment, parent, false);
                break;
            case 1:
                itemView = mLayoutInflater.inflate(R.layout.list_item_issue_comment_child, parent, false);
                break;
        }

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(df viewHolder, int position) {
        IssueCommentContainer container = mItems.get(position);

        ViewHolder holder = (ViewHolder) viewHolder;
        // Positions are stored as tags so the shared click listeners can tell which item was
        // tapped.
        holder.mViewTop.setTag(position);
        holder.mViewTop.setOnClickListener(mToggleAdditionalMenuClickListener);
        holder.mBestReply.setVisibility(container.isBest() ? View.VISIBLE : View.GONE);
        holder.mAuthor.setText(container.getAuthor());
        // The author type is matched exactly against GUEST; every other value gets the member
        // color.
        holder.mAuthor.setTextColor(container.getAuthorType().equals("GUEST") ? mAuthorColorGuest : mAuthorColorMember);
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
        holder.mLayoutLike.setTag(position);
        holder.mLayoutLike.setOnClickListener(mOnClickListener);
        holder.mLikeIcon.setImageResource(container.isVoted() ? R.mipmap.ic_detail_like_andcomment_on : R.mipmap.ic_detail_like_andcomment);
        holder.mLikeCount.setText("+" + Utils.numberFormat(container.getLikeCount()));
        holder.mLayoutComment.setTag(position);
        holder.mLayoutComment.setOnClickListener(mOnClickListener);
        // A child comment hides its reply button unless it is a best comment in a preview list;
        // top-level comments always show it. E.g. child, preview, best: shown; child, not preview:
        // hidden.
        if (container.getParentIdx() > 0 && (!isPreviewList() || !container.isBest())) {
            holder.mLayoutComment.setVisibility(View.GONE);
        } else {
            holder.mLayoutComment.setVisibility(View.VISIBLE);
            // A positive child count uses the formatted count string. With no children, a best
            // comment in a preview list is labeled view replies, and every other comment is
            // labeled reply.
            if (container.getChildCommentCount() > 0)
                holder.mCommentCount.setText(String.format(mContext.getString(R.string.list_item_issue_comment_button_title_reply_with_count), Utils.numberFormat(container.getChildCommentCount())));
            else
                holder.mCommentCount.setText(mContext.getResources().getString(isPreviewList() && container.isBest() ? R.string.list_item_issue_comment_button_title_view_replies : R.string.list_item_issue_comment_button_title_reply));
        }
        // Re-applied on every bind, so the toggle listener only needs to change the flag and call
        // notifyItemChanged.
        holder.mAdditionalButton.setVisibility(mAdditionalMenuVisibility.get(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public boolean isPreviewList() {
        return mIsPreviewList;
    }

    /**
     * Items and flags are cleared together to stay parallel. The remembered comment idx survives,
     * so the following addItem calls can reopen the same comment's menu; notify false lets a
     * caller refill before refreshing.
     */
    public void removeAllItem(boolean notify) {
        mItems.clear();
        mAdditionalMenuVisibility.clear();
        mLastAdditionalMenuVisiblePosition = -1;
        if (notify)
            notifyDataSetChanged();
    }

    public IssueCommentContainer getItem(int index) {
        // Returns null outside 0 to count - 1; e.g. with 5 items, index 5 or -1 gives null.
        return 0 <= index && index < getItemCount() ? mItems.get(index) : null;
    }

    public void addItem (IssueCommentContainer issueCommentContainer) {
        mItems.add(issueCommentContainer);
        // The new flag is true only when this comment's idx equals the remembered one, and then
        // its new position is tracked; e.g. remembered idx 42 arriving as the third item sets
        // position 2.
        mAdditionalMenuVisibility.add(issueCommentContainer.getIdx() == mLastAdditionalMenuVisibleCommentIdx);
        if (issueCommentContainer.getIdx() == mLastAdditionalMenuVisibleCommentIdx) mLastAdditionalMenuVisiblePosition = mItems.size() - 1;
    }

    /**
     * Both view types use this holder, looking up the same ids in either layout.
     */
    public class ViewHolder extends df {
        public View mViewTop;
        public TextView mAuthor;
        public View mBestReply;
        public LinearLayout mLayoutLolNick;
        public TextView mLolNick;
        public ImageView mTierIcon;
        public TextView mContent;
        public View mLayoutLike;
        public ImageView mLikeIcon;
        public TextView mLikeCount;
        public TextView mDate;
        public View mAdditionalButton;
        public TextView mCommentCount;
        public View mLayoutComment;

        public ViewHolder(View itemView) {
            super(itemView);

            mViewTop = itemView.findViewById(R.id.issue_comment_wrapper);
            mAuthor = (TextView) itemView.findViewById(R.id.author);
            mBestReply = itemView.findViewById(R.id.best_reply_wrapper);
            mLayoutLolNick = (LinearLayout) itemView.findViewById(R.id.layout_lol_nick);
            mLolNick = (TextView) itemView.findViewById(R.id.lol_nick);
            mTierIcon = (ImageView) itemView.findViewById(R.id.tier_icon);
            mContent = (TextView) itemView.findViewById(R.id.fragment_content);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mLayoutLike = itemView.findViewById(R.id.layout_like_count);
            mLikeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
            mLayoutComment = itemView.findViewById(R.id.layout_comment_count);
            mLikeCount = (TextView) itemView.findViewById(R.id.like_count);
            mCommentCount = (TextView) itemView.findViewById(R.id.comment_count);
            mAdditionalButton = itemView.findViewById(R.id.additional_menu_wrapper);
        }
    }

    // Toggles the additional menu of the tapped comment and hides the one shown before
    private View.OnClickListener mToggleAdditionalMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position that onBindViewHolder stored as this view's tag.
            int clickedItemPosition = (int) view.getTag();

            // Closes the tracked row first. Its flag stays true only when the tapped row is that
            // row and its menu was closed, so a tap on the open row closes it.
            if (mLastAdditionalMenuVisiblePosition >= 0) {
                mAdditionalMenuVisibility.set(mLastAdditionalMenuVisiblePosition, clickedItemPosition == mLastAdditionalMenuVisiblePosition && !mAdditionalMenuVisibility.get(mLastAdditionalMenuVisiblePosition));
                notifyItemChanged(mLastAdditionalMenuVisiblePosition);
            }

            // A different row flips its own flag and becomes the tracked one; e.g. open at 2, tap
            // 5: row 2 set false, row 5 flips to true, tracked becomes 5. Tapping 5 again sets it
            // false and tracking stays at 5.
            if (mLastAdditionalMenuVisiblePosition != clickedItemPosition) {
                mAdditionalMenuVisibility.set(clickedItemPosition, !mAdditionalMenuVisibility.get(clickedItemPosition));
                notifyItemChanged(clickedItemPosition);
                mLastAdditionalMenuVisiblePosition = clickedItemPosition;
            }

            // The idx of a shown menu is stored so addItem can restore the flag by comment rather
            // than by position; 0 when the tap hid it.
            mLastAdditionalMenuVisibleCommentIdx = mAdditionalMenuVisibility.get(clickedItemPosition) ? getItem(clickedItemPosition).getIdx() : 0;
        }
    };
}
