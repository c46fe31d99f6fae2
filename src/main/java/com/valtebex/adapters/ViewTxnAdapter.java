/*
 * Renders redemption records as list rows, inflating a new row from the constructor's layout
 * resource on every getView call and filling it from the RedeemResponse at that position. Each
 * optional field is shown only when present. The lp type sets a diamond icon and a points label,
 * and the first image of the record is loaded through Utils.loadImage. The redeem status chooses a
 * badge background by its value. The list is shared with the ArrayAdapter parent and read directly
 * through dataList.
 */
package com.valtebex.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valtebex.beans.RedeemResponse;
import com.valtebex.utils.Utils;
import com.valtebex.views.R;

import java.util.ArrayList;
import java.util.List;

public class ViewTxnAdapter extends ArrayAdapter<RedeemResponse> {

    private Context context;
    private int resource;
    private ArrayList<RedeemResponse> dataList;

    public ViewTxnAdapter(Context context, int resource, List<RedeemResponse> objects) {
        super(context, resource, objects);
        this.resource = resource;
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        dataList = (ArrayList<RedeemResponse>) objects;
        this.context = context;
    }

    private void loadImage(String brandImg, ImageView cmpImg) {
        Utils.loadImage(brandImg, cmpImg, context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing on
        // size().
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public RedeemResponse getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is never reused, so each call builds a fresh row. Any view not set below
            // keeps the defaults from the layout XML, for example the date text when no timestamp
            // is present.
            View view = inflater.inflate(resource, parent, false);
            RedeemResponse txnHistory = dataList.get(position);
            if (txnHistory != null) {
                TextView date = view.findViewById(R.id.listdate);
                TextView type = view.findViewById(R.id.listType);
                TextView points = view.findViewById(R.id.userPoints);
                ImageView typeImg = view.findViewById(R.id.typeImg);
                ImageView cmpImg = view.findViewById(R.id.cmpImg);
                TextView redeemStatus = view.findViewById(R.id.redeemStatus);
                // Only the lp type (any case) gets the diamond icon and the "N points" label. For
                // example, value 250 shows "250 points"; other types leave both as the layout set
                // them.
                if (txnHistory.getType() != null && txnHistory.getType().equalsIgnoreCase("lp")) {
                    typeImg.setImageResource(R.mipmap.ic_diamond_black_48dp);
                    points.setText(txnHistory.getValue() + " points");
                }
                if (txnHistory.getImg() != null && !txnHistory.getImg().isEmpty()) {
                    loadImage(txnHistory.getImg().get(0), cmpImg);
                }
                if (txnHistory.getRedeemed_on_timestamp() != null) {
                    date.setText("Redeemed on " + txnHistory.getRedeemed_on_timestamp());
                    date.setVisibility(View.VISIBLE);
                    date.setTextColor(context.getResources().getColor(R.color.sa_green));
                }
                if (txnHistory.getRedeem_account() != null) {
                    type.setText("Redeemed Via : " + txnHistory.getRedeem_account());
                }
                // A null or empty status hides the badge. Otherwise SUCCESS (any case) gets the
                // approved background, PENDING or ACCEPTED share the rounded_text_view background,
                // and every other value falls to the not-approved background, all with white text.
                if (txnHistory.getRedeem_status() != null && !txnHistory.getRedeem_status().equalsIgnoreCase("")) {
                    redeemStatus.setText(txnHistory.getRedeem_status());
                    Drawable drawable = null;
                    if (txnHistory.getRedeem_status().equalsIgnoreCase("SUCCESS")) {
                        redeemStatus.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        drawable = context.getResources().getDrawable(R.drawable.rounded_approved_txt);
                    } else if (txnHistory.getRedeem_status().equalsIgnoreCase("PENDING") || txnHistory.getRedeem_status().equalsIgnoreCase("ACCEPTED")) {
                        redeemStatus.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        drawable = context.getResources().getDrawable(R.drawable.rounded_text_view);
                    } else {
                        redeemStatus.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        drawable = context.getResources().getDrawable(R.drawable.rounded_not_approved_txt);
                    }
                    redeemStatus.setBackground(drawable);
                } else {
                    redeemStatus.setVisibility(View.GONE);
                }
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
