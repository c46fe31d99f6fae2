// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader (not served here), with only
// the members this app calls. YouTubeThumbnailView.initialize hands one out.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    // Named by the app's error callback only; the stand-in's loading never fails.
    enum ErrorReason {
    }
}
