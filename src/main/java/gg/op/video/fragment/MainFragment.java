/*
 * Runs the main screen: a row of four top-menu tabs above a pager that can't be swiped. Tabs 0 and
 * 1 share the issue page with different order types, tab 2 opens the notification center page and
 * tab 3 the settings page. Tab clicks, changeActiveTab and the initial setup all go through
 * myOnPageSelected. It swaps the tab highlight, refreshes the chosen page, rebuilds the action bar
 * menu and records mCurrentViewPagerIdx and mCurrentTopMenuIdx, which invalidate, search and menu
 * calls use to reach the current page. The notification badge count sits in a static field shared
 * by all instances and is drawn on tab 2's icon.
 */
package gg.op.video.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.CustomViewPager;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.adapter.MainViewPagerAdapter;
import gg.op.video.model.container.TopMenuContainer;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.NotificationCenterManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainFragment extends BaseFragment {

    /**
     * Shared by all instances and readable before any view exists;
     * refreshNotificationCenterBadgeCount writes it even when no badge view has been set up yet.
     */
    private static int sBadgeCount = 0;

    /**
     * Built once by setupTopMenu and then reused; its order matches the child order of
     * mTopMenuWrapper, so one tab index picks both the data and the view.
     */
    private static List<TopMenuContainer> mTopMenus;
    private CustomViewPager mMainViewPager;
    private MainViewPagerAdapter mMainViewPagerAdapter;
    private ViewGroup mSnackBarAttachView;
    private LinearLayout mTopMenuWrapper;
    private TextView mBadgeView;

    /**
     * Both stay -1 until setupViewPager selects the first page. Pager and top-menu indices differ:
     * top-menu 0 and 1 both map to pager 0, and top-menu 2 and 3 map to pager 1 and 2.
     */
    public int mCurrentViewPagerIdx = -1;
    public int mCurrentTopMenuIdx = -1;

    public MainFragment() {
        super();

        setLayoutResId(R.layout.fragment_main);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        // Order matters: myOnPageSelected, run at the end of setupViewPager, reads mTopMenuWrapper
        // and may use mSnackBarAttachView, and setupBadgeToTabIcon needs the tab views already
        // inflated.
        setupViews();
        setupTopMenu();
        setupViewPager();
        setupBadgeToTabIcon();

        setHasOptionsMenu(true);

		return mView;
	}

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.top_menu_item:
                // Each tab view carries its list position as an Integer tag, set in setupTopMenu.
                int topMenuIdx = (Integer) view.getTag();
                int viewPagerIdx = 0;

                // Same mapping as changeActiveTab: tab 3 gives pager 2, tab 2 gives pager 1, and
                // tabs 0 and 1 both give the issue page.
                if (topMenuIdx == 0 || topMenuIdx == 1) {
                    viewPagerIdx = 0;
                }
                else {
                    viewPagerIdx = topMenuIdx - 1;
                }

                // Switches without a scroll animation; myOnPageSelected then updates the highlight
                // and the stored indices.
                mMainViewPager.setCurrentItem(viewPagerIdx, false);
                myOnPageSelected(viewPagerIdx, topMenuIdx);
                break;
        }
    }

	@Override
	public void invalidate(Bundle bundle) {
	    super.invalidate(bundle);

        // Forwards the refresh only to the visible page; while the index is still -1 nothing is
        // forwarded. The badge is then redrawn from the stored static count.
        if (mCurrentViewPagerIdx >= 0 && mMainViewPagerAdapter != null) {
            mMainViewPagerAdapter.getItem(mCurrentViewPagerIdx).invalidate(bundle);
        }

        refreshNotificationCenterBadgeCount(getBadgeCount());
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current page handles the item first; its return value is ignored and the default
        // handling runs after it.
        BaseFragment fragment = mMainViewPagerAdapter.getItem(mCurrentViewPagerIdx);

        fragment.onOptionsItemSelected(item);

        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        mSnackBarAttachView = (ViewGroup) mView.findViewById(R.id.view_container);
    }

    @Override
    public void invalidateFromSearch(Bundle bundle) {
        super.invalidateFromSearch(bundle);

        if (mCurrentViewPagerIdx != -1 && mMainViewPagerAdapter != null) {
            mMainViewPagerAdapter.getItem(mCurrentViewPagerIdx).invalidateFromSearch(bundle);
        }
    }

    /**
     * Selects a tab by its top-menu index; an index outside 0 to 3 is ignored and leaves both the
     * pager and the highlight unchanged.
     */
    public void changeActiveTab(int topMenuIdx) {
        int viewPagerIdx = -1;

        switch (topMenuIdx) {
            case 0:
            case 1:
                viewPagerIdx = 0;
                break;
            case 2:
                viewPagerIdx = 1;
                break;
            case 3:
                viewPagerIdx = 2;
                break;
            default:
                // Reusing topMenuIdx as the out-of-range marker lets the single check below cover
                // the default case.
                topMenuIdx = -1;
                break;
        }

        if (topMenuIdx == -1) {
            return;
        }

        mMainViewPager.setCurrentItem(viewPagerIdx, false);
        myOnPageSelected(viewPagerIdx, topMenuIdx);
    }

    /**
     * For a page whose tab index equals its pager index, as for the first page during setup.
     */
    private void myOnPageSelected(int viewPagerIdx) {
        myOnPageSelected(viewPagerIdx, viewPagerIdx);
    }

    private void myOnPageSelected(int viewPagerIdx, int topMenuIdx) {
        BaseFragment fragment = mMainViewPagerAdapter.getItem(viewPagerIdx);
        // The cast assumes pager 0 is the issue page. While its list request is pending the
        // selection is refused, and the highlight, action bar and stored indices all stay as they
        // were.
        if (viewPagerIdx == 0 && ((IssueFragment) fragment).isRequestListBusy()) {
            return;
        }

        // Removes the highlight from the previous tab by restoring the regular background, the
        // half-transparent icon (alpha 128 of 255) and the hidden underline; skipped on the first
        // selection, when the index is still -1.
        if (mCurrentTopMenuIdx >= 0) {
            TopMenuContainer topMenuContainer = mTopMenus.get(mCurrentTopMenuIdx);
            View topMenuItemView = mTopMenuWrapper.getChildAt(mCurrentTopMenuIdx);

            topMenuItemView.setBackgroundColor(getResources().getColor(R.color.top_menu_background));

            Drawable iconDrawable = getResources().getDrawable(topMenuContainer.getIconResId());
            iconDrawable.setAlpha(128);
            ImageView iconImageView = (ImageView) topMenuItemView.findViewById(R.id.icon);
            iconImageView.setImageDrawable(iconDrawable);

            topMenuItemView.findViewById(R.id.active_line).setVisibility(View.INVISIBLE);
        }

        TopMenuContainer topMenuContainer = mTopMenus.get(topMenuIdx);
        View topMenuItemView = mTopMenuWrapper.getChildAt(topMenuIdx);

        // Highlights the new tab with the active background, a fully opaque icon and a visible
        // underline.
        topMenuItemView.setBackgroundColor(getResources().getColor(R.color.top_menu_background_active));

        Drawable iconDrawable = getResources().getDrawable(topMenuContainer.getIconResId());
        iconDrawable.setAlpha(255);
        ImageView iconImageView = (ImageView) topMenuItemView.findViewById(R.id.icon);
        iconImageView.setImageDrawable(iconDrawable);

        topMenuItemView.findViewById(R.id.active_line).setVisibility(View.VISIBLE);

        // The page is refreshed before its action bar menu resource is read, and then the activity
        // is told to rebuild its options menu from that resource.
        fragment.invalidate(null);

        setActionBarMenuResId(fragment.getActionBarMenuResId());
        getActivity().supportInvalidateOptionsMenu();

        // Both issue tabs show the same page, and the tab index becomes the order type (tab 0
        // gives 0, tab 1 gives 1) before the issue list is requested again.
        if (viewPagerIdx == 0) {
            int orderType = 0;
            switch (topMenuIdx) {
                case 0:
                    orderType = 0;
                    break;
                case 1:
                    orderType = 1;
                    break;
            }

            IssueFragment issueFragment = (IssueFragment) fragment;
            issueFragment.changeOrderType(orderType);
            issueFragment.requestIssuesToWeb(false, true);
        }

        String sendScreenName = null;
        // Screen name for analytics; for example, tab 1 on pager 0 gives "IssueFragment(0)", the
        // same name tab 0 gives.
        switch (topMenuIdx) {
            case 0:
            case 1:
                sendScreenName = "IssueFragment(" + viewPagerIdx + ")";
                break;
            case 2:
                sendScreenName = "NotificationCenterFragment";
                // Opening the notification center clears the count on the server without waiting
                // for the reply, and zeroes and hides the local badge at once.
                if (getBadgeCount() > 0) {
                    NotificationCenterManager.clearNotificationCount(
                            new HttpResponseProcessor(
                                    mContext,
                                    mSnackBarAttachView,
                                    new OnTaskCompleted() {
                                        @Override
                                        public void onTaskCompleted(JSONObject json) {
                                            // nothing to do
                                        }
                                    }
                            )
                    );

                    refreshNotificationCenterBadgeCount(0);
                }
                break;
            case 3:
                sendScreenName = "PreferenceFragment";
                break;
        }

        if (sendScreenName != null) {
            ((MainActivity) getActivity()).sendAnalyticsTrackerScreenName(sendScreenName);
        }

        // Stored last, so the next call removes the highlight from this tab and the early return
        // above leaves the previous state in place.
        mCurrentViewPagerIdx = viewPagerIdx;
        mCurrentTopMenuIdx = topMenuIdx;
    }

    private void setupTopMenu() {
        // The static list is filled only on first use; later instances reuse it and only rebuild
        // the views.
        if (mTopMenus == null) {
            mTopMenus = new ArrayList<>();
            mTopMenus.add(new TopMenuContainer("TOP20", R.mipmap.ic_nav_top20));
            mTopMenus.add(new TopMenuContainer("최신순", R.mipmap.ic_nav_new));
            mTopMenus.add(new TopMenuContainer("알림센터", R.mipmap.ic_nav_notycenter));
            mTopMenus.add(new TopMenuContainer("설정", R.mipmap.ic_setting));
        }

        LinearLayout topMenuWrapper = (LinearLayout) mView.findViewById(R.id.top_menu);

        int regularBackgroundColor = getResources().getColor(R.color.top_menu_background);
        int activeBackgroundColor = getResources().getColor(R.color.top_menu_background_active);

        for (int i = 0; i < mTopMenus.size(); i++) {
            TopMenuContainer topMenu = mTopMenus.get(i);
            int topMenuIconResId = topMenu.getIconResId();
            String topMenuTitle = topMenu.getTitle();

            // One inflated item per tab, tagged with its index for onClick.
            View listItem = mLayoutInflater.inflate(R.layout.list_item_top_menu, mViewGroup, false);
            listItem.setOnClickListener(this);
            listItem.setTag(i);

            // The starting background comes from getTopMenuIdx(), while every icon starts half
            // transparent; myOnPageSelected later applies the full highlight to the selected tab.
            listItem.setBackgroundColor(getTopMenuIdx() == i
                    ? activeBackgroundColor
                    : regularBackgroundColor);

            // A width of 0 with weight 1 splits the row equally, so each of the four tabs gets a
            // quarter.
            listItem.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
            ));

            Drawable iconDrawable = getResources().getDrawable(topMenuIconResId);
            iconDrawable.setAlpha(128);

            ImageView iconImageView = (ImageView) listItem.findViewById(R.id.icon);
            iconImageView.setImageDrawable(iconDrawable);

            TextView titleTextView = (TextView) listItem.findViewById(R.id.title);
            titleTextView.setText(topMenuTitle);

            topMenuWrapper.addView(listItem);
        }

        // Assigned only after all children are added; myOnPageSelected and setupBadgeToTabIcon
        // index into its children.
        mTopMenuWrapper = topMenuWrapper;
    }

    private void setupViewPager() {
        CustomViewPager mainViewPager = (CustomViewPager) mView.findViewById(R.id.view_pager);

        MainViewPagerAdapter mainViewPagerAdapter = new MainViewPagerAdapter(mContext, getFragmentManager());
        mainViewPager.setAdapter(mainViewPagerAdapter);
        // With n pages the limit is n-1, so from any position every other page stays in range and
        // is kept alive across tab switches.
        mainViewPager.setOffscreenPageLimit(mainViewPagerAdapter.getCount() - 1);
        // Swiping is off, so pages change only through the tab row.
        mainViewPager.setScrollEnabled(false);

        mMainViewPager = mainViewPager;
        mMainViewPagerAdapter = mainViewPagerAdapter;

        // Selects the issue page and tab 0, which also starts the first issue request.
        myOnPageSelected(0);
    }

    public static int getBadgeCount() {
        return sBadgeCount;
    }

    public static void setBadgeCount(int count) {
        sBadgeCount = count;
    }

    private void setupBadgeToTabIcon() {
        // Top-menu index of the notification center tab, the third entry in mTopMenus.
        int notificationCenterIdx = 2;
        RelativeLayout iconWrapper = (RelativeLayout) mTopMenuWrapper.getChildAt(notificationCenterIdx).findViewById(R.id.icon_wrapper);

        LinearLayout badgeLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.layout_badge, mViewGroup, false);
        iconWrapper.addView(badgeLayout);

        TextView badgeView = (TextView) badgeLayout.findViewById(R.id.badge_view);
        // Stays hidden until refreshNotificationCenterBadgeCount receives a non-zero count.
        badgeView.setVisibility(View.GONE);

        mBadgeView = badgeView;
    }

    /**
     * Always stores the count; the badge is drawn only once setupBadgeToTabIcon has run.
     */
    public void refreshNotificationCenterBadgeCount(int badgeCount) {
        setBadgeCount(badgeCount);

        if (mBadgeView != null) {
            // Hidden for zero and while the notification center page (pager index 1) is shown;
            // otherwise it displays the number, so 3 shows "3".
            if (badgeCount == 0 || mCurrentViewPagerIdx == 1) {
                mBadgeView.setVisibility(View.GONE);
            }
            else {
                mBadgeView.setVisibility(View.VISIBLE);
                mBadgeView.setText(badgeCount + "");
            }
        }
    }
}
