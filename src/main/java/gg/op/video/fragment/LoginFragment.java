/*
 * Sign-in screen logic. processLogin checks the two fields in order, then calls
 * MemberManager.login with an HttpResponseProcessor that holds the failure message and wraps the
 * callback. The callback turns the JSON into a Member through MemberManager and ends in one of
 * three outcomes: inactive, unverified or signed in. onCreateView builds the view through the base
 * class before setupViews binds the controls. This one object serves as the text watcher, the
 * editor-action listener and the click listener for every control.
 */
package gg.op.video.fragment;

import android.content.DialogInterface;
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
import gg.op.video.model.Member;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.MemberManager;
import gg.op.video.model.util.Utils;

import org.json.JSONObject;

/**
 * Logs in with e-mail and password. A verified member's session is kept and the screen goes
 * back; an unverified account is offered a new verification e-mail. A busy flag blocks repeat
 * requests until the answer arrives.
 */
public class LoginFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener {
    private EditText mInputEmail;
    private EditText mInputPassword;
    private View mClearEmailButton;
    private View mClearPasswordButton;
    View mProgressBarWrapper;
    /**
     * Set just before the request and cleared first thing in its callback; while it is true,
     * processLogin does nothing at all (no checks, no alerts), so a second tap or Done key sends
     * no second request.
     */
    boolean mIsLoginBusy = false;

    private void processLogin() {
        final String email = mInputEmail.getText().toString();
        final String password = mInputPassword.getText().toString();

        if (!mIsLoginBusy) {
            // Email is checked before password and only one alert shows per attempt; a field
            // holding only spaces is not equal to "" and passes this check.
            if (email.equals("")) {
                mInputEmail.requestFocus();
                Utils.alert(mContext, getString(R.string.fragment_login_alert_email_is_empty));
            } else if (password.equals("")) {
                mInputPassword.requestFocus();
                Utils.alert(mContext, getString(R.string.fragment_login_alert_password_is_empty));
            } else {
                MainActivity.hideKeyboard();

                mIsLoginBusy = true;
                mProgressBarWrapper.setVisibility(View.VISIBLE);
                MemberManager.login(email, password, new HttpResponseProcessor(mContext, getString(R.string.fragment_login_alert_login_failure), new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(JSONObject result) {
                        // Cleared before the result is looked at, so every outcome, a null result
                        // included, lets the user try again.
                        mIsLoginBusy = false;
                        mProgressBarWrapper.setVisibility(View.GONE);

                        // A null result was already shown to the user by HttpResponseProcessor.
                        if (result != null) {
                            Member member = MemberManager.processLoginResult(result);
                            // Activity is tested before verification, so an inactive account gets
                            // the plain failure alert even when it is also unverified.
                            if (!member.isActive()) {
                                Utils.alert(mContext, mContext.getString(R.string.fragment_login_alert_login_failure));
                            } else if (!member.isVerified()) {
                                // The resend request reuses the typed email and password, captured
                                // from the final locals at the top of processLogin.
                                offerVerifyEmail(email, password);
                            } else {
                                MemberManager.saveMemberSession(member);
                                // The stored email is what setupViews puts back into the field the
                                // next time this screen opens.
                                ConfigManager.setUserEmail(email);
                                MainActivity.refreshBadgeCount(member.getNotificationCount());

                                // The user may have left during the request.
                                if (MainActivity.isFragmentActive(LoginFragment.class)) {
                                    MainActivity.displayPrevFragment();
                                }
                            }
                        }
                    }
                }));
            }
        }
    }

    /**
     * Tells that the account is not verified yet and offers to send the verification e-mail again.
     */
    private void offerVerifyEmail(final String email, final String password) {
        // The alert's button sends the verification request with the same credentials; success is
        // announced only for a non-null result, and failures surface through the processor's own
        // message.
        Utils.alert(mContext, null, mContext.getString(R.string.fragment_login_alert_not_verified), mContext.getString(R.string.fragment_login_alert_button_send_verify_email), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MemberManager.sendVerifyEmail(email, password, new HttpResponseProcessor(mContext, getString(R.string.fragment_login_alert_send_verify_email_failure), new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(JSONObject result) {
                        if (result != null) {
                            Utils.alert(mContext, mContext.getString(R.string.fragment_login_alert_send_verify_email_success));
                        }
                    }
                }));
            }
        }, null, null);
    }

    /**
     * Reads its views from mView, so it must run after the base onCreateView has filled mView.
     */
    private void setupViews() {
        mInputEmail = (EditText) mView.findViewById(R.id.input_email);
        mInputPassword = (EditText) mView.findViewById(R.id.input_password);
        mClearEmailButton = mView.findViewById(R.id.input_email_clear_button);
        mClearPasswordButton = mView.findViewById(R.id.input_password_clear_button);
        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);

        // The last e-mail that logged in is offered again.
        if (ConfigManager.getUserEmail() != null) {
            // Filled before the watchers are attached, so this setText does not reach
            // afterTextChanged.
            mInputEmail.setText(ConfigManager.getUserEmail());
        }
        // Called directly with null, which the method ignores, so the clear buttons match the
        // prefilled text from the start; e.g. with a stored address the email clear button shows
        // and the password one stays hidden.
        afterTextChanged(null);
        mInputEmail.addTextChangedListener(this);
        mInputPassword.addTextChangedListener(this);
        mInputPassword.setOnEditorActionListener(this);

        mClearEmailButton.setOnClickListener(this);
        mClearPasswordButton.setOnClickListener(this);
        mView.findViewById(R.id.login).setOnClickListener(this);
        mView.findViewById(R.id.find_password).setOnClickListener(this);
        mView.findViewById(R.id.register).setOnClickListener(this);
    }

    /**
     * Both fields share this watcher, so each clear button follows its own field.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // A field that is empty hides its button with GONE, so the button takes no space; typing
        // one character shows it, and deleting that character hides it again.
        mClearEmailButton.setVisibility(mInputEmail.length() > 0 ? View.VISIBLE : View.GONE);
        mClearPasswordButton.setVisibility(mInputPassword.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The base class sees the click first; ids not listed below fall through with no action
        // here.
        switch (view.getId()) {
            case R.id.input_email_clear_button:
                // setText fires the watcher, which hides this clear button again.
                mInputEmail.setText("");
                break;
            case R.id.input_password_clear_button:
                mInputPassword.setText("");
                break;
            case R.id.login:
                processLogin();
                break;
            case R.id.find_password:
                // Screens 13 and 14 are opened by index through MainActivity, both with the same
                // flag.
                MainActivity.displayFragment(13, true);
                break;
            case R.id.register:
                MainActivity.displayFragment(14, true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and title are set before super.onCreateView, and setupViews comes after it
        // because it reads mView.
        setLayoutResId(R.layout.fragment_login);
        setActionBarTitle(R.string.actionbar_title_login);
        super.onCreateView(inflater, container, savedInstanceState);
        setupViews();
        return mView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other editor actions return false, leaving them to the editor's default handling.
        boolean handled = false;

        // The Done key on the password field acts like the login button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            processLogin();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
}
