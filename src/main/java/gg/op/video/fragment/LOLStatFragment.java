/*
 * Web view screen that sets its layout and menu, sets up its views and web view when created,
 * loads a page only when getUrl returns one, and shows an alert when a search arrives with an
 * empty keyword.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import gg.op.video.R;
import gg.op.video.model.util.Utils;

public class LOLStatFragment extends WebViewFragment {
    public LOLStatFragment() {
        setLayoutResId(R.layout.fragment_lol_stat);
        setActionBarMenuResId(R.menu.fragment_lol_stat);
    }

    @Override
    public void invalidateFromSearch(Bundle data) {
        super.invalidateFromSearch(data);

        if(data.getString("keyword").equals("")) {
            Utils.alert(mContext, "검색어를 입력하세요.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setupViews();
        setupWebView();

        // With no URL set, the web view is left unloaded.
        if(getUrl() != null) {
            loadUrl();
        }

        return mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
