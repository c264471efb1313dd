/*
 * Hosts a single-activity navigation flow: a splash with a staged loading bar, a chain of startup
 * network requests, and a stack of screens shown one at a time in a content container. Startup
 * runs processCheckStatus, then processRequestIssueCategory, then processAutoLogin, each started
 * only from the previous step's success callback. A two-second timer and the login callback both
 * call displayRealMain, which shows the main screen only once every flag is set and the splash has
 * lasted long enough. Screens are picked by an integer index from 1 to 18, and the static
 * mFragmentCaches list serves as a back stack whose last entry is the screen on view. Static
 * wrappers reach the live activity through sInstance and do nothing while it is null.
 */
package gg.op.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.a.e_2;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.k.m;
import b.a.a.a.y;

import c.a.a.a.f;

import com.a.a.h;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import d.a.a.b_2;

import gg.op.video.fragment.AdditionalMenuFragment;
import gg.op.video.fragment.ArticleViewFragment;
import gg.op.video.fragment.BaseFragment;
import gg.op.video.fragment.ChangeNicknameFragment;
import gg.op.video.fragment.FindPasswordFragment;
import gg.op.video.fragment.FreeboardArticleListFragment;
import gg.op.video.fragment.FreeboardWriteFragment;
import gg.op.video.fragment.IssueCommentListChildFragment;
import gg.op.video.fragment.IssueCommentListFragment;
import gg.op.video.fragment.IssueFragment;
import gg.op.video.fragment.IssueWriteFragment;
import gg.op.video.fragment.LOLStatFragment;
import gg.op.video.fragment.LoginFragment;
import gg.op.video.fragment.MainFragment;
import gg.op.video.fragment.NotificationCenterFragment;
import gg.op.video.fragment.PreferenceFragment;
import gg.op.video.fragment.RegisterFragment;
import gg.op.video.fragment.SearchFragment;
import gg.op.video.fragment.WebViewFragment;
import gg.op.video.fragment.YouTubePlayerFragment;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.Member;
import gg.op.video.model.SimpleHttpClient;
import gg.op.video.model.container.FragmentCacheContainer;
import gg.op.video.model.container.IssueCommentContainer;
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.IssueCommentManager;
import gg.op.video.model.manager.IssueManager;
import gg.op.video.model.manager.MemberManager;
import gg.op.video.model.manager.NotificationCenterManager;
import gg.op.video.model.notification.MessageReceivingService;
import gg.op.video.model.util.LogUtils;
import gg.op.video.model.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Other code drives navigation through the static methods here, so only one live instance is
 * expected at a time, and that instance is held in sInstance.
 */
public class MainActivity extends e_2 implements View.OnClickListener{
	
	private final static String TAG = LogUtils.makeLogTag(MainActivity.class);


	/**
	 * INSTANCE OBJECTS
	 */
	static BaseFragment mCurrentFragment;
	/**
	 * Index of the screen on view; 0 means nothing has been displayed yet. While it is 0,
	 * _displayFragment skips its animation block and the keyboard listener ignores layout changes.
	 */
	static int mCurrentFragmentIdx = 0;
	/**
	 * Set true by the second back press that exits the activity, and reset to false by onCreate;
	 * callers elsewhere read it through isDestroyCalled.
	 */
	private static boolean sIsDestroyCalled = false;
	/**
	 * Back stack of display requests, with the top at the end. It is static, so onCreate builds it
	 * only when it is null, which happens after an exit through onBackPressed.
	 */
	private static List<FragmentCacheContainer> mFragmentCaches;

	/**
	 * LAYOUT OBJECTS
	 */
	private View mFragmentContentSearch;
	private View mSplashWrapper;
	private TextView mLoadingStatus;
	private ProgressBar mLoadingProgressBar;
	/**
	 * Holds the optional server alert built during the status check when the UI is not blocked;
	 * displayRealMain shows it a short animation delay after the main screen appears.
	 */
	AlertDialog.Builder mLoadingDialog = null;

	
	/**
	 * SearchFragment 를 MainActivity 내에서 가진다. 
	 * MainActivity 에서 SearchFragment 에 접근해야 할 상황이 생겨서 처리 필요.
	 */
	SearchFragment mSearchFragment;

	/**
	 * PRIVATE VARIABLES
	 */
	private boolean mIsSearchFragmentVisible = false;
	private boolean mIsMainViewDisplayed = false;
	/**
	 * Together with the category and login flags, this makes each startup step run once;
	 * displayRealMain reads only the category and login flags, through isAppReady.
	 */
	boolean mIsCheckStatusProcessed = false; // 앱 최신 버전 체크 처리 여부.
	boolean mIsAutoLoginProcessed = false; // 자동 로그인 처리 여부.
	boolean mIsRequestIssueCategoryProcessed = false;
	Context mContext;

