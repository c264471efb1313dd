/*
 * Lets the user edit the stored nickname. setupViews pre-fills the field from ConfigManager, moves
 * the cursor to the end, and keeps a length counter and a clear button in step with each edit.
 * Both the done menu item and the keyboard done action go to processChangeNickname, which rejects
 * empty or unchanged input. A logged-in user's change is sent to the server with a
 * NicknameChangeCallback that drives this fragment's progress views. Otherwise the nickname is
 * saved locally and the screen is left at once.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.MemberManager;
import gg.op.video.model.util.Utils;

public class ChangeNicknameFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener {
    private EditText mInputNickname;
    private View mClearNicknameButton;
    private TextView mNicknameLengthView;
    /**
     * Package-private so that NicknameChangeCallback and the runnable it posts can toggle these
     * progress views.
     */
    View mProgressBarWrapper;
    View mProgressBarDoing;
    View mProgressBarDone;

    /**
     * Shows the character count against 10; for example, "abc" displays 3/10.
     */
    private void displayNicknameLength() {
        int nicknameLength = mInputNickname.getText().toString().length();
        mNicknameLengthView.setText(Integer.toString(nicknameLength) + "/10");
    }

    private void processChangeNickname() {
        String nicknameOld = ConfigManager.getNickname();
        String nicknameNew = mInputNickname.getText().toString();
        // Checks run in order: empty text first, then equality with the stored nickname. There is
        // no trimming, so "abc " counts as different from "abc".
        if (nicknameNew.equals("")) {
            mInputNickname.requestFocus();
            Utils.alert(mContext, getString(R.string.fragment_change_nickname_alert_nickname_is_empty));
        } else if (nicknameNew.equals(nicknameOld)) {
            mInputNickname.requestFocus();
            Utils.alert(mContext, getString(R.string.fragment_change_nickname_alert_nickname_is_same));
        } else {
            MainActivity.hideKeyboard();

            if (ConfigManager.isLoggedIn()) {
                // The wrapper is shown with the in-progress part visible and the done mark hidden;
                // NicknameChangeCallback swaps them later.
                mProgressBarWrapper.setVisibility(View.VISIBLE);
                mProgressBarDoing.setVisibility(View.VISIBLE);
                mProgressBarDone.setVisibility(View.GONE);
                // The failure message goes to HttpResponseProcessor. The callback receives the new
                // nickname so that it stores the value only after a non-null response.
                MemberManager.requestChangeNickname(nicknameNew, new HttpResponseProcessor(mContext, getString(R.string.fragment_change_nickname_alert_nickname_change_fail), new NicknameChangeCallback(this, nicknameNew)));
            } else {
                ConfigManager.setNickname(nicknameNew);
                MainActivity.displayPrevFragment();
            }
        }
    }

    private void setupViews() {
        mInputNickname = (EditText) mView.findViewById(R.id.input_nickname);
        mInputNickname.setText(ConfigManager.getNickname());
        mInputNickname.addTextChangedListener(this);
        mInputNickname.setOnEditorActionListener(this);

        mClearNicknameButton = mView.findViewById(R.id.input_nickname_clear_button);
        mClearNicknameButton.setOnClickListener(this);
        mNicknameLengthView = (TextView) mView.findViewById(R.id.nickname_length_view);
        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);
        mProgressBarDoing = mProgressBarWrapper.findViewById(R.id.progress);
        mProgressBarDone = mProgressBarWrapper.findViewById(R.id.done);

        // Called once here because the setText above ran before this fragment was added as the
        // text listener, so afterTextChanged did not fire for it.
        displayNicknameLength();
        Editable etext = mInputNickname.getText();
        // Places the cursor after the pre-filled text.
        Selection.setSelection(etext, etext.length());
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            mClearNicknameButton.setVisibility(View.VISIBLE);
        } else {
            mClearNicknameButton.setVisibility(View.GONE);
        }

        displayNicknameLength();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @SuppressWarnings("SwitchStatementWithTooFewBranches")
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.input_nickname_clear_button:
                mInputNickname.setText("");
                break;
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These setters must run before super.onCreateView, which reads the layout, the title and
        // the menu resource.
        setLayoutResId(R.layout.fragment_change_nickname);
        setActionBarTitle(R.string.actionbar_title_change_nickname);
        setActionBarMenuResId(R.menu.fragment_change_nickname);
        super.onCreateView(inflater, container, savedInstanceState);
        setupViews();
        return mView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;

        // Only IME_ACTION_DONE is consumed; other actions return false and are left to the system.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            processChangeNickname();
            handled = true;
        }

        return handled;
    }

    @SuppressWarnings("SwitchStatementWithTooFewBranches")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_change_nickname_done:
                processChangeNickname();
                break;
            default:
                break;
        }

        // Super is called for every item, including the done item, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
}
