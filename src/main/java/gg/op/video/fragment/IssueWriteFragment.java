/*
 * Form for posting an issue with a YouTube URL, a title and content. processSubmit is reached from
 * the submit button or the done menu item. It checks that the URL and title are not empty, locks
 * the inputs, shows progress and sends the post through IssueManager.write. The callback unlocks
 * the form; on success it returns to the previous fragment only if this one is still active, and a
 * rejected post shows an error snackbar.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.IssueManager;
import gg.op.video.model.util.Utils;

import org.json.JSONObject;

public class IssueWriteFragment extends BaseFragment {
    private EditText mInputYoutubeUrl;
    private EditText mInputTitle;
    private EditText mInputContent;

    View mProgressBarWrapper;
    ViewGroup mSnackBarAttachView;

    /**
     * True while a post is in flight, so a second tap on submit or done does nothing.
     */
    boolean mIsWriteBusy = false;

    private void processSubmit() {
        if(mIsWriteBusy) {
            return;
        }

        String youtubeUrl = mInputYoutubeUrl.getText().toString();
        String title = mInputTitle.getText().toString();
        String content = mInputContent.getText().toString();

        // Only the URL and title are required, checked in that order; each check focuses its field
        // before the alert, and content may be empty.
        if(youtubeUrl.equals("")) {
            mInputYoutubeUrl.requestFocus();
            Utils.alert(mContext, getString(R.string.fragment_issue_write_alert_youtube_url_is_empty));
            return;
        }

        if(title.equals("")) {
            mInputTitle.requestFocus();
            Utils.alert(mContext, getString(R.string.fragment_issue_write_alert_title_is_empty));
            return;
        }

        mIsWriteBusy = true;

        mProgressBarWrapper.setVisibility(View.VISIBLE);
        setEnabledControls(false);

        IssueManager.write(
            title,
            content,
            youtubeUrl,
            new HttpResponseProcessor(
                mContext,
                mSnackBarAttachView,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(JSONObject responseResult) {
                        // Unlocked before the result is checked, so a null result or a failure
                        // leaves the form editable for another try.
                        mIsWriteBusy = false;
                        mProgressBarWrapper.setVisibility(View.GONE);
                        setEnabledControls(true);

                        if(responseResult != null) {
                            if (IssueManager.processWriteResult(responseResult)) {
                                // Skips navigation if the user has already left this screen while
                                // the post was running.
                                if (MainActivity.isFragmentActive(IssueWriteFragment.class)) {
                                    MainActivity.displayPrevFragment();
                                }
                            } else {
                                Utils.snackbarError(mContext, mContext.getString(R.string.fragment_issue_write_result_write_failure), mSnackBarAttachView);
                            }
                        }
                    }
                }
            )
        );
    }

    /**
     * Covers the three inputs only; the submit view stays enabled, and mIsWriteBusy blocks repeats
     * instead.
     */
    final void setEnabledControls(boolean isEnabled) {
        mInputYoutubeUrl.setEnabled(isEnabled);
        mInputTitle.setEnabled(isEnabled);
        mInputContent.setEnabled(isEnabled);
    }

    private void setupViews() {
        mSnackBarAttachView = (ViewGroup) mView.findViewById(R.id.view_container);
        ((TextView)mView.findViewById(R.id.warning)).setText(Html.fromHtml(getResources().getString(R.string.fragment_issue_write_warning)));
        mInputYoutubeUrl = (EditText)mView.findViewById(R.id.input_youtube_url);
        mInputTitle = (EditText)mView.findViewById(R.id.input_title);
        mInputContent = (EditText)mView.findViewById(R.id.input_content);
        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);
        mView.findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                processSubmit();
                break;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resource ids are set before super.onCreateView so they are in place when it runs;
        // setupViews then reads from mView.
        setLayoutResId(R.layout.fragment_issue_write);
        setActionBarTitle(R.string.actionbar_title_issue_write);
        setActionBarMenuResId(R.menu.fragment_issue_write);
        super.onCreateView(inflater, container, savedInstanceState);

        setupViews();

        return mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_issue_write_done:
                processSubmit();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
