/*
 * Ends a pending password reset request for FindPasswordFragment. It first clears the busy flag
 * and hides the progress view. Then, if the result is non-null and MemberManager accepts it, it
 * shows a success alert and returns to the previous screen.
 */
package gg.op.video.fragment;

import android.view.View;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.MemberManager;
import gg.op.video.model.util.Utils;

import org.json.JSONObject;

// Handles the server response to a password reset e-mail request.
class FindPasswordCallback implements OnTaskCompleted {
    final FindPasswordFragment fragment;

    FindPasswordCallback(FindPasswordFragment findPasswordFragment) {
        fragment = findPasswordFragment;
    }

    @Override
    public void onTaskCompleted(JSONObject result) {
        fragment.mIsFindPasswordBusy = false;

        fragment.mProgressBarWrapper.setVisibility(View.GONE);

        // With a null result the method stops after resetting the busy flag and hiding the
        // progress view.
        if (result != null) {
            boolean success = MemberManager.processSendFindPasswordEmailResult(result);
            if (success) {
                Utils.alert(fragment.mContext, fragment.mContext.getString(R.string.fragment_find_password_alert_send_verify_email_success));

                // Goes back only if FindPasswordFragment is still the active fragment, so the
                // stack is not popped for a screen that is no longer shown.
                if (MainActivity.isFragmentActive(fragment.getClass())) {
                    MainActivity.displayPrevFragment();
                }
            }
        }
    }
}
