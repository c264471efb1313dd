/*
 * Shows one issue as a banner card and opens a detail screen when the card is tapped. onCreateView
 * unwraps the IssueContainerVO stored under "issueContainer" in the arguments into an
 * IssueContainer. setupView then looks up every view field and refreshView fills them, so
 * setupView must come first. The tap handler chooses a target fragment id from the container's
 * type, site and content flag.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.util.Utils;
import gg.op.video.model.vo.IssueContainerVO;

public class IssueBannerFragment extends BaseFragment {
    IssueContainer mIssueContainer;
    private View mWrapper;
    private ImageView mThumbnail;
    private TextView mPartner, mRank, mTitle, mAuthor, mDate, mCategory;
    private TextView mLikeCount, mCommentCount;
    private ImageView mLikeIcon;
    private View mNew, mHot;
    private LinearLayout mCommentCountLayout;

    private void refreshView() {
        // With no container, the inflated views are left as they are and no click listener is
        // attached.
        if (mIssueContainer == null) {
            return;
        }
        Utils.displayImage(mContext, mThumbnail, mIssueContainer.getThumbUrl());

        // An empty rank hides both labels. The partner value shows only the partner label, and any
        // other rank shows only the rank label.
        if (mIssueContainer.getRank().equals("")) {
            mPartner.setVisibility(View.GONE);
            mRank.setVisibility(View.GONE);
        } else {
            if (mIssueContainer.getRank().equals("제휴")) {
                mPartner.setVisibility(View.VISIBLE);
                mRank.setVisibility(View.GONE);
            } else {
                mPartner.setVisibility(View.GONE);
                mRank.setVisibility(View.VISIBLE);
            }
        }
        mTitle.setText(mIssueContainer.getTitle());
        mAuthor.setText("by " + mIssueContainer.getAuthor());
        mDate.setText(Utils.formatTimeString(mContext, mIssueContainer.getDatetime()));
        mCategory.setText(mIssueContainer.getCategory());

        mNew.setVisibility(mIssueContainer.isNew() ? View.VISIBLE : View.GONE);
        mHot.setVisibility(mIssueContainer.isHot() ? View.VISIBLE : View.GONE);

        mLikeIcon.setImageResource(mIssueContainer.isVoted() ? R.mipmap.ic_detail_like_andcomment_on : R.mipmap.ic_detail_like_andcomment);
        mLikeCount.setText(Utils.numberFormat(mIssueContainer.getLikeCount()));

        // A count of zero or below hides the whole comment-count layout, while the like count is
        // always shown.
        if (mIssueContainer.getCommentCount() > 0) {
            mCommentCount.setText(Utils.numberFormat(mIssueContainer.getCommentCount()));
            mCommentCountLayout.setVisibility(View.VISIBLE);
        } else {
            mCommentCountLayout.setVisibility(View.GONE);
        }
        mWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The container is wrapped in a new IssueContainerVO, so the same key carries it
                // on to the target fragment.
                bundle.putParcelable("issueContainer", new IssueContainerVO(mIssueContainer));
                int targetFragmentId;
                String type = mIssueContainer.getType();
                String site = mIssueContainer.getSite();
                // Example: type "video" with site "youtube" goes to 16 whatever the content flag;
                // any other pair goes to 8 when there is no content, else to 15.
                if (type.equals("video") && site.equals("youtube")) {
                    targetFragmentId = 16;
                } else {
                    if (mIssueContainer.isNoContent()) {
                        targetFragmentId = 8;
                        // Only the id-8 path sets the static URL and title on WebViewFragment,
                        // before displayFragment runs; the title is the author followed by a fixed
                        // suffix.
                        WebViewFragment.setUrl(mIssueContainer.getLink());
                        WebViewFragment.setTitle(mIssueContainer.getAuthor() + "님의 원문");
                    } else {
                        targetFragmentId = 15;
                    }
                }
                MainActivity.displayFragment(targetFragmentId, true, true, bundle);
            }
        });
    }

    private void setupView() {
        mWrapper = mView.findViewById(R.id.issue_wrapper);
        mThumbnail = (ImageView) mView.findViewById(R.id.thumbnail);

        mPartner = (TextView) mView.findViewById(R.id.partner);
        mRank = (TextView) mView.findViewById(R.id.rank);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mAuthor = (TextView) mView.findViewById(R.id.author);
        mDate = (TextView) mView.findViewById(R.id.date);
        mCategory = (TextView) mView.findViewById(R.id.category);

        mNew = mView.findViewById(R.id.badge_new);
        mHot = mView.findViewById(R.id.badge_hot);

        mLikeIcon = (ImageView) mView.findViewById(R.id.like_icon);
        mLikeCount = (TextView) mView.findViewById(R.id.like_count);

        mCommentCountLayout = (LinearLayout) mView.findViewById(R.id.layout_comment_count);
        mCommentCount = (TextView) mView.findViewById(R.id.comment_count);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutResId(R.layout.fragment_issue_banner);
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is used without a check, so the fragment must be created with arguments
        // that hold the parcel.
        mIssueContainer = new IssueContainer((IssueContainerVO) bundle.getParcelable("issueContainer"));
        setupView();
        refreshView();

        return mView;
    }
}
