package gg.op.video.model.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.container.PreferenceMenuItemContainer;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.MemberManager;
import gg.op.video.model.util.Utils;

import org.json.JSONObject;

// VIEW HOLDER: TOGGLE
public class PreferenceRecyclerAdapter$ViewHolderItemToggle extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    final PreferenceRecyclerAdapter mAdapter;

    // Views associated with this ViewHolder
    public TextView                 mTitleTextView;
    public SwitchCompat             mToggleView;

    // Data Container
    public PreferenceMenuItemContainer mMenuItemContainer;
    public int                      mPosition;

    public PreferenceRecyclerAdapter$ViewHolderItemToggle(PreferenceRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.mAdapter = adapter;
        // Findviews
        this.mTitleTextView = (TextView) itemView.findViewById(R.id.title);
        this.mToggleView = (SwitchCompat) itemView.findViewById(R.id.switch_compat);
        // Set click Listeners
        this.mToggleView.setOnCheckedChangeListener(this);
    }

    /**
     * Called for user taps and also for setChecked during binding, so each branch must cope with
     * being called with the value already saved.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.switch_compat:
                // Find menus
                final String menuKey = mMenuItemContainer.getMenuKey();
                if (menuKey != null) {
                    // Process accordingly
                    switch (menuKey) {
                        case "autoplay_on_network":
                            // Writes the state straight to ConfigManager with no request.
                            ConfigManager.setAutoPlayOnNetwork(checked);
                            break;
                        // The saved setting is changed only from the server response, never
                        // directly from the switch state.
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
                                                    // Released before parsing so a null or malformed
                                                    // response does not leave the toggle locked.
                                                    mAdapter.mIsPushToggleBusy = false;
                                                    if (response != null) {
                                                        // Both keys are read before anything is shown or
                                                        // saved. If either is missing, the exception skips
                                                        // the snackbar and leaves the saved setting as it
                                                        // was. Any isOn above 0 means enabled (1 or 2 turn
                                                        // it on); 0 or less turns it off.
                                                        try {
                                                            final String message = response.getString("message");
                                                            final boolean isOn = response.getInt("isOn")>0;
                                                            Utils.snackbarInfo(mAdapter.mContext, message, mAdapter.mSnackBarAttachView);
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
