/*
 * Shows a single web page in a WebView with a progress overlay. The page title and address live in
 * static fields set through static setters before the view is created, so they apply to whichever
 * instance next builds its view. onCreateView applies the title, finds the overlay and configures
 * the WebView, then loads the address if one is set. Loading sets the static busy flag and shows
 * the overlay, and reaching full progress clears both.
 */
package gg.op.video.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gg.op.video.Config;
import gg.op.video.R;

public class WebViewFragment extends BaseFragment
{
	View mProgressBarWrapper;

	/**
	 * Static and shared by every instance: true from loadUrl until progress reports 100.
	 */
	private static boolean sIsBusy = false;

	private static String sTitle;

	private static String sUrl;

	private WebView mWebView;

	public WebViewFragment()
	{
		super();

		setLayoutResId(R.layout.fragment_webview);
	}

	public static String getTitle()
	{
		return sTitle;
	}

	public static String getUrl()
	{
		return sUrl;
	}

	public static void setIsBusy(boolean isBusy)
	{
		sIsBusy = isBusy;
	}

	public static void setTitle(String title)
	{
		sTitle = title;
	}

	public static void setUrl(String url)
	{
		sUrl = url;
	}

	/**
	 * Depends on setupViews and setupWebView having run, since it uses both fields they assign.
	 */
	protected void loadUrl()
	{
		setIsBusy(true);

		mProgressBarWrapper.setVisibility(View.VISIBLE);

		mWebView.loadUrl(getUrl());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		if (getTitle() != null)
		{
			setActionBarTitle(getTitle());
		}
		super.onCreateView(inflater, viewGroup, savedInstanceState);

		setupViews();
		setupWebView();

		// With no address set, nothing loads and the overlay keeps its layout visibility.
		if (getUrl() != null)
		{
			loadUrl();
		}

		return mView;
	}

	protected void setupViews()
	{
		mProgressBarWrapper = mView.findViewById(R.id.progressbar_wrapper);
	}

	protected void setupWebView()
	{
		mWebView = (WebView)mView.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// Every load goes to the network rather than the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Config.USER_AGENT is appended after the WebView's default agent, which stays at the
		// front.
		mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + Config.USER_AGENT);

		// Plugin state is set only below KitKat (API 19).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());

		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Only an exact 100 ends the busy state; lower values leave the overlay shown.
				if (newProgress == 100)
				{
					setIsBusy(false);

					mProgressBarWrapper.setVisibility(View.GONE);
				}
			}
		});
	}
}
