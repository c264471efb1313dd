/*
 * Checks the text typed into the content field when the done view is clicked or the done menu item
 * is chosen, and shows an alert either way: a prompt when the field is empty, otherwise a notice.
 * Layout, title and menu are set in onCreateView before super.onCreateView rather than in a
 * constructor.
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

import gg.op.video.R;
import gg.op.video.model.util.Utils;

public class FreeboardWriteFragment extends BaseFragment {
    private TextView mContent;

    private void processWriteArticle() {
        // Only an exact empty string counts as empty, so text made only of spaces reaches the
        // second alert.
        if (mContent.getText().toString().equals("")) {
            Utils.alert(mContext, "내용을 입력해주세요.");
        } else {
            Utils.alert(mContext, "알림", "글쓰기 서버 통신 추가 해야됨. TODO");
        }
    }

    private void setupViews() {
        mContent = (EditText) mView.findViewById(R.id.content);
        TextView warning = (TextView) mView.findViewById(R.id.warning);
        // The warning string resource is parsed as HTML, so markup in it is rendered as styled
        // text.
        warning.setText(Html.fromHtml(getResources().getString(R.string.fragment_freeboard_write_warning)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done:
                processWriteArticle();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutResId(R.layout.fragment_freeboard_write);
        setActionBarTitle(R.string.actionbar_title_freeboard_write);
        setActionBarMenuResId(R.menu.fragment_freeboard_write);
        super.onCreateView(inflater, container, savedInstanceState);

        setupViews();
        return mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_freeboard_write_done:
                processWriteArticle();
                break;
        }
        // Returns false for every item, the done item included.
        return false;
    }
}
