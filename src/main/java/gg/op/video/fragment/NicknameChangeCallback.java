/*
 * Handles the nickname change response. A null result only hides the progress view. Otherwise the
 * in-progress part is swapped for the done mark, the new nickname is stored in ConfigManager, and
 * a NicknameChangeDoneRunnable is posted one second later. That runnable hides the progress view
 * and goes back if ChangeNicknameFragment is still active.
 */
package gg.op.video.fragment;

import android.os.Handler;
import android.view.View;

import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.ConfigManager;

import org.json.JSONObject;

// Handles the server response to a nickname change request.
class NicknameChangeCallback implements OnTaskCompleted {
    final ChangeNicknameFragment fragment;
    final String newNickname;

    NicknameChangeCallback(ChangeNicknameFragment changeNicknameFragment, String newNickname) {
        fragment = changeNicknameFragment;
        this.newNickname = newNickname;
    }

    @Override
    public void onTaskCompleted(JSONObject result) {
        try {
            if (result == null) {
                fragment.mProgressBarWrapper.setVisibility(View.GONE);
            } else {
                fragment.mProgressBarDoing.setVisibility(View.GONE);
                fragment.mProgressBarDone.setVisibility(View.VISIBLE);

                ConfigManager.setNickname(newNickname);
                // new Handler() binds to the Looper of the calling thread, so this callback must
                // run on a thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new NicknameChangeDoneRunnable(this), 1000L);
            }
        } catch (Exception e) {
        }
    }
}
