package gg.op.video.fragment;

import android.view.View;

import gg.op.video.MainActivity;

// Returns to the previous fragment when the toolbar navigation icon is tapped.
class NavigateBackListener implements View.OnClickListener {
    final BaseFragment fragment;

    NavigateBackListener(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public void onClick(View v) {
        // Navigation goes through the static MainActivity call, whichever fragment owns the icon.
        MainActivity.displayPrevFragment();
    }
}
