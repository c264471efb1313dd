/*
 * Backs a settings list in a RecyclerView with four row kinds, picked by each item's menu type:
 * group titles, dividers, tappable items and on/off switches. Items are appended with addItem and
 * cleared with removeAllItem. getItemViewType hands each item's menu type to onCreateViewHolder,
 * which inflates the matching layout, and onBindViewHolder then fills it. Tappable rows open other
 * screens, confirm and run a logout, or open the app market link. Switch rows save the autoplay
 * setting locally or send a push-notification change to the server. Two busy flags on the adapter,
 * shared by all holders, stop a second logout or push request while one is pending.
 */
package gg.op.video.model.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import gg.op.video.Config;
import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.fragment.PreferenceFragment;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.container.PreferenceMenuItemContainer;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.MemberManager;
import gg.op.video.model.manager.NotificationCenterManager;
import gg.op.video.model.util.LogUtils;
import gg.op.video.model.util.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for preference recycler view
 */
public class PreferenceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = LogUtils.makeLogTag(PreferenceRecyclerAdapter.class);

    // Context and dependent components
    Context                 mContext;
    /**
     * Fragment redrawn through invalidate(null) once a logout succeeds.
     */
    PreferenceFragment      mPreferenceFragment;
    /**
     * View that snackbars attach to, handed to the push-toggle request and to its result message.
     */
    ViewGroup               mSnackBarAttachView;

    // Collection for menu items
    private List<PreferenceMenuItemContainer> mItems;
    private FragmentManager mFragmentManager;

    //  Inflator for create view for item
    private LayoutInflater mLayoutInflater;

    // Flag for job lock
    boolean mIsPushToggleBusy = false;
    /**
     * Both flags are package-private so the static nested holders can read and write them through
     * mAdapter. Each is cleared as soon as its response callback runs, before the response is
     * checked, so a null response also releases it.
     */
    boolean mIsLogoutBusy = false;


    /**
     * Starts with an empty item list. The inflater is taken once from the given context and reused
     * for every row this adapter creates.
     */
    public PreferenceRecyclerAdapter(
            PreferenceFragment preferenceFragment,
            Context context,
            ViewGroup snackBarAttachView,
            FragmentManager fragmentManager) {
        this.mItems = new ArrayList<PreferenceMenuItemContainer>();
        this.mPreferenceFragment = preferenceFragment;
        this.mContext = context;
        this.mSnackBarAttachView = snackBarAttachView;
        this.mFragmentManager = fragmentManager;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Utility method to add container item to this adapter
     *
     * @param item - MenuItem object to be added
     */
    public void addItem(PreferenceMenuItemContainer item) {
        // Appends without notifying the RecyclerView, unlike removeAllItem, so rows added after
        // the list is shown appear only once a notify call runs.
        this.mItems.add(item);
    }

    /**
     * Size of menu item list
     *
     * @return size of mItems
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The menu type doubles as the view type: 0 is a group title, 1 a divider, 2 an item and 3 a
     * toggle. The same numbers drive onCreateViewHolder and onBindViewHolder, so the holder casts
     * there hold only while the three agree.
     */
    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getMenuType();
    }

    /**
     * Bind Data to each view holder
     *
     * @param position - index of item to bind data to
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PreferenceMenuItemContainer container = mItems.get(position);

        // Type 1 has no case because a divider row has no data to bind.
        switch (container.getMenuType()) {
            case 0: // group title
                ViewHolderGroupTitle groupTitleViewHolder = (ViewHolderGroupTitle) holder;
                groupTitleViewHolder.mTitleTextView.setText(container.getTitle());
                break;
            case 2: // item
                ViewHolderItem itemViewHolder = (ViewHolderItem) holder;
                // Position and container are stored on the holder so its click handler knows which
                // item was tapped. Holders are recycled, so both are overwritten on every bind.
                itemViewHolder.mPosition = position;
                itemViewHolder.mMenuItemContainer = container;
                itemViewHolder.mTitleTextView.setText(container.getTitle());
                itemViewHolder.mValueTextView.setText(container.getValue());
                // Handle tag info
                if(container.getTag()!=null && !container.getTag().equals("")) {
                    // Display item view
                    itemViewHolder.mTagWrapper.setVisibility(View.VISIBLE);
                    // Set contents
                    itemViewHolder.mTag.setText(container.getTag());
                } else {
                    // The wrapper is hidden explicitly when the tag is null or empty, because a
                    // recycled holder may still show a tag from the item it last bound.
                    itemViewHolder.mTagWrapper.setVisibility(View.GONE);
                }
                break;
            case 3: // toggle item
                ViewHolderItemToggle toggleViewHolder = (ViewHolderItemToggle) holder;
                toggleViewHolder.mPosition = position;
                toggleViewHolder.mMenuItemContainer = container;
                toggleViewHolder.mTitleTextView.setText(container.getTitle());

                // The checked state comes from ConfigManager, not from the container. Because the
                // listener is attached in the holder's constructor, setChecked here also fires
                // onCheckedChanged. For autoplay that writes the same value back. For push, with a
                // stored value of true, setChecked(true) gives checked == !true, which is false,
                // so no request is sent.
                String menuKey = container.getMenuKey();
                if (menuKey != null) {
                    switch (menuKey) {
                        case "autoplay_on_network":
                            toggleViewHolder.mToggleView.setChecked(ConfigManager.isAutoPlayOnNetwork());
                            break;
                        case "enable_push_notification":
                            toggleViewHolder.mToggleView.setChecked(ConfigManager.isPushNotificationEnabled());
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Create View Holder
     *
     * @param parent - parent viewgroup that view holder belongs to
     * @param viewType -  Item view type to be created
     * @return RecyclerView.ViewHolder created
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        RecyclerView.ViewHolder holder = null;

        // Each case inflates with attachToRoot false, since the RecyclerView attaches the row
        // itself. Each holder receives this adapter so its listeners can reach the shared context
        // and flags.
        switch(viewType) {
            case 0: // group title
                // Get view from inflater
                v = mLayoutInflater.inflate(R.layout.list_item_preference_group_title, parent, false);
                // View Holder
                holder = new ViewHolderGroupTitle(this,v);
                break;
            case 1: // group divider
                // Get view from inflater
                v = mLayoutInflater.inflate(R.layout.list_item_preference_group_divider, parent, false);
                // View Holder
                holder = new ViewHolderGroupDivider(this,v);
                break;
            case 2: // item
                // Get view from inflater
                v = mLayoutInflater.inflate(R.layout.list_item_preference_item, parent, false);
                // View Holder
                holder = new ViewHolderItem(this,v);
                break;
            case 3: // toggle item
                // Get view from inflater
                v = mLayoutInflater.inflate(R.layout.list_item_preference_item_toggle, parent, false);
                // View Holder
                holder = new ViewHolderItemToggle(this,v);
                break;
        }
        return holder;
    }

    /**
     * Utility method to remove all items
     */
    public void removeAllItem() {
        this.mItems.clear();
        // Notifying after clearing makes the RecyclerView drop every row now on screen.
        this.notifyDataSetChanged();
    }

    // VIEW HOLDER: GROUP TITLE
    public static class ViewHolderGroupTitle extends RecyclerView.ViewHolder {
        public TextView mTitleTextView;
        final PreferenceRecyclerAdapter mAdapter;

        /**
         * Title rows only display text, so only the title view is looked up.
         */
        public ViewHolderGroupTitle(PreferenceRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.mAdapter = adapter;
            // Find specific views for this view holder
            this.mTitleTextView = (TextView) itemView.findViewById(R.id.list_item_preference_group_title_value);
        }
    }

    // VIEW HOLDER: GROUP DIVIDER
    public static class ViewHolderGroupDivider extends RecyclerView.ViewHolder {

        final PreferenceRecyclerAdapter mAdapter;

        /**
         * A divider comes entirely from its static layout, so the holder only keeps the adapter
         * reference.
         */
        public ViewHolderGroupDivider(PreferenceRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.mAdapter = adapter;
        }
    }

    // VIEW HOLDER: ITEM
    public static class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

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

        /**
         * Views are looked up once per holder and reused across binds. The click listener goes on
         * the row's root view, found by id, so a tap anywhere on the row reaches onClick.
         */
        public ViewHolderItem(PreferenceRecyclerAdapter adapter, View itemView) {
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

        /**
         * Dispatches on the row's menu key, stored by the last bind. A null key or a key with no
         * branch below does nothing on tap.
         */
        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.list_item_preference_item:
                    // Find menu to go
                    final String menuKey = mMenuItemContainer.getMenuKey();
                    if(menuKey!=null) {
                        if(menuKey.equals("nickname")) {
                            MainActivity.displayFragment(11, true, true);
                        } else if(menuKey.equals("login")) {
                            MainActivity.displayFragment(12, true);
                        } else if(menuKey.equals("logout")) {
                            // The busy check comes before the confirm dialog, but the flag is set
                            // only when the confirm button is pressed. Dismissing the dialog
                            // leaves it false, so the row can be tapped again.
                            if(!mAdapter.mIsLogoutBusy) {
                                // Alert to get agree
                                Utils.alert(
                                        mAdapter.mContext,
                                        null,
                                        mAdapter.mContext.getString(R.string.fragment_preference_alert_message_logout),
                                        mAdapter.mContext.getString(R.string.fragment_preference_alert_button_title_logout_confirm),
                                        new DialogInterface.OnClickListener() {
                                            // Runs only for the confirm button. The negative
                                            // button has no title and no listener.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Logout, holding the lock until the answer arrives
                                                mAdapter.mIsLogoutBusy = true;
                                                // On a non-null response the local session is
                                                // cleared, push status is synced, the screen is
                                                // redrawn, and the badge is set to 0 before fresh
                                                // notifications are fetched. This way the old count
                                                // does not linger while that fetch is pending, and
                                                // it stays 0 if the fetch returns null.
                                                MemberManager.logout(new HttpResponseProcessor(mAdapter.mContext,
                                                        new OnTaskCompleted() {
                                                            @Override
                                                            public void onTaskCompleted(JSONObject response) {
                                                                mAdapter.mIsLogoutBusy = false;
                                                                // A null response leaves the local session
                                                                // untouched, so the screen still shows the member as
                                                                // logged in.
                                                                if (response != null) {
                                                                    // Clear member session
                                                                    MemberManager.clearMemberSession(mAdapter.mContext);
                                                                    // Sync notification settings
                                                                    MemberManager.syncPushNotificationStatus();
                                                                    mAdapter.mPreferenceFragment.invalidate(null);
                                                                    // Clear badge count
                                                                    MainActivity.refreshBadgeCount(0);
                                                                    // Update badge count
                                                                    NotificationCenterManager.getNotifications(new HttpResponseProcessor(new OnTaskCompleted() {
                                                                        @Override
                                                                        public void onTaskCompleted(JSONObject response) {
                                                                            if (response != null) {
                                                                                // The badge is set from the count derived from the
                                                                                // fetched notifications, replacing the 0 set above.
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
                            // Both conditions are needed. When no newer version is flagged, or no
                            // market link is set, the tap does nothing. ACTION_VIEW with the
                            // parsed URI lets the system pick the app that opens the link.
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

    // VIEW HOLDER: TOGGLE
    public static class ViewHolderItemToggle extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        final PreferenceRecyclerAdapter mAdapter;

        // Views associated with this ViewHolder
        public TextView                 mTitleTextView;
        public SwitchCompat             mToggleView;

        // Data Container
        public PreferenceMenuItemContainer mMenuItemContainer;
        public int                      mPosition;

        /**
         * The checked-change listener is set on the switch itself. It fires for user flips and
         * also for setChecked calls made while binding.
         */
        public ViewHolderItemToggle(PreferenceRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.mAdapter = adapter;
            // Findviews
            this.mTitleTextView = (TextView) itemView.findViewById(R.id.title);
            this.mToggleView = (SwitchCompat) itemView.findViewById(R.id.switch_compat);
            // Set click Listeners
            this.mToggleView.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Only the switch registers this listener, so the id check always matches it. Keys
            // without a branch are ignored.
            switch (compoundButton.getId()) {
                case R.id.switch_compat:
                    // Find menus
                    final String menuKey = mMenuItemContainer.getMenuKey();
                    if (menuKey != null) {
                        // Process accordingly
                        switch (menuKey) {
                            case "autoplay_on_network":
                                // Autoplay is saved locally right away, with no server call.
                                ConfigManager.setAutoPlayOnNetwork(checked);
                                break;
                            case "enable_push_notification":
                                // Ignore if task is still running
                                if (!mAdapter.mIsPushToggleBusy) {
                                    // Check if new value is dfferent from saved
                                    if (checked == !ConfigManager.isPushNotificationEnabled()) {
                                        // Lock until the request completes
                                        mAdapter.mIsPushToggleBusy = true;
                                        // Request push toggle with new value
                                        MemberManager.requestPushToggle(checked, new HttpResponseProcessor(mAdapter.mContext,
                                                mAdapter.mSnackBarAttachView,
                                                new OnTaskCompleted() {
                                                    @Override
                                                    public void onTaskCompleted(JSONObject response) {
                                                        // The lock is released before parsing, so a later
                                                        // flip can send a new request even if this response
                                                        // turns out malformed.
                                                        mAdapter.mIsPushToggleBusy = false;
                                                        if (response != null) {
                                                            try {
                                                                // The response must carry a "message" string and an
                                                                // integer "isOn". If either key is missing, a
                                                                // JSONException goes to the catch below and nothing
                                                                // is shown or saved.
                                                                final String message = response.getString("message");
                                                                // Any positive "isOn" counts as enabled. For
                                                                // example, 1 gives true and 0 gives false.
                                                                final boolean isOn = response.getInt("isOn")>0;
                                                                Utils.snackbarInfo(mAdapter.mContext, message, mAdapter.mSnackBarAttachView);
                                                                // The value saved comes from the server's "isOn"
                                                                // field, not from the switch's requested state.
                                                                ConfigManager.setPushNotificationEnabled(isOn);
                                                            } catch (Exception e) {
                                                                // Ignore malformed response
                                                            }
                                                        }
                                                    }
                                                })
                                        );
                                    }
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    }
}
