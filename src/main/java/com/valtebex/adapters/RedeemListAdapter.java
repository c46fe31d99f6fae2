/*
 * Shows a RecyclerView list with one row per redemption record, giving its financial year and its
 * redeemed amount. onCreateViewHolder inflates redeem_list_layout, and the holder looks up its two
 * text views once. onBindViewHolder then rewrites both texts every time a holder is reused for a
 * position.
 */
package com.valtebex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtebex.beans.RedemptionList;
import com.valtebex.views.R;

import java.util.ArrayList;

public class RedeemListAdapter extends RecyclerView.Adapter<RedeemListAdapter.RedeemListViewHolder> {

    private Context context;
    private ArrayList<RedemptionList> redemptionLists;

    public RedeemListAdapter(Context context, ArrayList<RedemptionList> redemptionLists) {
        this.context = context;
        this.redemptionLists = redemptionLists;
    }

    @Override
    public int getItemCount() {
        // The item count is the list size, so an empty list shows no rows.
        return redemptionLists.size();
    }

    @NonNull
    @Override
    public RedeemListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params, and attachToRoot is false because
        // RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.redeem_list_layout, parent, false);
        return new RedeemListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RedeemListViewHolder holder, int position) {

        // A year of 0 counts as absent, and fyTxt is cleared.
        if (redemptionLists.get(position).getYear() != 0) {
            // For example, year 2021 shows "( Financial Year : 2021 )".
            holder.fyTxt.setText("( Financial Year : " + redemptionLists.get(position).getYear() + " )");
        } else {
            // A recycled holder still has the previous row's text, so it must be cleared here.
            holder.fyTxt.setText("");
        }

        // A null amount and an empty amount both show "Rs. 0". Whitespace is not treated as empty.
        // An amount of "1500" shows "Rs. 1500".
        if (redemptionLists.get(position).getRedeem_amount() != null && !redemptionLists.get(position).getRedeem_amount().equalsIgnoreCase("")) {
            holder.totalAmountTxt.setText("Rs. " + redemptionLists.get(position).getRedeem_amount());
        } else {
            holder.totalAmountTxt.setText("Rs. 0");
        }

    }

    public class RedeemListViewHolder extends RecyclerView.ViewHolder {

        private TextView fyTxt, totalAmountTxt;

        public RedeemListViewHolder(@NonNull View itemView) {
            super(itemView);
            // The views are looked up once per holder so that binding does not search the view
            // tree again.
            fyTxt = itemView.findViewById(R.id.fy_txt);
            totalAmountTxt = itemView.findViewById(R.id.total_amount_txt);

        }
    }
}
