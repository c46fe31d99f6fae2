/*
 * Builds a tappable YouTube preview from a video link: a thumbnail with a play icon centred over
 * it. A tap on either image starts YoutubeWebActivity with the video id as the VIDEO_ID extra.
 * newInstance stores the link and a width in the arguments, and onCreate reads both back.
 * onCreateView inflates the layout, keeps the R.id.youTubeRelativeLayout container in videoOverlay
 * and only then calls createPromotionalVideoLayout, which adds its views to that container.
 * ThumbnailListener handles the YouTube player API's thumbnail callbacks and shows a bundled image
 * whenever initialisation or loading fails.
 */
package com.valtebex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valtebex.utils.Utils;
import com.valtebex.views.R;
import com.valtebex.views.YoutubeWebActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

public class VideoFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String videoLink;

    private static Context context;
    private int width;
    private RelativeLayout videoOverlay;

    /**
     * Implements both the view's initialisation listener and the loader's result listener, so a
     * single instance follows a thumbnail from setup to load.
     */
    public final class ThumbnailListener implements
            YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {


        /**
         * The private constructor leaves creation to the enclosing fragment.
         */
        private ThumbnailListener() {
        }

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view,
                                            YouTubeInitializationResult result) {
            // Initialisation failed, so the bundled placeholder is shown in place of a thumbnail.
            view.setImageResource(R.mipmap.video_thumbnail);

        }

        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view,
                                            YouTubeThumbnailLoader loader) {
            // The listener is registered before setVideo so that the loaded or error callback
            // reaches it, and the placeholder shows until the thumbnail arrives. The view's tag
            // must hold the video id as a String, or the cast throws ClassCastException.
            loader.setOnThumbnailLoadedListener(this);
            view.setImageResource(R.mipmap.video_thumbnail);
            loader.setVideo((String) view.getTag());

        }

        /**
         * Nothing to do here: the loader has already put the thumbnail into the view.
         */
        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view,
                                      String videoId) {
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view,
                                     YouTubeThumbnailLoader.ErrorReason errorReason) {
            // A load error replaces whatever is showing with the same bundled placeholder.
            view.setImageResource(R.mipmap.video_thumbnail);
        }
    }

    /**
     * Gets the id from Utils.verifyLinkAndGetYoutubeVideoId. A null or empty id adds nothing, so
     * the container stays empty. Any exception, for example from a null videoOverlay if this runs
     * before onCreateView, is only printed, and whatever views were already added stay in place.
     */
    private void createPromotionalVideoLayout(String videoLink)
    {
        try {
            String videoId = Utils.verifyLinkAndGetYoutubeVideoId(videoLink);
            if (videoId != null && !videoId.isEmpty() && videoId != "") {
                // A single intent is shared by both click listeners; each tap calls putExtra
                // again, which overwrites the VIDEO_ID key with the same id.
                final Intent youTubeActivityIntent = new Intent(getActivity(), YoutubeWebActivity.class);

                final ImageView videoThumbnailImage = new ImageView(getActivity());
                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoThumbnailImage.setLayoutParams(imageLayoutParams);
                // The thumbnail address is built from the id on YouTube's image host and loaded
                // through Utils.loadImage in the activity's context.
                String thumbNailPath = "https://img.youtube.com/vi/" + videoId + "/" + 0 + ".jpg";
                Utils.loadImage(thumbNailPath,videoThumbnailImage,getActivity());

                final ImageView youTubePlayButtonImage = new ImageView(getActivity());
                youTubePlayButtonImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_video));
                RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                youTubePlayButtonImage.setLayoutParams(videoLayoutParams);

                // The order of addView sets the drawing order: the play icon is added second, so
                // it draws on top of the thumbnail, and both are centred by their layout rules.
                videoOverlay.addView(videoThumbnailImage);
                videoOverlay.addView(youTubePlayButtonImage);

                videoThumbnailImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youTubeActivityIntent.putExtra("VIDEO_ID", videoId);
                        startActivity(youTubeActivityIntent);
                    }
                });
                youTubePlayButtonImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youTubeActivityIntent.putExtra("VIDEO_ID", videoId);
                        startActivity(youTubeActivityIntent);
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * videoWidth is stored under ARG_PARAM2 and onCreate reads it into width; conx goes into a
     * static field that every VideoFragment shares.
     */
    public static VideoFragment newInstance(String videoLink, Context conx, int videoWidth) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, videoLink);
        args.putInt(ARG_PARAM2, videoWidth);
        context = conx;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoLink = getArguments().getString(ARG_PARAM1);
            // Bundle.getInt returns 0 when the key is missing, so width is 0 for arguments built
            // without newInstance.
            width = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        videoOverlay = (RelativeLayout) view.findViewById(R.id.youTubeRelativeLayout);

        // This runs only after videoOverlay is assigned, because createPromotionalVideoLayout adds
        // its views to it.
        createPromotionalVideoLayout(videoLink);

        return view;
    }
}
