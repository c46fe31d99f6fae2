/*
 * Fills ListView rows for the user's products with a thumbnail, a name, an optional gift value and
 * a verification date. Each call to getView inflates a new row from the layout resource given to
 * the constructor and reads the product at that position. Tapping a thumbnail passes the product's
 * full image URL to openPdtImagePopUp, which shows the image in a dialog.
 */
package com.valtebex.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtebex.beans.MyProductsTemplateFile;
import com.valtebex.utils.Utils;
import com.valtebex.views.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyProductsAdapter extends ArrayAdapter<MyProductsTemplateFile> {

    private ArrayList<MyProductsTemplateFile> dataList;
    private Context context;
    private int resource;

    public MyProductsAdapter(Context context, int resource, List<MyProductsTemplateFile> objects) {

        super(context, resource, objects);
        this.resource = resource;
        // The cast needs the caller to pass an ArrayList, or it throws ClassCastException. The
        // superclass gets the same list, so positions here line up with its getCount.
        dataList = (ArrayList<MyProductsTemplateFile>) objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resource, parent, false);
        final MyProductsTemplateFile product = dataList.get(position);

        // A product with no thumbnail URL keeps the layout's default image and gets no click
        // listener.
        if (product.getProductImgThumb() != null) {

            ImageView imageView = (ImageView) view.findViewById(R.id.pdtImage);
            Utils.loadImage(product.getProductImgThumb(), imageView, context);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup loads the full-size image URL, not the thumbnail URL shown in the
                    // row.
                    openPdtImagePopUp(product.getProductImg());
                }
            });
        }

        ((TextView) view.findViewById(R.id.pdtName)).setText(product.getProduct());

        // The gift row is shown only when rewards exist, are marked availed and carry a value. For
        // example, a value of 500 shows "Rs.500". In every other case giftDetails keeps the
        // visibility set in the layout.
        if (product.getRewards() != null && product.getRewards().getIs_availed() == true && product.getRewards().getValue() != null) {

            view.findViewById(R.id.giftDetails).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.giftValue)).setText(("Rs." + product.getRewards().getValue()));
        }

        // getVerifiedOn holds seconds. intValue() * 1000L is computed as a long, so the
        // milliseconds do not overflow int. Locale.US keeps the month names in English.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        ((TextView) view.findViewById(R.id.verifiedOn)).setText(sdf.format(product.getVerifiedOn().intValue() * 1000L));

        return view;
    }

    public void openPdtImagePopUp (String imageURL) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated without a parent because the dialog hosts it through setView.
            View popView = inflater.inflate(R.layout.pop_pdt_image, null);

            ImageView pdtImage = (ImageView) popView.findViewById(com.hbb20.R.id.image);
            Utils.loadImage(imageURL, pdtImage, context);

            builder.setView(popView);
            // The listener does nothing, so OK only closes the dialog.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } catch (Exception e) {

        }
    }
}
