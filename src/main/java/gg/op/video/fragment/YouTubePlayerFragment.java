/*
 * Plays the YouTube video linked from an issue above the issue's content, using an embedded
 * YouTube player fragment. invalidate stores the issue from the incoming Bundle, and onCreateView
 * parses a video key from its link. Without a key, it shows a toast and returns to the previous
 * fragment after a short delay. With a key, it inserts and initializes the player, then decides
 * autoplay from the network type and a saved setting. The player's fullscreen callback switches
 * between a landscape full-size player with the content hidden and a portrait layout with the
 * content shown; the autoplay and fullscreen flags are static and shared by every instance.
 */
package gg.op.video.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import gg.op.video.MainActivity;
import gg.op.video.R;
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.manager.ConfigManager;
import gg.op.video.model.manager.NetworkStatusManager;
import gg.op.video.model.util.Utils;
import gg.op.video.model.vo.IssueContainerVO;
import gg.op.video.model.youtube.YoutubeUtility;

public class YouTubePlayerFragment extends ArticleViewFragment
{
	/**
	 * Read when the player finishes initializing, so it must be set by then; being static, it
	 * stays set for later instances.
	 */
	static boolean sIsAutoPlay = false;

	static boolean sIsFullScreen = false;

	/**
	 * Null until initialization succeeds; each method here that uses it checks for null first.
	 */
	YouTubePlayer mPlayer;

	String mVideoKey;

	public static void setAutoPlay(boolean isAutoPlay)
	{
		sIsAutoPlay = isAutoPlay;
	}

	private void setupViews()
	{
		FragmentManager fragmentManager = getFragmentManager();

		// A new player fragment is created on each call, so every onCreateView with a valid key
		// places a fresh one into youtube_player_place.
		final YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
		youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener()
		{
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
			{

			}

			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
			{
				player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
				player.a(11);
				player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener()
				{
					@Override
					public void onFullscreen(boolean isFullScreen)
					{
						sIsFullScreen = isFullScreen;

						MainActivity activity = (MainActivity)getActivity();
						View target = mView.findViewById(R.id.youtube_player_place);

						int screenWidth = getResources().getDisplayMetrics().widthPixels;
						int screenHeight = getResources().getDisplayMetrics().heightPixels;

						ViewGroup.LayoutParams layoutParams = target.getLayoutParams();

						if (isFullScreen)
						{
							/*
							 * 뉴스 정보를 화면에서 숨긴다.
							 */
							mContentView.setVisibility(View.GONE);

							/*
							 * 화면 전환을 가로로 고정시킨다.
							 */
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

							// Width and height are swapped because the metrics were read before
							// the landscape request takes effect; on a 1080×1920 portrait screen,
							// the player place becomes 1920 wide and 1080 tall.
							layoutParams.width = screenHeight;
							layoutParams.height = screenWidth;

							/*
							 * 전체 화면으로 전환한다.
							 */
							activity.hideStatusBar();
						}
						else
						{
							/*
							 * 뉴스 정보를 화면에 표시한다.
							 */
							mContentView.setVisibility(View.VISIBLE);

							/*
							 * 화면 전환을 세로로 고정시킨다.
							 */
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

							// Leaving fullscreen restores full width and a content-driven height
							// instead of reusing the metrics.
							layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
							layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

							/*
							 * 전체 화면을 일반으로 전환한다.
							 */
							activity.showStatusBar();
						}

						// The new size applies only once the modified params are set back on the
						// view.
						target.setLayoutParams(layoutParams);
					}
				});

				// A restored player already has its video, so the key is passed only on a fresh
				// initialization; sIsAutoPlay picks whether b or a receives it.
				if (!wasRestored)
				{
					if (sIsAutoPlay)
					{
						player.b(mVideoKey);
					}
					else
					{
						player.a(mVideoKey);
					}
				}

				// Stored last, so mPlayer becomes non-null only after its listener and video are
				// set.
				mPlayer = player;
			}
		});

		fragmentManager.a().b(R.id.youtube_player_place, youTubePlayerFragment).b();
	}

	@Override
	public void invalidate(Bundle data)
	{
		super.invalidate(data);

		// Null data keeps the current issue, so a later view creation still uses it.
		if (data != null)
		{
			mIssueContainer = new IssueContainer((IssueContainerVO)data.getParcelable("issueContainer"));
		}
	}

	public boolean isFullScreen()
	{
		return sIsFullScreen;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout id is set in onCreate, ahead of the base onCreateView.
		setLayoutResId(R.layout.fragment_youtube_player);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, viewGroup, savedInstanceState);

		String videoKey = (mIssueContainer != null)
						? YoutubeUtility.parseVideoKey(mIssueContainer.getLink())
						: null;

		// Both a missing issue and a link that yields no key take this path.
		if (videoKey == null)
		{
			Utils.toast(mContext, getString(R.string.youtube_player_error_videokey));

			Handler handler = new Handler();
			// Going back waits for the system's short animation time instead of running inside
			// onCreateView.
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					MainActivity.displayPrevFragment();
				}
			}, getResources().getInteger(android.R.integer.config_shortAnimTime));
		}
		else
		{
			setVideoKey(videoKey);
			setupViews();

			// Autoplay is on by default; only network type 2 makes it follow
			// ConfigManager.isAutoPlayOnNetwork.
			boolean isAutoPlay = true;

			NetworkStatusManager manager = NetworkStatusManager.getInstance();
			int networkType = manager.getNetType(mContext);

			switch (networkType)
			{
				case 2:
					isAutoPlay = ConfigManager.isAutoPlayOnNetwork();

					break;
			}

			// Set after setupViews; the value matters only when the initialization callback reads
			// it.
			setAutoPlay(isAutoPlay);

		}

		return mView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		if (mPlayer != null)
		{
			mPlayer.a();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		Window window = getActivity().getWindow();
		// The window keeps the screen on from onStart until onStop clears the same flag, so the
		// display does not sleep while this fragment is started.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		Window window = getActivity().getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void pauseVideo()
	{
		if (mPlayer != null)
		{
			// Any exception from the player call is swallowed, so callers get no sign of failure.
			try
			{
				mPlayer.b();
			}
			catch (Exception e)
			{
			}
		}
	}

	public void setFullScreen(boolean isOn)
	{
		if (mPlayer != null)
		{
			// As in pauseVideo, a failure here is ignored, and nothing happens before the player
			// exists.
			try
			{
				mPlayer.a(isOn);
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public void setPlayerVisibility(boolean isVisible)
	{
		// Before the view exists or once it is gone, this does nothing.
		if (mView != null)
		{
			View youtubePlayerPlace = mView.findViewById(R.id.youtube_player_place);

			if (youtubePlayerPlace != null)
			{
				// INVISIBLE rather than GONE keeps the player's space in the layout.
				int playerVisible = (isVisible)
									? View.VISIBLE
									: View.INVISIBLE;

				youtubePlayerPlace.setVisibility(playerVisible);
			}
		}
	}

	public void setVideoKey(String videoKey)
	{
		mVideoKey = videoKey;
	}
}
