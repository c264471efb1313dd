package gg.op.video.model.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gg.op.video.R;
import gg.op.video.fragment.PreferenceFragment;
import gg.op.video.model.container.PreferenceMenuItemContainer;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.util.LogUtils;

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
     * The fragment, snackbar view, context and both busy flags are package-visible so the view
     * holders in this package can reach them through the adapter.
     */
    PreferenceFragment      mPreferenceFragment;
    ViewGroup               mSnackBarAttachView;

    // Collection for menu items
    private List<PreferenceMenuItemContainer> mItems;
    private FragmentManager mFragmentManager;

    //  Inflator for create view for item
    private LayoutInflater mLayoutInflater;

    // Flag for job lock
    boolean mIsPushToggleBusy = false;
    /**
     * One adapter serves every view holder, so each flag locks its request across all rows, not
     * per row.
     */
    boolean mIsLogoutBusy = false;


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
        // Does not notify the RecyclerView; callers that add items after the list is shown must
        // call a notify method themselves.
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
     * The menu type is also the view type: 0 group title, 1 group divider, 2 item, 3 toggle item.
     * onCreateViewHolder and onBindViewHolder switch on the same values, so a new type must be
     * added to both.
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

        // Type 1 (group divider) has no case because its row shows nothing item-specific.
        switch (container.getMenuType()) {
            case 0: // group title
                PreferenceRecyclerAdapter$ViewHolderGroupTitle groupTitleViewHolder = (PreferenceRecyclerAdapter$ViewHolderGroupTitle) holder;
                groupTitleViewHolder.mTitleTextView.setText(container.getTitle());
                break;
            case 2: // item
                PreferenceRecyclerAdapter$ViewHolderItem itemViewHolder = (PreferenceRecyclerAdapter$ViewHolderItem) holder;
                // Position and container are stored on the holder so its click handler acts on the
                // item currently bound, since holders are recycled across items.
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
                    // Hidden explicitly because a recycled holder may still show the tag of the
                    // item it bound before.
                    itemViewHolder.mTagWrapper.setVisibility(View.GONE);
                }
                break;
            case 3: // toggle item
                PreferenceRecyclerAdapter$ViewHolderItemToggle toggleViewHolder = (PreferenceRecyclerAdapter$ViewHolderItemToggle) holder;
                toggleViewHolder.mPosition = position;
                // The container must be set before setChecked below. setChecked fires the holder's
                // OnCheckedChangeListener when the state changes, and that listener reads
                // mMenuItemContainer.
                toggleViewHolder.mMenuItemContainer = container;
                toggleViewHolder.mTitleTextView.setText(container.getTitle());

                String menuKey = container.getMenuKey();
                if (menuKey != null) {
                    switch (menuKey) {
                        case "autoplay_on_network":
                            // For autoplay, the listener fired here writes the same value back to
                            // ConfigManager.
                            toggleViewHolder.mToggleView.setChecked(ConfigManager.isAutoPlayOnNetwork());
                            break;
                        // This sends no push request, because the listener only requests when the
                        // new state differs from the saved one.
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

        // Each view is inflated against the parent for layout params but not attached (false),
        // since RecyclerView attaches it itself.
        switch(viewType) {
            case 0: // group title
                // Get view from inflater
                v = mLayoutInflater.inflate(R.layout.list_item_preference_group_title, parent, false);
                // View Holder
                holder = new PreferenceRecyclerAdapter$ViewHolderGroupTitle(this,v);
                break;
            case 1: // group divider
                // Get view from inflater
                v = mLayoutInflater.inflate(R.layout.list_item_preference_group_divider, parent, false);
                // View Holder
                holder = new PreferenceRecyclerAdapter$ViewHolderGroupDivider(this,v);
                break;
            case 2: // item
                // Get view from inflater
                v = mLayoutInflater.inflate(R.layout.list_item_preference_item, parent, false);
                // View Holder
                holder = new PreferenceRecyclerAdapter$ViewHolderItem(this,v);
                break;
            case 3: // toggle item
                // Get view from inflater
                v = mLayoutInflater.inflate(R.layout.list_item_preference_item_toggle, parent, false);
                // View Holder
                holder = new PreferenceRecyclerAdapter$ViewHolderItemToggle(this,v);
                break;
        }
        return holder;
    }

    /**
     * Utility method to remove all items
     */
    public void removeAllItem() {
        this.mItems.clear();
        // Notifies so the list empties at once; items added afterwards still need their own
        // notify.
        this.notifyDataSetChanged();
    }

}