	/**
	 * Launch time in milliseconds, which isSplashEnough compares against the two-second minimum.
	 */
	private long mAppLaunchTime = 0;
	/**
	 * Set when the user exits during loading, so that a later displayRealMain marks the main view
	 * as done without starting the service or showing a screen.
	 */
	private boolean mIsLoadingCancel = false;
	/**
	 * True for two seconds after the first back press at the stack root; a second press in that
	 * window finishes the activity.
	 */
	boolean mIsBackPressedToExitOnce = false;
	/**
	 * Set for config_shortAnimTime milliseconds after each screen change; while it is true,
	 * _displayFragment ignores calls and _displayPrevFragment returns false.
	 */
	boolean mIsDisplayFragmentBusy = false;

	/** 
	 * An instance of this class having reference to MainActivity
	 */
	private static MainActivity sInstance = null;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAppLaunchTime = Utils.getUnixTimestampMili();
		f.a(this, new h());
		setContentView(R.layout.activity_main);
		// Set before the startup chain begins, because the response callbacks and the notification
		// path call static helpers that need a live instance.
		sInstance = this;
		setDestroyCalled(false);

		mCurrentFragmentIdx = 0;
		mCurrentFragment = null;

		if (mFragmentCaches == null) {
			mFragmentCaches = new ArrayList<FragmentCacheContainer>();
		}

