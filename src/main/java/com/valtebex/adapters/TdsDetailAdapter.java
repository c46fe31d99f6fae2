/*
 * Shows a list of TdsDetail records in a RecyclerView, one card per entry inflated from
 * tds_detail_layout. The view holder looks up the five text views once for each inflated card.
 * onBindViewHolder fills them from the record at the bound position and adds a grand total it
 * computes itself. The list is the same object the caller passed in, so getItemCount and binding
 * both read its current contents.
 */
package com.valtebex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtebex.beans.TdsDetail;
import com.valtebex.views.R;

import java.util.ArrayList;

/**
 * Adapter to show Tds details of fy year
 */
public class TdsDetailAdapter extends RecyclerView.Adapter<TdsDetailAdapter.TdsViewHolder> {
    private Context context;
    private ArrayList<TdsDetail> arrayList;

    public class TdsViewHolder extends RecyclerView.ViewHolder{
        public TextView totalRedeem, totalTds, totalBuffer,grandTotal, financialYear;


        public TdsViewHolder(@NonNull View itemView) {
            super(itemView);
            financialYear = itemView.findViewById(R.id.financialYearTxt);
            totalRedeem = itemView.findViewById(R.id.fyTotalRedeem);
            totalTds = itemView.findViewById(R.id.fyTotalTds);
            totalBuffer = itemView.findViewById(R.id.fyTotalBa);
            grandTotal = itemView.findViewById(R.id.grandTotal);
        }
    }

    public TdsDetailAdapter(Context context, ArrayList<TdsDetail> arrayList){
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so after the caller changes the list it
        // must notify the adapter before the RecyclerView sees the change.
        return arrayList.size();
    }

    @NonNull
    @Override
    public TdsDetailAdapter.TdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the RecyclerView's layout params
        // but leaves attaching it to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.tds_detail_layout,parent,false);
        return new TdsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TdsViewHolder holder, int position) {
        // Each label joins a fixed prefix with the raw getter value, so amounts print as plain
        // digits with no grouping or decimals.
        holder.financialYear.setText("Financial Year : "+ arrayList.get(position).getFy_year());
        holder.totalRedeem.setText("Total Redeem : Rs."+arrayList.get(position).getTotal_redeemed_amt());
        holder.totalTds.setText("Total TDS : Rs."+arrayList.get(position).getTds_amt());
        holder.totalBuffer.setText("Total Buffer Amount : Rs."+arrayList.get(position).getBuffer_amt());

        int totalRedeem = arrayList.get(position).getTotal_redeemed_amt();
        int totalTds = arrayList.get(position).getTds_amt();
         int totalBuffer =    arrayList.get(position).getBuffer_amt();

         // The grand total is the plain int sum of the three amounts. For example, redeem 1000,
         // TDS 100 and buffer 50 give "Grand Total : Rs.1150".
         int grandTotalAmount = (totalRedeem + totalTds + totalBuffer);

        holder.grandTotal.setText("Grand Total : Rs."+grandTotalAmount);

    }
}
