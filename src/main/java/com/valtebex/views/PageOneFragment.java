/*
 * Shows one document page: a time caption, then either an image loaded into an ImageView or, for a
 * .pdf resource, a tappable link. getInstance stores the resource and its time in the fragment's
 * arguments. onCreate reads them back into fields. onViewCreated, which the framework calls after
 * onCreateView has inflated the layout, picks the branch from the resource suffix.
 */
package com.valtebex.views;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtebex.utils.Utils;

public class PageOneFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView currentView = view.findViewById(R.id.image);
        ProgressBar homeProgress = view.findViewById(R.id.homeprogress);
        TextView imageTimeTxt = view.findViewById(R.id.imageTime);
        TextView fileLink = view.findViewById(R.id.fileLink);

        // The caption is the label string, a newline, then the time. String concatenation prints a
        // null time as "null".
        imageTimeTxt.setText(getString(R.string.view_document_text_2) + "\n" + imageResourceTime);

        // The suffix is taken from the last '.' onward, so "x/report.PDF" gives ".PDF"; it is
        // compared case-insensitively. A resource without a '.' is compared whole.
        String sub = imageResource.substring(Math.max(imageResource.lastIndexOf("."), 0));
        if (sub.equalsIgnoreCase(".pdf")) {
            // PDFs are not drawn in the app. The link opens the Google Docs viewer with the
            // resource URL encoded as its url parameter.
            String link = "<a href='" + "https://docs.google.com/viewerng/viewer?url=" + Uri.encode(imageResource) + "'> Open File </a>";
            // Html.fromHtml turns the anchor into a clickable span. The LinkMovementMethod set
            // next is what lets a tap on it open the link.
            fileLink.setText(Html.fromHtml(link));
            fileLink.setMovementMethod(LinkMovementMethod.getInstance());
            fileLink.setVisibility(View.VISIBLE);
        } else {
            // The bar is hidden again as soon as Utils.loadImage returns.
            homeProgress.setVisibility(View.VISIBLE);
            Utils.loadImage(imageResource, currentView, getActivity());
            currentView.setVisibility(View.VISIBLE);
            homeProgress.setVisibility(View.GONE);
        }
    }

    private String imageResource, imageResourceTime;

    /**
     * Build the fragment through this method rather than the constructor. The values then live in
     * the arguments bundle, which the framework keeps when it recreates the fragment, and onCreate
     * reads them back by these same keys.
     */
    public static PageOneFragment getInstance(String resource, String imageResourceTime) {
        PageOneFragment pageOneFragment = new PageOneFragment();
        Bundle args = new Bundle();
        args.putString("image_source", resource);
        args.putString("image_source_time", imageResourceTime);
        pageOneFragment.setArguments(args);
        return pageOneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match the ones written in getInstance, or the fields end up null.
        imageResource = getArguments().getString("image_source");
        imageResourceTime = getArguments().getString("image_source_time");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_page_one, container, false);
    }

}