		// Fragments are later looked up by tag and reused when found, so any instances still held
		// by the fragment manager are put through a transaction here before any screen is
		// displayed.
		clearCachedFragments();
		showForceSystemUI();
		setupConfigurations();
		setupViews();
		setupKeyboardStatusListener(findViewById(R.id.layout_activity_main));
		// Only the first step is started here; each later step is started from the success
		// callback of the step before it.
		processCheckStatus();
		// Handles a launch from a notification the same way as a notification tapped while the
		// activity is already running.
		onNewIntent(getIntent());
		mSplashWrapper.setVisibility(View.VISIBLE);
		// This timer covers the case where the network chain finishes in under two seconds: the
		// chain's own call to displayRealMain stops at isSplashEnough, and this later call
		// finishes the job.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				displayRealMain();
			}
		},2*1000);
		GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once this is null, every static wrapper becomes a no-op, and isFragmentActive and
		// displayPrevFragment return false.
		sInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Missing extras default to 0, so only an intent that carries isFromNotification equal to
		// 1 takes this path.
		int isFromNotification = intent.getIntExtra("isFromNotification",0);
		if(isFromNotification==1){
			final String notificationType = intent.getStringExtra("notificationType");
			final int notificationIdx = intent.getIntExtra("notificationIdx",0);
			final int articleIdx = intent.getIntExtra("articleIdx",0);
			final int commentIdx = intent.getIntExtra("commentIdx",0);
			// The notification is marked read on the server first; the navigation it points to
			// starts only in that request's callback, whatever the response.
			NotificationCenterManager.setRead(notificationIdx, new HttpResponseProcessor(mContext,new OnTaskCompleted() {

				@Override
				public void onTaskCompleted(JSONObject response) {
					processDataFromNotification(notificationType,notificationIdx,articleIdx,commentIdx);
				}
			}));
		}


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shared running flag, cleared here while the activity is in the background and set again
		// in onResume.
		ApplicationStatus.setIsApplicationRunning(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationStatus.setIsApplicationRunning(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		b_2.a(getApplicationContext()).d();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * APPLICATION LOGIC METHODS
	 */

	private void clearCachedFragments()
	{
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.a();
			List<Fragment> fragments = fm.getFragments();
			if (fragments != null)
			{
				for (int i = 0; i < fragments.size(); i++) {
					ft.a(fragments.get(i));
				}
				ft.b();
				fm.b();
			}
		} catch (Exception e) {}
	}

	/**
	 * The shorter overloads fill in defaults: no kept stack, not a popup, no arguments. So
	 * displayFragment(n) starts a new stack with screen n as its root.
	 */
	public static void displayFragment(int fragmentIdx) {
		displayFragment(fragmentIdx, false);
	}

	public static void displayFragment(int fragmentIdx, boolean keepStack) {
		displayFragment(fragmentIdx, keepStack, false);
	}

	public static void displayFragment(int fragmentIdx, boolean keepStack, boolean isPopupMode) {
		displayFragment(fragmentIdx, keepStack, isPopupMode,null);
	}

	public static void displayFragment(int fragmentIdx, boolean keepStack, boolean isPopupMode, Bundle args) {
		if (sInstance != null) {
			// A fresh cache container is built for every request and always treated as a forward
			// move.
			sInstance._displayFragment(new FragmentCacheContainer(fragmentIdx, isPopupMode, args), keepStack,false,false);
		}
	}

	public static void displayFragment(FragmentCacheContainer cache, boolean keepStack) {
		displayFragment(cache, keepStack, false);
	}

	public static void displayFragment(FragmentCacheContainer cache, boolean keepStack, boolean keepExistingInstanceAndInvokeInvalidate) {
		if (sInstance != null) {
			sInstance._displayFragment(cache, keepStack, false,keepExistingInstanceAndInvokeInvalidate);
		}
	}

	/**
	 * Core screen switch. isBack is true only when called from _displayPrevFragment, and in that
	 * case the last parameter carries the popup mode of the entry being left rather than its usual
	 * meaning.
	 */
	private void _displayFragment(FragmentCacheContainer cache, boolean keepStack, boolean isBack, boolean keepExistingInstanceAndInvokeInvalidate) {
		if (!mIsDisplayFragmentBusy) {
			boolean isNewFragmentCreated = false;
			// An open search overlay is always closed before the switch, and closing it calls
			// setupActionBar on the old current fragment.
			setSearchFragmentVisibility(false);
			int fragmentIdx = cache.getFragmentIdx();
			boolean isPopup;
			if(isBack){
				isPopup = keepExistingInstanceAndInvokeInvalidate;
			}else{
				isPopup = cache.isPopupMode();
			}
			// The video player (index 16) hides the search container and uses a black status bar;
			// every other screen shows the container and uses the primary dark colour, on API 21
			// and above.
			switch(fragmentIdx){
			case 16: // YouTube player
				mFragmentContentSearch.setVisibility(View.GONE);
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					int color = getResources().getColor(R.color.black);
					if (getWindow().getStatusBarColor() != color) {
						getWindow().setStatusBarColor(color);
					}
				}
				break;
			default:
				// When leaving the player, its video is paused before the screen changes.
				if(mCurrentFragmentIdx==16){
					((YouTubePlayerFragment) mCurrentFragment).pauseVideo();
				}
				mFragmentContentSearch.setVisibility(View.VISIBLE);
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					int color = getResources().getColor(R.color.theme_primary_dark);
					if (getWindow().getStatusBarColor() != color) {
						getWindow().setStatusBarColor(color);
					}
				}
				break;
			}

			String fragmentTag = getFragmentTag(fragmentIdx);
			if(fragmentTag!=null){
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.a();

				BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentTag);
				if (fragment != null) {
					// A request for the screen already on view returns here, before any change to
					// the stack or the busy flag.
					if (mCurrentFragmentIdx == fragmentIdx) return;
					// Moving forward, unless asked to keep the existing instance, or returning to a
					// fake entry, puts a fresh instance under the same tag. A plain back reuses the
					// instance already held.
					if ((!isBack && !keepExistingInstanceAndInvokeInvalidate) || cache.isFakeFragment()) {
						fragmentTransaction.a(fragment);
						fragment = getFragment(fragmentIdx);
						fragmentTransaction.a(R.id.fragment_content, fragment, fragmentTag);
						isNewFragmentCreated = true;
					}
				} else {
					isNewFragmentCreated = true;
					fragment = getFragment(fragmentIdx);
					fragmentTransaction.a(R.id.fragment_content, fragment, fragmentTag);
				}

				// With keepStack, any fake entries queued on the cache are pushed before the cache
				// itself, so back presses walk through them. For example, one fake entry F on
				// cache C turns [A] into [A, F, C].
				if (keepStack) {
					int fakeFragmentCount = cache.getFakeFragmentCount();
					if (fakeFragmentCount > 0) {
						for (int i = 0; i < fakeFragmentCount; i++) {
							mFragmentCaches.add(cache.getFakeFragment(i));
						}
						cache.clearFakeFragments();
					}
				} else {
					// A forward move without keepStack makes the new screen the only entry, so its
					// icon becomes the menu icon.
					if (!isBack) {
						mFragmentCaches.clear();
					}
				}

				// On back, the target entry is already the top of the stack because
				// _displayPrevFragment removed the entry above it.
				if (!isBack) {
					mFragmentCaches.add(cache);
				}

				int fragmentCacheCount = mFragmentCaches.size();

				// A lone entry gets the menu icon. Otherwise, a popup gets the close icon and a
				// normal screen the back arrow; on back, the popup mode is read from the entry now
				// on top.
				if (fragmentCacheCount <= 1) {
					fragment.setActionBarIcon(R.mipmap.ic_dehaze_white_24dp);
				} else {
					boolean isIconPopup;
					if (isBack) {
						isIconPopup = mFragmentCaches.get(fragmentCacheCount - 1).isPopupMode();
					} else {
						isIconPopup = isPopup;
					}
					fragment.setActionBarIcon(isIconPopup ? R.mipmap.ic_clear_white_24dp : R.mipmap.ic_keyboard_backspace_white_24dp);
				}

				// Animations are chosen only when some screen was already shown. A forward,
				// non-popup move without keepStack gets no custom animation.
				if (mCurrentFragmentIdx != 0) {
					if (isPopup) {
						if (isBack) {
							fragmentTransaction.setCustomAnimations(R.anim.hold, R.anim.slide_out_down);
						} else {
							fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.hold);
						}
					} else {
						if (isBack) {
							fragmentTransaction.setCustomAnimations(R.anim.hold, R.anim.push_right_out);
						} else {
							if (keepStack) {
								fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.hold);
							}
						}
					}
					// When the new fragment is floating, the previous screen's fragment is left
					// out of this transaction.
					if(!fragment.isFloatingView()){
						fragmentTransaction.b(fragmentManager.findFragmentByTag(getFragmentTag(mCurrentFragmentIdx)));
					}
				}
				fragmentTransaction.c(fragment);
				fragmentTransaction.b();

				// Updated only after the commit, so the keyboard listener and isFragmentActive see
				// the new screen from this point on.
				mCurrentFragmentIdx = fragmentIdx;
				mCurrentFragment = fragment;

				// Only a reused instance gets setupActionBar here. Newly created instances are
				// not called.
				if (!isNewFragmentCreated) {
					fragment.setupActionBar();
				}

				// On back, this bundle may be the infoBundle that _displayPrevFragment placed on
				// the previous entry.
				fragment.invalidate(cache.getBundle());
				hideKeyboard();
				// The lock lasts for the system's short animation time, so taps that arrive during
				// a transition are dropped, not queued.
				mIsDisplayFragmentBusy = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsDisplayFragmentBusy = false;
					}
				}, getResources().getInteger(android.R.integer.config_shortAnimTime));
				// the main screen is not reported as a screen view
				if(fragmentIdx!= 1){
					sendAnalyticsTrackerScreenName(fragmentTag);
				}
			}

		}
	}

	/**
	 * Returns null for an index outside 1 to 18, but getFragmentTag then also returns null, so
	 * _displayFragment never reaches this for such an index.
	 */
	private BaseFragment getFragment(int fragmentIdx) {
		BaseFragment fragment = null;
		switch (fragmentIdx) {
		case 1:
			fragment = new MainFragment();
			break;
		case 2:
			fragment = new IssueFragment();
			break;
		case 3:
			fragment = new IssueWriteFragment();
			break;
		case 4:
			fragment = new IssueCommentListFragment();
			break;
		case 5:
			fragment = new IssueCommentListChildFragment();
			break;
		case 6:
			fragment = new FreeboardArticleListFragment();
			break;
		case 7:
			fragment = new FreeboardWriteFragment();
			break;
		case 8:
			fragment = new WebViewFragment();
			break;
		case 9:
			fragment = new LOLStatFragment();
			break;
		case 10:
			fragment = new PreferenceFragment();
			break;
		case 11:
			fragment = new ChangeNicknameFragment();
			break;
		case 12:
			fragment = new LoginFragment();
			break;
		case 13:
			fragment = new FindPasswordFragment();
			break;
		case 14:
			fragment = new RegisterFragment();
			break;
		case 15:
			fragment = new ArticleViewFragment();
			break;
		case 16:
			fragment = new YouTubePlayerFragment();
			break;
		case 17:
			fragment = new AdditionalMenuFragment();
			break;
		case 18:
			fragment = new NotificationCenterFragment();
			break;
		}
		return fragment;
	}

	/**
	 * The tag is the fragment's simple class name, so the two switches must map each index to the
	 * same class; both lookups by tag and isFragmentActive depend on that.
	 */
	private String getFragmentTag(int fragmentIdx) {
		Class cls = null;
		switch (fragmentIdx) {
		case 1:
			cls = MainFragment.class;
			break;
		case 2:
			cls = IssueFragment.class;
			break;
		case 3:
			cls = IssueWriteFragment.class;
			break;
		case 4:
			cls = IssueCommentListFragment.class;
			break;
		case 5:
			cls = IssueCommentListChildFragment.class;
			break;
		case 6:
			cls = FreeboardArticleListFragment.class;
			break;
		case 7:
			cls = FreeboardWriteFragment.class;
			break;
		case 8:
			cls = WebViewFragment.class;
			break;
		case 9:
			cls = LOLStatFragment.class;
			break;
		case 10:
			cls = PreferenceFragment.class;
			break;
		case 11:
			cls = ChangeNicknameFragment.class;
			break;
		case 12:
			cls = LoginFragment.class;
			break;
		case 13:
			cls = FindPasswordFragment.class;
			break;
		case 14:
			cls = RegisterFragment.class;
			break;
		case 15:
			cls = ArticleViewFragment.class;
			break;
		case 16:
			cls = YouTubePlayerFragment.class;
			break;
		case 17:
			cls = AdditionalMenuFragment.class;
			break;
		case 18:
			cls = NotificationCenterFragment.class;
			break;
		}

		return cls != null ? cls.getSimpleName() : null;
	}

	public static void hideKeyboard() {
		if (sInstance != null) {
			sInstance._hideKeyboard();
		}
	}

	public static boolean isDestroyCalled() {
		return sIsDestroyCalled;
	}

	/**
	 * Compares simple class names. It is false when there is no instance or when index 0 is
	 * current, because the tag is then null.
	 */
	public static boolean isFragmentActive(Class cls) {
		if (sInstance == null) {
			return false;
		} else {
			return sInstance._isFragmentActive(cls);
		}
	}

	/**
	 * Phases 0 to 3 show a status text and set the progress bar, whose maximum is 3. Phase 4 hides
	 * both the text and the bar.
	 */
	private void displayLoadingStatus(int phase) {
		String status = null;
		switch (phase) {
		case 0:
			status = getString(R.string.activity_main_loading_message_app_launcehd);
			break;
		case 1:
			status = getString(R.string.activity_main_loading_message_status_checked);
			break;
		case 2:
			status = getString(R.string.activity_main_loading_message_category_received);
			break;
		case 3:
			status = getString(R.string.activity_main_loading_message_login_checked);
			break;
		case 4:
			mLoadingStatus.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
			break;
		}
		if (status != null) {
			mLoadingStatus.setText(status);
		}
		mLoadingProgressBar.setProgress(phase);
	}


	/**
	 * Returns true only if a back navigation was started; false means busy, already at the root,
	 * or the player only left full screen.
	 */
	public static boolean displayPrevFragment() {
		return displayPrevFragment(null);
	}

	public static boolean displayPrevFragment(Bundle infoBundle) {
		return sInstance == null ? false : sInstance._displayPrevFragment(infoBundle);
	}

	private boolean _displayPrevFragment(Bundle infoBundle) {
		if (mIsDisplayFragmentBusy) return false;
		int fragmentCount = mFragmentCaches.size();
		if (fragmentCount <= 1) return false;

		// On the player, the first back press only leaves full screen and keeps the stack; a later
		// press hides the player and goes back.
		switch(mCurrentFragmentIdx){
		case 16: // YouTube player
			mFragmentContentSearch.setVisibility(View.GONE);
			try{
				YouTubePlayerFragment youtubePlayerFragment = (YouTubePlayerFragment)mCurrentFragment;
				if(youtubePlayerFragment.isFullScreen()){
					youtubePlayerFragment.setFullScreen(false);
					return false;
				}else{
					youtubePlayerFragment.setPlayerVisibility(false);
				}
			}catch(Exception e){
				//do nothing
			}
			break;
		default:
			mFragmentContentSearch.setVisibility(View.VISIBLE);
			break;
		}

		// Pops the top entry and shows the one below it. For example, a stack of [1, 2, 15]
		// becomes [1, 2], with screen 2 shown again through its existing instance unless it is a
		// fake entry.
		FragmentCacheContainer currentCache = mFragmentCaches.remove(fragmentCount - 1);
		FragmentCacheContainer previousCache = mFragmentCaches.get(fragmentCount - 2);
		if(infoBundle!=null){
			previousCache.setBundle(infoBundle);
		}
		// Passing the removed entry's popup mode lets _displayFragment choose the slide-down exit
		// for a popup and the push-right exit otherwise.
		_displayFragment(previousCache, false, true,currentCache.isPopupMode());
		return true;
	}

	/**
	 * Retries every 100 ms until a screen is on the stack and no transition is running. It acts
	 * only when the main screen (index 1) is current, switching to tab 2 before opening the
	 * detail.
	 */
	final void navigateToIssueDetail(final IssueContainer container) {
		if (mFragmentCaches.size() == 0 || mIsDisplayFragmentBusy) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					navigateToIssueDetail(container);
				}
			}, 100);
			return;
		}
		if (mCurrentFragmentIdx == 1) {
			((MainFragment)mCurrentFragment).changeActiveTab(2);
			IssueManager.navigateToDetail(mContext,container);
		}
	}

	/**
	 * Same retry and main-screen rule as navigateToIssueDetail, but it opens the comment list
	 * scrolled to commentIdx.
	 */
	final void navigateToIssueCommentList(final IssueContainer container, final int commentIdx, final boolean isAllowChildComment) {
		if (mFragmentCaches.size() == 0 || mIsDisplayFragmentBusy) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					navigateToIssueCommentList(container, commentIdx, isAllowChildComment);
				}
			}, 100);
			return;
		}
		if (mCurrentFragmentIdx == 1) {

			((MainFragment)mCurrentFragment).changeActiveTab(2);
			IssueCommentManager.navigateToCommentList(container.getIdx(), commentIdx, container.isAllowComment(), isAllowChildComment, mContext, container, true);
		}

	}




	/**
	 * Only a stored session login type makes a request. Every outcome, including a null response,
	 * sets the login flag and calls displayRealMain, so a failed login never stops startup.
	 */
	final void processAutoLogin() {
		String loginType = ConfigManager.getLoginType();
		displayLoadingStatus(2);
		if (loginType != null && loginType.equals("session")) {
			String sessionId = ConfigManager.getSessionId();
			MemberManager.loginWithSession(sessionId, new HttpResponseProcessor(mContext,new OnTaskCompleted() {
				@Override
				public void onTaskCompleted(JSONObject response) {
					mIsAutoLoginProcessed = true;
					if (response != null) {
						Member member = MemberManager.processLoginResult(response);
						// An inactive member only triggers an alert; only an active member's
						// session is saved.
						if(!member.isActive()){
							Utils.alert(mContext, getString(R.string.activity_main_message_auto_login_failure));
						}else{
							MemberManager.saveMemberSession(member);
						}
					}
					displayRealMain();
				}
			}));
		} else {
			mIsAutoLoginProcessed = true;
			displayRealMain();
		}
	}

	/**
	 * Posts the app version to the status endpoint. A null or malformed response shows a retry
	 * dialog that calls this method again, and the guard at the top stops repeats after a success.
	 */
	final void processCheckStatus() {
		if (mIsCheckStatusProcessed) return;
		displayLoadingStatus(0);
		List<y> params = new ArrayList<y>();
		params.add(new m("appVersion", Config.APP_VERSION));
		SimpleHttpClient httpClient = new SimpleHttpClient(Config.URL_APP_STATUS,new HttpResponseProcessor(mContext,new OnTaskCompleted() {
			@Override
			public void onTaskCompleted(JSONObject response) {
				AlertDialog.Builder alertDialogBuilder = null;
				if (response == null) {
					Utils.alert(mContext, null, getString(R.string.activity_main_message_check_status_failure), getString(R.string.alertdialog_button_title_retry), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							processCheckStatus();
						}
					}, null, null);
				} else {
					try {
						JSONObject appObject = response.getJSONObject("app");
						Config.APP_VERSION_LATEST = appObject.getString("latestVersion");
						// Any positive server value counts as true here, and the same rule applies
						// to isBlockUI.
						Config.IS_NEW_VERSION_EXISTS = appObject.getInt("isNewVersionExists") > 0;
						Config.APP_MARKET_LINK = appObject.getString("link");
						boolean isBlockUI = response.getInt("isBlockUI") > 0;
						if (response.has("alert")) {
							JSONObject alertObject = response.getJSONObject("alert");
							String alertMessage = "";
							if (alertObject.has("message")) {
								alertMessage = alertObject.getString("message");
							}
							// The alert is not cancelable, so the dialog closes only through one
							// of its buttons.
							alertDialogBuilder = new AlertDialog.Builder(mContext);
							alertDialogBuilder.setCancelable(false);
							alertDialogBuilder.setMessage(alertMessage);
							JSONArray buttonsArray = alertObject.getJSONArray("buttons");
							for (int i = 0; i < buttonsArray.length(); i++) {
								JSONObject buttonObject = buttonsArray.getJSONObject(i);
								String buttonType = buttonObject.getString("type");
								String buttonTitle = buttonObject.getString("title");
								final String linkUrl = buttonObject.has("linkUrl") ? buttonObject.getString("linkUrl") : null;
								final String linkType = buttonObject.has("linkType") ? buttonObject.getString("linkType") : null;
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (linkUrl != null && linkType != null) {
											// outlink opens the address with ACTION_VIEW outside
											// the app. Any other link type loads it into the
											// in-app web screen (index 8), shown as a popup on top
											// of the current stack.
											if (linkType.equals("outlink")) {
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
												startActivity(intent);
											} else {
												WebViewFragment.setUrl(linkUrl);
												displayFragment(8, true, true);
											}
										}
									}
								};
								// Buttons of an unknown type are skipped; a repeated type replaces
								// the earlier button of that type.
								if (buttonType.equals("positive")) {
									alertDialogBuilder.setPositiveButton(buttonTitle, listener);
								} else if (buttonType.equals("negative")) {
									alertDialogBuilder.setNegativeButton(buttonTitle, listener);
								} else if (buttonType.equals("neutral")) {
									alertDialogBuilder.setNeutralButton(buttonTitle, listener);
								}
							}
						}

						// When the UI is not blocked, the alert is kept for later and the chain
						// goes on. When it is blocked, the alert is shown at once, the chain
						// stops, and the splash stays on screen.
						if (!isBlockUI) {
							mLoadingDialog = alertDialogBuilder;
							mIsCheckStatusProcessed = true;
							processRequestIssueCategory();
						} else {
							if (alertDialogBuilder != null) {
								alertDialogBuilder.show();
							}
						}
					} catch (Exception e) {
						// An answer without the expected keys is a failed check, with the same retry.
						onTaskCompleted(null);
					}
				}
			}
		}));
		httpClient.post(params);
	}

	/**
	 * Fills the static category arrays of IssueFragment. Ids with no mapping are skipped; note
	 * that AMA goes to slot 3 and INFO to slot 4.
	 */
	final void processRequestIssueCategory() {
		if (mIsRequestIssueCategoryProcessed) return;
		displayLoadingStatus(1);
		IssueManager.requestCategories(new HttpResponseProcessor(mContext,new OnTaskCompleted() {
			@Override
			public void onTaskCompleted(JSONObject response) {
				if (response == null) {
					Utils.alert(mContext, null, getString(R.string.activity_main_message_load_issue_category_failure), getString(R.string.alertdialog_button_title_retry), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							processRequestIssueCategory();
						}
					}, null, null);
				} else {
					// Set before parsing, so a malformed payload still counts as done: the
					// exception is swallowed, and processAutoLogin runs after the catch.
					mIsRequestIssueCategoryProcessed = true;
					try {
						JSONArray buttonsArray = response.getJSONArray("buttons");
						for (int i = 0; i < buttonsArray.length(); i++) {
							JSONObject buttonObject = buttonsArray.getJSONObject(i);
							String buttonId = buttonObject.getString("id");
							String buttonTitle = buttonObject.getString("title");
							String buttonValue = buttonObject.getString("idx");
							int buttonIdx = -1;
							if (buttonId.equals("ALL")) {
								buttonIdx = 0;
							} else if (buttonId.equals("VIDEO")) {
								buttonIdx = 1;
							} else if (buttonId.equals("LINK")) {
								buttonIdx = 2;
							} else if (buttonId.equals("INFO")) {
								buttonIdx = 4;
							} else if (buttonId.equals("AMA")) {
								buttonIdx = 3;
							}
							if (buttonIdx >= 0) {
								IssueFragment.sIssueCategory[buttonIdx] = buttonValue;
								IssueFragment.sIssueCategoryTitle[buttonIdx] = buttonTitle;
							}
						}
					} catch (Exception e) {}
					processAutoLogin();
				}
			}
		}));
	}

	/**
	 * The article type fetches the article and opens its detail; the comment type fetches the
	 * replies under commentIdx and opens the comment list. Other types do nothing.
	 */
	final void processDataFromNotification(final String notificationType, final int notificationIdx,final int articleIdx, final int commentIdx) {
		if(notificationType.equals("article")){
			IssueManager.getIssueDetail(articleIdx, new HttpResponseProcessor(new OnTaskCompleted() {

				@Override
				public void onTaskCompleted(JSONObject response) {
					if(response!=null){
						List<IssueContainer> containers = IssueManager.processIssueData(response);
						if(containers.size()==0){
							Utils.alert(mContext, getString(R.string.fragment_issue_detail_message_cannot_load_data));
						}else{
							IssueContainer container = containers.get(0);
							navigateToIssueDetail(container);
						}
					}
				}
			}));
		}else if(notificationType.equals("comment")){
			// A comment notification without a comment index is ignored.
			if (commentIdx == 0) return;
			IssueCommentManager.getComments("articleIdx="+articleIdx+"&parentIdx="+commentIdx+"&isPreview=false", new HttpResponseProcessor(mContext,new OnTaskCompleted() {

				@Override
				public void onTaskCompleted(JSONObject response) {
					if(response!=null){
						try{
							List<IssueCommentContainer> containers = IssueCommentManager.processCommentData(response);
							IssueContainer container = new IssueContainer(response.getJSONObject("article"));
							if(container.isParsed()){
								boolean isAllowChildComment = false;
								// The child-comment permission comes from the fetched comment
								// whose idx equals commentIdx, and stays false when no comment
								// matches.
								for(int i=0;i<containers.size();i++){
									IssueCommentContainer commentContainer = containers.get(i);
									if(commentContainer.getIdx()==commentIdx){
										isAllowChildComment = commentContainer.isAllowChildComment();
										break;
									}
								}
								navigateToIssueCommentList(container,commentIdx,isAllowChildComment);
							}
						}catch(Exception e){

						}
					}
				}
			}));
		}

	}

	/**
	 * When the main screen is current, its badge is updated directly; otherwise, the count is
	 * stored statically on MainFragment for later use.
	 */
	public static void refreshBadgeCount(int badgeCount){
		if(sInstance!=null){
			if(mCurrentFragmentIdx==1){
				((MainFragment)mCurrentFragment).refreshNotificationCenterBadgeCount(badgeCount);
			}else{
				MainFragment.setBadgeCount(badgeCount);
			}
		}
	}

	/**
	 * Runs before processCheckStatus, which reads Config.APP_VERSION.
	 */
	private void setupConfigurations() {
		Config.initialize(mContext);
		ConfigManager.getInstance(this);
	}

	/**
	 * Setup keyboard status listener
	 * @param rootView root view of the activity layout
	 */
	private void setupKeyboardStatusListener(final View rootView) {
		// Infers the keyboard state from the gap between the root height and the visible frame.
		// For example, a root of 1920 and a frame of 1100 give 820, which counts as open; the
		// current fragment and any search fragment are told either way.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mCurrentFragmentIdx > 0) {
					Rect r = new Rect();
					rootView.getWindowVisibleDisplayFrame(r);
					int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
					if (heightDiff > 300) { // if more than 300 pixels, its probably a keyboard...
						mCurrentFragment.onKeyboardOpened();
						if(mSearchFragment!=null){
							mSearchFragment.onKeyboardOpened();
						}
					} else {
						mCurrentFragment.onKeyboardClosed();
						if(mSearchFragment!=null){
							mSearchFragment.onKeyboardClosed();
						}
					}
				}
			}
		});
	}

	private void setupViews() {
		mFragmentContentSearch = findViewById(R.id.fragment_content_search);
		mSplashWrapper = findViewById(R.id.splash_wrapper);
		mLoadingStatus = (TextView) findViewById(R.id.loading_status);
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
		// The maximum matches the last text phase, 3; phase 4 hides the bar instead.
		mLoadingProgressBar.setMax(3);
	}

	public static void setDestroyCalled(boolean isDestroyCalled) {
		MainActivity.sIsDestroyCalled = isDestroyCalled;
	}

	/**
	 * A missing focused view makes getCurrentFocus return null; the resulting exception is
	 * swallowed, so the call then has no effect.
	 */
	public void _hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {}
	}

	public boolean _isFragmentActive(Class cls) {
		String tag = getFragmentTag(mCurrentFragmentIdx);
		if (cls.getSimpleName().equals(tag)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Forwards search results to the screen on view, and expects one to exist.
	 */
	public void callInvalidateFromSearch(Bundle searchBundle) {
		mCurrentFragment.invalidateFromSearch(searchBundle);
	}

	/**
	 * Show status bar
	 */
	public void showStatusBar() {
		// Clears the two layout flags that hideStatusBar sets.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setAttributes(attrs);
	}

	/**
	 * Hide status bar
	 */
	public void hideStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		getWindow().setAttributes(attrs);
	}


	@Override
	public void onBackPressed() {
		// Back first unwinds the stack. At the root, it asks for a second press within two seconds
		// before finishing.
		if (mFragmentCaches != null && mFragmentCaches.size() > 1) {
			displayPrevFragment();
		} else {
			if (mIsBackPressedToExitOnce) {
				// These resets cover a running startup chain and the static state, which outlives
				// this instance, so a later onCreate starts clean.
				mIsLoadingCancel = true;
				setDestroyCalled(true);
				mCurrentFragmentIdx = 0;
				mFragmentCaches = null;
				mIsBackPressedToExitOnce = false;
				finish();
			} else {
				mIsBackPressedToExitOnce = true;
				Utils.toast(mContext, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsBackPressedToExitOnce = false;
					}
				}, 2 * 1000);
			}
		}
	}

	/**
	 * Called from the splash timer and from the end of the login step. It shows phase 3 as soon as
	 * the app is ready, but switches screens only after two seconds have passed since launch, and
	 * the flag makes it run once.
	 */
	final void displayRealMain() {
		if (mIsMainViewDisplayed) return;
		if (!isAppReady()) return;

		displayLoadingStatus(3);

		if (!isSplashEnough()) return;
		displayLoadingStatus(4);

		mIsMainViewDisplayed = true;
		if(mIsLoadingCancel){
			mIsLoadingCancel = false;
		}else{
			MemberManager.syncPushNotificationStatus();
			// Starts message receiving and shows the main screen (index 1) as a new stack root
			// before the splash is hidden.
			startService(new Intent(MainActivity.this,MessageReceivingService.class));
			displayFragment(1);
			mSplashWrapper.setVisibility(View.INVISIBLE);
			if (mLoadingDialog != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mLoadingDialog.show();
					}
				}, getResources().getInteger(android.R.integer.config_shortAnimTime));
			}
		}
	}

	private boolean isAppReady() {
		return mIsAutoLoginProcessed && mIsRequestIssueCategoryProcessed;
	}

	private boolean isSplashEnough() {
		return Utils.getUnixTimestampMili() - mAppLaunchTime > 2 * 1000;
	}


	public void sendAnalyticsTrackerScreenName(String screenName){
		// The application object must be the analytics application class, or this cast fails;
		// _displayFragment calls this for every screen change except index 1.
		Tracker tracker = ((GoogleAnalyticsV4)getApplication()).getTracker(GoogleAnalyticsV4.TrackerName.APP_TRACKER);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * SearchFragment Related Methods
	 */
	public void setSearchFragmentFocus(){
		SearchFragment.setRequestFocus(true);
	}
	public void setSearchFragmentKeywordValue(String keywordValue){
		SearchFragment.setKeywordValue(keywordValue);
	}
	/**
	 * Whenever it needs to show or hide SearchFragment, it must call setSearchFragmentVisibility() method.
	 * @param isVisible : isVisible or not
	 */
	public void setSearchFragmentVisibility(boolean isVisible){
		// Acts only on a change of state. Showing always builds a new SearchFragment on the back
		// stack. Hiding drops it, restores the current screen's action bar and hides the keyboard;
		// after an exception, the state flag is left unchanged.
		if(isVisible!=mIsSearchFragmentVisible){
			try {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
				if (isVisible) {
					mSearchFragment = new SearchFragment();
					fragmentTransaction.a(R.id.fragment_content_search, mSearchFragment, "SearchFragment");
					fragmentTransaction.addToBackStack(null);
					// Whether an animation is used depends on what the new instance reports right
					// after construction.
					if(mSearchFragment.isBackgroundVisible()){
						fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.hold);
					}
					fragmentTransaction.c(mSearchFragment);
					fragmentTransaction.b();
				} else {
					if(mSearchFragment.isBackgroundVisible()){
						fragmentTransaction.setCustomAnimations(R.anim.hold,R.anim.slide_out_down);
					}
					fragmentTransaction.a(mSearchFragment);
					fragmentTransaction.b();
					mSearchFragment = null;
					mCurrentFragment.setupActionBar();
					hideKeyboard();
				}
				mIsSearchFragmentVisible = isVisible;
			}catch(Exception e){
			}
		}
	}
	/*
	 * SearchFragment Methods END
	 */
	public void showForceSystemUI(){
		//show soft navigation bar
		if (android.os.Build.VERSION.SDK_INT >= 16) { 
			// On API 16 and above, this lays content out full screen behind the status and
			// navigation bars without hiding either bar.
			getWindow().getDecorView()
			.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION); 
		}
	}

}
