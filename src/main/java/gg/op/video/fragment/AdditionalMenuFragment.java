/*
 * Shows a two-entry menu screen. The constructor sets the layout so that BaseFragment can inflate
 * it in onCreateView before the click listeners are wired. Tapping the profile entry only shows a
 * fixed alert. Tapping the preference entry asks MainActivity to display fragment index 10 with
 * the flag true.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.util.Utils;

public class AdditionalMenuFragment extends BaseFragment {
    public AdditionalMenuFragment() {
        setLayoutResId(R.layout.fragment_additional_menu);
    }

    /**
     * Must run after super.onCreateView, since mView stays null until the base class inflates the
     * layout.
     */
    private void setupViews() {
        mView.findViewById(R.id.additional_menu_profile).setOnClickListener(this);
        mView.findViewById(R.id.additional_menu_preference).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.additional_menu_profile:
                Utils.alert(mContext, "아직 없음");
                break;
            case R.id.additional_menu_preference:
                MainActivity.displayFragment(10, true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setupViews();
        return mView;
    }
}
