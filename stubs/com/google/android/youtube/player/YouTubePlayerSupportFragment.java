// Stand-in for the YouTube player SDK's YouTubePlayerSupportFragment: a support Fragment whose player shows the current video id and state as text.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener mListener;
    private Player mPlayer;
    private TextView mScreen;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** The listener hears of the player once the fragment's view exists. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mListener = listener;
        if (mScreen != null) initializePlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScreen = new TextView(inflater.getContext());
        mScreen.setBackgroundColor(Color.BLACK);
        mScreen.setTextColor(Color.WHITE);
        mScreen.setGravity(Gravity.CENTER);
        mScreen.setMinHeight((int) (200 * inflater.getContext().getResources().getDisplayMetrics().density));
        if (mPlayer != null) mPlayer.show();
        if (mListener != null) initializePlayer();
        return mScreen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mScreen = null;
    }

    private void initializePlayer() {
        // The player reports wasRestored as true whenever this fragment has already made a player,
        // not only when the SDK restores it from saved instance state.
        boolean wasRestored = mPlayer != null;
        if (mPlayer == null) mPlayer = new Player();
        YouTubePlayer.OnInitializedListener listener = mListener;
        mListener = null;
        mPlayer.show();
        listener.onInitializationSuccess(this, mPlayer, wasRestored);
    }

    private class Player implements YouTubePlayer {
        PlayerStyle style = PlayerStyle.DEFAULT;
        int flags;
        OnFullscreenListener fullscreenListener;
        String videoId;
        String state = "";
        boolean fullscreen;

        void show() {
            if (mScreen != null) mScreen.setText(videoId == null ? "YouTube" : "YouTube " + videoId + " " + state);
        }

        private void check() {
            if (state.equals("released")) throw new IllegalStateException("This YouTubePlayer has been released");
        }

        @Override public void setPlayerStyle(PlayerStyle style) { check(); this.style = style; }
        /**
         * The flags are only stored, so orientation and system UI never change here, unlike in the
         * SDK.
         */
        @Override public void a(int flags) { check(); this.flags = flags; }
        @Override public void setOnFullscreenListener(OnFullscreenListener listener) { check(); fullscreenListener = listener; }
        @Override public void b(String videoId) { check(); this.videoId = videoId; state = "playing"; show(); }
        @Override public void a(String videoId) { check(); this.videoId = videoId; state = "cued"; show(); }
        @Override public void a() { state = "released"; show(); }
        @Override public void b() { check(); if (videoId != null) state = "paused"; show(); }

        @Override
        public void a(boolean fullscreen) {
            check();
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }
    }
}
