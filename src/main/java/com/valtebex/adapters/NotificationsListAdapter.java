/*
 * Builds one ListView row per notification, showing its title, its short text and the day it was
 * received. Each getView call inflates a new row from the constructor's layout resource and fills
 * it from the item at that position.
 */
package com.valtebex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valtebex.beans.NotificationDetailsResponse;
import com.valtebex.views.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificationsListAdapter extends ArrayAdapter<NotificationDetailsResponse> {

    private ArrayList<NotificationDetailsResponse> dataList;
    private Context context;
    private int resource;

    public NotificationsListAdapter(Context context, int resource, List<NotificationDetailsResponse> objects) {

        super(context, resource, objects);
        this.resource = resource;
        // The cast needs the list passed in to be an ArrayList. The superclass gets the same list,
        // so getCount and the positions agree.
        dataList = (ArrayList<NotificationDetailsResponse>) objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resource, parent, false);
        final NotificationDetailsResponse notificationDetail = dataList.get(position);

        TextView ntTitle = (TextView) view.findViewById(R.id.ntTitle);
        TextView ntShortText = (TextView) view.findViewById(R.id.ntShortText);
        TextView ntDateTime = (TextView) view.findViewById(R.id.ntDateTime);

        ntTitle.setText(notificationDetail.getTitle());
        ntShortText.setText(notificationDetail.getShortText());
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        // The date arrives as a decimal string of Unix seconds. Long.parseLong throws
        // NumberFormatException on null or non-numeric text.
        long notificationTime = Long.parseLong(notificationDetail.getDate());
        // Multiplying by 1000L converts seconds to the milliseconds that format expects. For
        // example, "1600000000" becomes 1600000000000.
        ntDateTime.setText("received on " + sdf.format(notificationTime * 1000L));

        return view;
    }
}
