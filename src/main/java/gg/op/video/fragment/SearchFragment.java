/*
 * Provides the search screen: a toolbar with a text field, a clear button and a translucent
 * background that shows only while the soft keyboard is open. The keyword to prefill and a
 * one-shot focus request sit in static fields, so callers set them through the static setters
 * before the view is created, and setupViews consumes them. A search starts from the keyboard's
 * search action or the menu item. Both go through processSearchClick, which rejects an empty
 * keyword and otherwise passes it to MainActivity in a Bundle and hides the keyboard. The
 * toolbar's navigation icon closes the screen by hiding this fragment and invalidating with no
 * extras.
 */
package gg.op.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.a.e_2;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.util.Utils;

public class SearchFragment extends BaseFragment implements TextWatcher
{
	/**
	 * Static, so it outlives any one instance; setupViews clears it after use, so each request
	 * applies to a single view creation.
	 */
	private static boolean mIsRequestFocus = false;

	/**
	 * Also static and read only in setupViews, so a value set after the view exists has no effect
	 * until the next onCreateView.
	 */
	private static String mKeywordValue = "";

	EditText mSearch;

	/**
	 * Holds the last state applied by setBackgroundVisibility, which leaves it unchanged while
	 * mBackgroundView is null.
	 */
	private boolean mIsBackgroundVisible = false;

	private View mBackgroundView;

	private View mClearSearchButton;

	public static boolean isRequestFocus()
	{
		return mIsRequestFocus;
	}

	private void setBackgroundVisibility(int visibility)
	{
		if (mBackgroundView != null)
		{
			// Any value other than View.VISIBLE, including GONE, is treated as hidden.
			boolean isVisible = visibility == View.VISIBLE;

			// Drawable alpha runs from 0 to 255, so 179 keeps the background about 70% opaque and
			// 0 makes it fully transparent; the view itself stays laid out either way.
			int alpha = (isVisible)
							   ? 179
							   : 0;

			mBackgroundView.getBackground().setAlpha(alpha);

			// Clickable only while shown, so the transparent background stops taking clicks once
			// the keyboard closes.
			mBackgroundView.setClickable(isVisible);

			setBackgroundVisible(isVisible);
		}
	}

	public static void setKeywordValue(String value)
	{
		mKeywordValue = value;
	}

	public static void setRequestFocus(boolean isRequestFocus)
	{
		mIsRequestFocus = isRequestFocus;
	}

	private void setupViews()
	{
		mBackgroundView = mView.findViewById(R.id.background);

		mSearch = (EditText)mView.findViewById(R.id.search_view);
		mSearch.addTextChangedListener(this);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					processSearchClick();
				}

				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after a search.
				return false;
			}
		});

		// This setText fires afterTextChanged before mClearSearchButton is looked up below, which
		// is why that listener checks for null.
		mSearch.setText(mKeywordValue);

		if (isRequestFocus())
		{
			mSearch.requestFocus();

			setRequestFocus(false);
		}

		mClearSearchButton = mView.findViewById(R.id.search_clear_button);
		// Clicks reach this fragment's onClick, which empties the text; that fires
		// afterTextChanged, which hides the button again.
		mClearSearchButton.setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (mClearSearchButton != null)
		{
			// Empty text hides the clear button; any character, even a single space, shows it.
			if (s.length() <= 0)
			{
				mClearSearchButton.setVisibility(View.GONE);
			}
			else
			{
				mClearSearchButton.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public boolean isBackgroundVisible()
	{
		return mIsBackgroundVisible;
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);

		switch (view.getId())
		{
			case R.id.search_clear_button:
				mSearch.setText("");

				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		setLayoutResId(R.layout.fragment_search);
		setActionBarMenuResId(R.menu.fragment_search);

		super.onCreateView(inflater, viewGroup, savedInstanceState);

		setupViews();

		// A zero delay still defers showSoftInput to a later turn of the main-thread message
		// queue, after onCreateView has returned the view.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(mSearch, 0);
			}
		}, 0);

		return mView;
	}

	@Override
	public void onKeyboardClosed()
	{
		super.onKeyboardClosed();

		setBackgroundVisibility(View.INVISIBLE);
	}

	@Override
	public void onKeyboardOpened()
	{
		super.onKeyboardOpened();

		setBackgroundVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_search:
				// The menu item takes the same path as the keyboard's search action; super is
				// still called afterwards for every item.
				processSearchClick();

				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	public void processSearchClick()
	{
		String keyword = mSearch.getText().toString();

		// Only the exact empty string is rejected; a keyword made only of spaces is sent
		// unchanged.
		if (keyword.equals(""))
		{
			Utils.alert(mContext, getString(R.string.fragment_search_keyword_is_empty));
		}
		else
		{
			Bundle extras = new Bundle();
			// The keyword reaches callInvalidateFromSearch under the key "keyword".
			extras.putString("keyword", keyword);

			MainActivity activity = (MainActivity)getActivity();
			activity.callInvalidateFromSearch(extras);
			activity._hideKeyboard();
		}
	}

	public void setBackgroundVisible(boolean isBackgroundVisible)
	{
		mIsBackgroundVisible = isBackgroundVisible;
	}

	@Override
	public void setupActionBar()
	{
		mToolbar = (Toolbar)mView.findViewById(R.id.toolbar);

		// Without a toolbar in the layout, no action bar is set up and mActionBar keeps its
		// earlier value.
		if (mToolbar != null)
		{
			e_2 activity = (e_2)getActivity();
			activity.setSupportActionBar(mToolbar);

			ActionBar actionBar = activity.getSupportActionBar();

			actionBar.d(true);
			actionBar.a(true);
			actionBar.b(true);

			String actionBarTitle = getActionBarTitle();

			// A null title leaves the action bar's current title in place.
			if (actionBarTitle != null)
			{
				actionBar.a(actionBarTitle);
			}

			mToolbar.setNavigationIcon(R.mipmap.ic_clear_white_24dp);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainActivity activity = (MainActivity)getActivity();
					// Closing sends null extras, unlike processSearchClick, which sends a keyword
					// Bundle, and this path does not hide the keyboard itself.
					activity.setSearchFragmentVisibility(false);
					activity.callInvalidateFromSearch(null);
				}
			});

			mActionBar = actionBar;
		}
	}
}
