// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served here). The
// app names it only in its listeners' failure callback; the stand-in's initialization never fails,
// so no result value is needed.
package com.google.android.youtube.player;

/**
 * Declares no constants, unlike the real enum, which lists SUCCESS and the failure reasons.
 */
public enum YouTubeInitializationResult {
}
