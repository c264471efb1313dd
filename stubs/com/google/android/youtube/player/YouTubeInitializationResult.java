// Stand-in for the YouTube player SDK's YouTubeInitializationResult; the stand-in player always initializes, so no reason is ever given.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
