// Stand-in for the YouTube Android Player API's YouTubeThumbnailView (not served here), with only the
// members this app uses. No thumbnail is downloaded: setVideo leaves the view showing a placeholder
// (the image already set, else a grey one) and reports the video as loaded.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    /**
     * Ignores developerKey and calls onInitializationSuccess at once on the caller's thread, where
     * the real view connects to the YouTube service asynchronously and may report failure.
     */
    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            private OnThumbnailLoadedListener loadedListener;

            @Override
            public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener l) {
                loadedListener = l;
            }

            @Override
            public void setVideo(String videoId) {
                if (getDrawable() == null) {
                    setImageDrawable(new ColorDrawable(Color.LTGRAY));
                }
                if (loadedListener != null) {
                    loadedListener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
                }
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
