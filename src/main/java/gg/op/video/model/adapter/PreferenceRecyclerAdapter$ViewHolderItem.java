package gg.op.video.model.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gg.op.video.Config;
import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.container.PreferenceMenuItemContainer;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.MemberManager;
import gg.op.video.model.manager.NotificationCenterManager;
import gg.op.video.model.util.Utils;

import org.json.JSONObject;

// VIEW HOLDER: ITEM
public class PreferenceRecyclerAdapter$ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Gives access to the context and the logout lock held by the adapter.
     */
    final PreferenceRecyclerAdapter mAdapter;

    // Views associated with this viewholder
    public View        mViewRoot;
    public TextView mTitleTextView;
    public TextView    mValueTextView;
    public View        mTagWrapper;
    public TextView    mTag;

    // Item Data
    public PreferenceMenuItemContainer mMenuItemContainer;
    public int mPosition;

    public PreferenceRecyclerAdapter$ViewHolderItem(PreferenceRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.mAdapter = adapter;
        // Find specific views for this view holder
        this.mViewRoot = itemView.findViewById(R.id.list_item_preference_item);
        this.mTitleTextView = (TextView) itemView.findViewById(R.id.title);
        this.mValueTextView = (TextView) itemView.findViewById(R.id.value);
        this.mTagWrapper = itemView.findViewById(R.id.tag_wrapper);
        this.mTag = (TextView) itemView.findViewById(R.id.tag);

        // Set click listener
        this.mViewRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the root view has this listener, so only its id is handled.
        switch(view.getId()) {
            case R.id.list_item_preference_item:
                // Find menu to go
                final String menuKey = mMenuItemContainer.getMenuKey();
                // Rows without a menu key do nothing when clicked.
                if(menuKey!=null) {
                    if(menuKey.equals("nickname")) {
                        MainActivity.displayFragment(11, true, true);
                    } else if(menuKey.equals("login")) {
                        MainActivity.displayFragment(12, true);
                    } else if(menuKey.equals("logout")) {
                        // Clicks are ignored while the logout lock is held. The request is sent
                        // only from the dialog's confirm button.
                        if(!mAdapter.mIsLogoutBusy) {
                            // Alert to get agree
                            Utils.alert(
                                    mAdapter.mContext,
                                    null,
                                    mAdapter.mContext.getString(R.string.fragment_preference_alert_message_logout),
                                    mAdapter.mContext.getString(R.string.fragment_preference_alert_button_title_logout_confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Logout, holding the lock until the answer arrives
                                            mAdapter.mIsLogoutBusy = true;
                                            MemberManager.logout(new HttpResponseProcessor(mAdapter.mContext,
                                                    new OnTaskCompleted() {
                                                        @Override
                                                        public void onTaskCompleted(JSONObject response) {
                                                            // The lock is released on every completion,
                                                            // including a failed request with a null response.
                                                            mAdapter.mIsLogoutBusy = false;
                                                            // A null response leaves the session and settings
                                                            // untouched, so the user stays logged in.
                                                            if (response != null) {
                                                                // Clear member session
                                                                MemberManager.clearMemberSession(mAdapter.mContext);
                                                                // Sync notification settings
                                                                MemberManager.syncPushNotificationStatus();
                                                                // Runs after the session is cleared and push status
                                                                // synced, so the fragment refreshes in the
                                                                // logged-out state.
                                                                mAdapter.mPreferenceFragment.invalidate(null);
                                                                // Clear badge count
                                                                MainActivity.refreshBadgeCount(0);
                                                                // Update badge count
                                                                NotificationCenterManager.getNotifications(new HttpResponseProcessor(new OnTaskCompleted() {
                                                                    @Override
                                                                    public void onTaskCompleted(JSONObject response) {
                                                                        // The badge was set to 0 just above; if this fetch
                                                                        // returns null it stays at 0.
                                                                        if (response != null) {
                                                                            MainActivity.refreshBadgeCount(NotificationCenterManager.processNotificationCount(response));
                                                                        }
                                                                    }
                                                                }));
                                                            }
                                                        }
                                                    }));
                                        }
                                    },
                                    null, null);
                        }
                    } else if(menuKey.equals("lastest_version")) {
                        // Opens the market only when a newer version is flagged and a link is set;
                        // otherwise the click does nothing.
                        if(Config.IS_NEW_VERSION_EXISTS && Config.APP_MARKET_LINK != null) {
                            Intent goToAppMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.APP_MARKET_LINK));
                            mAdapter.mContext.startActivity(goToAppMarket);
                        }
                    }
                }
                break;
        }
    }
}
