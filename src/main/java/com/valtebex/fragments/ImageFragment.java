/*
 * Shows one image from a URL inside the fragment and opens a dialog with the same image when the
 * image is tapped. newInstance puts the URL into the arguments bundle, onCreate reads it back into
 * imageUrl, and onCreateView inflates the layout, starts the Picasso load and wires the tap to
 * openPdtImagePopUp. The dialog inflates the same fragment_image layout a second time and loads
 * the image again through Utils.loadImage rather than through Picasso directly.
 */
package com.valtebex.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.valtebex.utils.Utils;
import com.valtebex.views.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String imageUrl;
    private static Context context;
    private ImageView imageView;
    private ProgressBar progressBar;

    /**
     * Picasso loads in the background. Both callbacks are empty, so a failed load leaves the view
     * as it was. The catch covers only exceptions thrown while the request is being built, not
     * errors during the load itself.
     */
    private  void loadImage(ImageView imageView)
    {
        try {
            // Width is resized to 800 pixels; the 0 height lets Picasso scale the height to keep
            // the image's aspect ratio.
            RequestCreator builder = Picasso.get().load(imageUrl).resize(800, 0);
            builder.into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * The URL goes into the arguments bundle, which the framework keeps when it re-creates the
     * fragment. conx goes into a static field that every ImageFragment shares.
     */
    public static ImageFragment newInstance(String imageUrl, Context conx) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, imageUrl);
        context = conx;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, imageUrl stays null.
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        // The field is set before loadImage so that the load and the click listener both act on
        // this inflated view.
        imageView = (ImageView) view.findViewById(R.id.image);
        loadImage(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openPdtImagePopUp();

            }
        });

        return view;
    }

    public void openPdtImagePopUp()
    {
        try {
            AlertDialog.Builder dialog = null;
            View popupLayout;
            ImageView popupImage;
            LayoutInflater inflater;
            // The dialog is built on the activity that now holds this fragment, not on the static
            // context from newInstance, which a re-created fragment never gets.
            dialog = new AlertDialog.Builder(getActivity());

            // If the fragment is detached, getActivity() returns null and this call throws; the
            // catch below prints the error and no dialog appears.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // It is inflated with no parent because the dialog provides the container; the
            // R.id.image view inside it becomes the popup's target.
            popupLayout = inflater.inflate(R.layout.fragment_image, null);

            popupImage = (ImageView) popupLayout.findViewById(R.id.image);
            Utils.loadImage(imageUrl, popupImage, getActivity());

            popupLayout.setAlpha(1f);
            dialog.setView(popupLayout);

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
