package gg.op.video.fragment;

import android.view.View;

import gg.op.video.MainActivity;

// Hides the progress indicator and leaves the screen once the change is shown as done.
class NicknameChangeDoneRunnable implements Runnable {
    final NicknameChangeCallback callback;

    NicknameChangeDoneRunnable(NicknameChangeCallback nicknameChangeCallback) {
        callback = nicknameChangeCallback;
    }

    @Override
    public void run() {
        callback.fragment.mProgressBarWrapper.setVisibility(View.GONE);
        // The user may have navigated away during the one-second delay. In that case back
        // navigation is skipped so another screen is not popped.
        if (MainActivity.isFragmentActive(ChangeNicknameFragment.class)) {
            MainActivity.displayPrevFragment();
        }
    }
}
