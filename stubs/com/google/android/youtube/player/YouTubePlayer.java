// Stand-in for the YouTube player SDK's YouTubePlayer interface (obfuscated members as the app calls them).
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** Flags for a(int); the app passes 11, all three of these. */
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    enum PlayerStyle {
        DEFAULT
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    void setPlayerStyle(PlayerStyle style);

    /** Sets the fullscreen control flags. */
    void a(int flags);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /** Loads the video and plays it. */
    void b(String videoId);

    /** Cues the video without playing it. */
    void a(String videoId);

    /** Releases the player. */
    void a();

    /** Pauses. */
    void b();

    /** Enters or leaves full screen and tells the fullscreen listener. */
    void a(boolean fullscreen);
}
