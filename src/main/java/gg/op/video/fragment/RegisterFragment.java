/*
 * Sign-up screen logic. processRegister checks email, password and nickname in that order, then
 * calls MemberManager.requestRegister with an HttpResponseProcessor that holds the failure
 * message. The callback asks MemberManager.processRegisterResult whether the sign-up succeeded.
 * The agreement and policy links hand a title and URL to WebViewFragment before opening it. As on
 * the login screen, one object is the watcher, the editor-action listener and the click listener,
 * and setupViews runs after the base onCreateView.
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

import gg.op.video.Config;
import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.MemberManager;
import gg.op.video.model.util.Utils;

import org.json.JSONObject;

/**
 * Registers a member with e-mail, password and nickname. The agreement and the privacy policy
 * open in the web view screen. A busy flag blocks repeat requests until the answer arrives.
 */
public class RegisterFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener {
    private EditText mInputEmail;
    private EditText mInputPassword;
    private EditText mInputNickname;
    private View mClearEmailButton;
    private View mClearPasswordButton;
    private View mClearNicknameButton;
    View mProgressBarWrapper;
    /**
     * True from just before the request until its callback starts; while set, processRegister does
     * nothing, so repeated taps or Done keys send one request.
     */
    boolean mIsRegisterBusy = false;

    private void processRegister() {
        String email = mInputEmail.getText().toString();
        String password = mInputPassword.getText().toString();
        String nickname = mInputNickname.getText().toString();

        if (!mIsRegisterBusy) {
            // Only the first empty field gets focus and an alert; text made of spaces counts as
            // filled.
            if (email.equals("")) {
                mInputEmail.requestFocus();
                Utils.alert(mContext, getString(R.string.fragment_register_alert_email_is_empty));
            } else if (password.equals("")) {
                mInputPassword.requestFocus();
                Utils.alert(mContext, getString(R.string.fragment_register_alert_password_is_empty));
            } else if (nickname.equals("")) {
                mInputNickname.requestFocus();
                Utils.alert(mContext, getString(R.string.fragment_register_alert_nickname_is_empty));
            } else {
                MainActivity.hideKeyboard();

                mIsRegisterBusy = true;
                mProgressBarWrapper.setVisibility(View.VISIBLE);
                MemberManager.requestRegister(email, password, nickname, new HttpResponseProcessor(mContext, getString(R.string.fragment_register_alert_register_failure), new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(JSONObject result) {
                        // Reset before the result is examined, so a failed or null answer still
                        // lets the user submit again.
                        mIsRegisterBusy = false;
                        mProgressBarWrapper.setVisibility(View.GONE);

                        // A null result was already shown to the user by HttpResponseProcessor.
                        if (result != null) {
                            // A true result shows the success alert and, if this screen is still
                            // the one shown, goes back; a false result shows the same text as a
                            // failed request.
                            if (MemberManager.processRegisterResult(result)) {
                                Utils.alert(mContext, mContext.getString(R.string.fragment_register_alert_register_success));

                                if (MainActivity.isFragmentActive(RegisterFragment.class)) {
                                    MainActivity.displayPrevFragment();
                                }
                            } else {
                                Utils.alert(mContext, mContext.getString(R.string.fragment_register_alert_register_failure));
                            }
                        }
                    }
                }));
            }
        }
    }

    /**
     * WebViewFragment reads a static title and URL, so both are set before screen 8 is opened;
     * opening it first would show whatever was stored earlier.
     */
    private void displayWebPage(int titleResId, String url) {
        WebViewFragment.setTitle(getString(titleResId));
        WebViewFragment.setUrl(url);
        MainActivity.displayFragment(8, true, true);
    }

    /**
     * Must follow super.onCreateView, since every view is looked up in mView.
     */
    private void setupViews() {
        mInputEmail = (EditText) mView.findViewById(R.id.input_email);
        mInputPassword = (EditText) mView.findViewById(R.id.input_password);
        mInputNickname = (EditText) mView.findViewById(R.id.input_nickname);
        mClearEmailButton = mView.findViewById(R.id.input_email_clear_button);
        mClearPasswordButton = mView.findViewById(R.id.input_password_clear_button);
        mClearNicknameButton = mView.findViewById(R.id.input_nickname_clear_button);
        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);

        mInputEmail.addTextChangedListener(this);
        mInputPassword.addTextChangedListener(this);
        mInputNickname.addTextChangedListener(this);
        // Only the nickname field, the last one, handles editor actions.
        mInputNickname.setOnEditorActionListener(this);

        mClearEmailButton.setOnClickListener(this);
        mClearPasswordButton.setOnClickListener(this);
        mClearNicknameButton.setOnClickListener(this);
        mView.findViewById(R.id.register).setOnClickListener(this);
        mView.findViewById(R.id.register_agreement).setOnClickListener(this);
        mView.findViewById(R.id.privacy_policy).setOnClickListener(this);
    }

    /**
     * All fields share this watcher, so each clear button follows its own field.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Visibility is recomputed for all three fields on any change, because the watcher is not
        // told which field changed.
        mClearEmailButton.setVisibility(mInputEmail.length() > 0 ? View.VISIBLE : View.GONE);
        mClearPasswordButton.setVisibility(mInputPassword.length() > 0 ? View.VISIBLE : View.GONE);
        mClearNicknameButton.setVisibility(mInputNickname.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The base class handles the click first; unknown ids fall through with no action.
        switch (view.getId()) {
            case R.id.input_email_clear_button:
                mInputEmail.setText("");
                break;
            case R.id.input_password_clear_button:
                mInputPassword.setText("");
                break;
            case R.id.input_nickname_clear_button:
                // Clearing fires the watcher, which hides this button again.
                mInputNickname.setText("");
                break;
            case R.id.register:
                processRegister();
                break;
            case R.id.register_agreement:
                // Both links reuse displayWebPage and differ only in title resource and URL.
                displayWebPage(R.string.actionbar_title_register_agreement, Config.URL_REGISTER_AGREEMENT);
                break;
            case R.id.privacy_policy:
                displayWebPage(R.string.actionbar_title_privacy_policy, Config.URL_PRIVACY_POLICY);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and title are given before super.onCreateView builds mView, and setupViews
        // follows it.
        setLayoutResId(R.layout.fragment_register);
        setActionBarTitle(R.string.actionbar_title_register);
        super.onCreateView(inflater, container, savedInstanceState);
        setupViews();
        return mView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only Done submits; other actions return false for default handling.
        boolean handled = false;

        // The Done key on the last field acts like the register button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            processRegister();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
}
