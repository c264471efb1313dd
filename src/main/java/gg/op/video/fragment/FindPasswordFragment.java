/*
 * Collects an e-mail address and asks MemberManager to send a password reset e-mail to it. The
 * send button and the keyboard done action both call processFindPassword. That method sets
 * mIsFindPasswordBusy and shows the progress view before the request, and FindPasswordCallback
 * clears both when the response arrives. The clear button empties the field, and afterTextChanged
 * hides the button whenever the field is empty.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.manager.MemberManager;
import gg.op.video.model.util.Utils;

public class FindPasswordFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener {
    private EditText mInputEmail;
    private View mClearEmailButton;
    private View mSendVerifyEmailButton;
    /**
     * Package-private so that FindPasswordCallback can hide it.
     */
    View mProgressBarWrapper;
    /**
     * True from sending a request until FindPasswordCallback handles its response; while true,
     * taps and done actions are ignored.
     */
    boolean mIsFindPasswordBusy = false;

    private void processFindPassword() {
        String email = mInputEmail.getText().toString();

        // A tap during a pending request does nothing at all, not even the empty-field check.
        if (!mIsFindPasswordBusy) {
            if (email.equals("")) {
                mInputEmail.requestFocus();
                Utils.alert(mContext, getString(R.string.fragment_find_password_alert_email_is_empty));
            } else {
                MainActivity.hideKeyboard();

                // Set before the request starts, so any re-entry during the call is blocked.
                mIsFindPasswordBusy = true;

                mProgressBarWrapper.setVisibility(View.VISIBLE);
                // The "email not found" string is passed to HttpResponseProcessor as the failure
                // message.
                MemberManager.sendFindPasswordEmail(email, new HttpResponseProcessor(mContext, getString(R.string.fragment_find_password_alert_email_not_found), new FindPasswordCallback(this)));
            }
        }
    }

    private void setupViews() {
        mInputEmail = (EditText) mView.findViewById(R.id.input_email);
        mInputEmail.addTextChangedListener(this);
        mInputEmail.setOnEditorActionListener(this);

        mClearEmailButton = mView.findViewById(R.id.input_email_clear_button);
        mSendVerifyEmailButton = mView.findViewById(R.id.send_verify_email);
        mClearEmailButton.setOnClickListener(this);
        mSendVerifyEmailButton.setOnClickListener(this);

        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            mClearEmailButton.setVisibility(View.VISIBLE);
        } else {
            mClearEmailButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.input_email_clear_button:
                mInputEmail.setText("");
                break;
            case R.id.send_verify_email:
                processFindPassword();
                break;
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and title are set before super.onCreateView, which reads them. No menu resource
        // is set, so no options menu is requested.
        setLayoutResId(R.layout.fragment_find_password);
        setActionBarTitle(R.string.actionbar_title_find_password);
        super.onCreateView(inflater, container, savedInstanceState);
        setupViews();
        return mView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;

        // Only the done action sends the request; other actions return false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            processFindPassword();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
}
