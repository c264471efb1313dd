/*
 * Shows the image at a URL in a WebView with zoom controls and a progress overlay. The URL comes
 * from setUrl or from the "url" entry of a bundle given to invalidate, and it must be set before
 * onCreateView runs. Without a URL, the fragment returns to the previous fragment after a short
 * delay. Toolbar navigation finishes the hosting activity.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gg.op.video.Config;
import gg.op.video.ImageViewActivity;
import gg.op.video.MainActivity;
import gg.op.video.R;

public class ImageViewerFragment extends BaseFragment {
    private String mUrl;
    private WebView mWebView;
    View mProgressBarWrapper;
    public ImageViewerFragment() {
        setLayoutResId(R.layout.fragment_image_viewer);
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void invalidate(Bundle bundle) {
        super.invalidate(bundle);
        if (bundle != null) {
            // A bundle without a "url" entry sets the URL to null, which makes onCreateView go
            // back instead of loading.
            setUrl(bundle.getString("url"));
        }
    }

    protected void loadUrl() {
        // The overlay shown here is hidden by the chrome client once progress reaches 100.
        mProgressBarWrapper.setVisibility(View.VISIBLE);
        mWebView.loadUrl(getUrl());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitle(R.string.fragment_image_viewer_title);
        super.onCreateView(inflater, container, savedInstanceState);
        if (getUrl() == null) {
            // With no URL, the views and the WebView are never set up; the return to the previous
            // fragment waits the platform short-animation time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.displayPrevFragment();
                }
            }, getResources().getInteger(android.R.integer.config_shortAnimTime));
        } else {
            setupViews();
            setupWebView();
            loadUrl();
        }
        // Set in both branches; the cast requires the hosting activity to be an ImageViewActivity.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageViewActivity) getActivity()).finish();
            }
        });
        return mView;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    protected void setupViews() {
        mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);
    }

    protected void setupWebView() {
        mWebView = (WebView) mView.findViewById(R.id.webview);
        // Appends Config.USER_AGENT to the WebView's default user agent string.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + Config.USER_AGENT);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgressBarWrapper.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setBackgroundColor(getResources().getColor(R.color.black));
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(true);
    }
}
