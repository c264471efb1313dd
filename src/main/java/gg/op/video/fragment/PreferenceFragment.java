/*
 * Shows the settings screen as a vertical RecyclerView list whose rows are rebuilt from current
 * state. The constructor fixes the layout. onCreateView first finds the snackbar container, then
 * builds the adapter and RecyclerView around it, then fills the menu. setupRecyclerViewMenu reads
 * login state, nickname and version values from Config and ConfigManager and replaces every row,
 * so the list reflects those values as of the last rebuild. The adapter also receives this
 * fragment, the snackbar container and the fragment manager.
 */
package gg.op.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gg.op.video.Config;
import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.SimpleDividerItemDecoration;
import gg.op.video.model.adapter.PreferenceRecyclerAdapter;
import gg.op.video.model.container.PreferenceMenuItemContainer;
import gg.op.video.model.manager.ConfigManager;

public class PreferenceFragment extends BaseFragment
{
	/**
	 * Created once per view in setupRecyclerView and null until then, which is the condition
	 * setupRecyclerViewMenu checks before touching it.
	 */
	private PreferenceRecyclerAdapter mRecyclerAdapter;

	private LinearLayoutManager mRecyclerViewLayoutManager;

	private RecyclerView mRecyclerView;

	/**
	 * Container handed to the adapter for snackbars; setupViews must find it before
	 * setupRecyclerView runs, or the adapter receives null.
	 */
	private ViewGroup mSnackBarAttachView;

	public PreferenceFragment()
	{
		super();

		setLayoutResId(R.layout.fragment_preference);
	}

	private void setupRecyclerView()
	{
		// Needs mView and mSnackBarAttachView, so it can only run after the base onCreateView and
		// setupViews.
		mRecyclerAdapter = new PreferenceRecyclerAdapter(this, mContext, mSnackBarAttachView, getFragmentManager());

		mRecyclerViewLayoutManager = new LinearLayoutManager(mContext);

		mRecyclerView = (RecyclerView)mView.findViewById(R.id.recycler_view);
		mRecyclerView.setAdapter(mRecyclerAdapter);
		mRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));
	}

	private void setupRecyclerViewMenu()
	{
		// Null before onCreateView has built the adapter, in which case an invalidate leaves the
		// list untouched.
		if (mRecyclerAdapter != null)
		{
			// Clearing first makes a rebuild repeatable: calling this twice, as onCreateView
			// followed by invalidate(null) does, still yields one copy of each row rather than
			// two.
			mRecyclerAdapter.removeAllItem();

			/*
			 * 프로파일
			 */
			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(0, getString(R.string.fragment_preference_profile_group_title)));

			// Only one of the login or logout rows is offered, chosen by the login state at
			// rebuild time; each row also carries a fixed key string such as "login" or
			// "nickname".
			if (!ConfigManager.isLoggedIn())
			{
				mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(2, getString(R.string.fragment_preference_profile_item_title_login), "", "login"));
			}
			else
			{
				mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(2, getString(R.string.fragment_preference_profile_item_title_logout), "", "logout"));
			}

			// ConfigManager.getNickname() fills the third argument, where the login and logout
			// rows pass an empty string.
			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(2, getString(R.string.fragment_preference_profile_item_title_nickname), ConfigManager.getNickname(), "nickname"));

			// Every group follows one pattern: a type-0 item with the group title, its rows, then
			// a single-argument type-1 item before the next group; the last group has no trailing
			// type-1 item.
			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(1));

			/*
			 * 버전 정보
			 */
			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(0, getString(R.string.fragment_preference_version_group_title)));

							// The fifth argument is the escaped string when
							// Config.IS_NEW_VERSION_EXISTS is true and null otherwise, so only
							// this row changes with that flag.
							mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(2,
											getString(R.string.fragment_preference_version_item_title_lastest_version),
											Config.APP_VERSION_LATEST,
											"lastest_version",
											Config.IS_NEW_VERSION_EXISTS
											? "\uc5c5\ub370\uc774\ud2b8"
											: null));

			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(1));

			/*
			 * 자동재생 설정
			 */
			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(0, getString(R.string.fragment_preference_autoplay_group_title)));

			// Type-3 rows are built with an empty value string, unlike the nickname and version
			// rows.
			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(3, getString(R.string.fragment_preference_autoplay_item_title_autoplay_on_network), "", "autoplay_on_network"));

			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(1));

			/*
			 * 푸시 알림 설정
			 */
			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(0, getString(R.string.fragment_preference_push_notification_group_title)));

			mRecyclerAdapter.addItem(new PreferenceMenuItemContainer(3, getString(R.string.fragment_preference_push_notification_item_title_enable_push_notification), "", "enable_push_notification"));

			// One full refresh after all additions instead of a notification per item.
			mRecyclerAdapter.notifyDataSetChanged();
		}
	}

	private void setupViews()
	{
		mSnackBarAttachView = (ViewGroup)mView.findViewById(R.id.view_container);
	}

	/**
	 * Every invalidate of an attached fragment hides the search fragment and then rebuilds the
	 * menu. Before the commit attaches it there is nothing to refill yet; onCreateView calls this
	 * again once the views exist.
	 */
	@Override
	public void invalidate(Bundle data)
	{
		super.invalidate(data);

		// The cast below assumes the host is MainActivity; any other host would throw
		// ClassCastException.
		if (getActivity() == null)
		{
			return;
		}

		((MainActivity)getActivity()).setSearchFragmentVisibility(false);

		setupRecyclerViewMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		setActionBarTitle(R.string.actionbar_title_preference);

		super.onCreateView(inflater, viewGroup, savedInstanceState);

		// Order matters: setupViews supplies the container the adapter needs, and the adapter must
		// exist before the menu can be filled.
		setupViews();
		setupRecyclerView();
		setupRecyclerViewMenu();

		// Null data reaches the base invalidate with no extras; the second menu rebuild this
		// causes is harmless because removeAllItem clears first.
		invalidate(null);

		return mView;
	}
}
