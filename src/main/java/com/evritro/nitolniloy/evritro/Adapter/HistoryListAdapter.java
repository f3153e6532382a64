/*
 * Backs a ListView of tracker history rows showing serial number, address, time and speed, with
 * alternating row backgrounds. Row views that the ListView hands back are reused, and their
 * TextViews are kept in a tag holder so each row's views are looked up only once. The list lives
 * in a static field, so building a new adapter replaces the list that every instance and any other
 * static reader sees.
 */
package com.evritro.nitolniloy.evritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evritro.nitolniloy.evritro.Models.TrackerHistoryListObject;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Static, so it is shared by all instances and overwritten by each constructor call.
     */
    public static ArrayList<TrackerHistoryListObject> searchArrayList;

    public static String AddBtnAndCheckBox;

    public HistoryListAdapter(Context context, ArrayList<TrackerHistoryListObject> results) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return searchArrayList.size();
    }

    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    public List<TrackerHistoryListObject> getList() {
        return searchArrayList;
    }

    /**
     * The row's position doubles as its id, so ids are not stable if the list changes order.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null convertView means no view is available for reuse: a row is inflated and its views are
     * cached in a holder stored as the tag. Otherwise the holder is read back from the tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_list_row_view, null);
            holder = new ViewHolder();
            holder.txttracker_address = convertView.findViewById(R.id.tracker_address);
            holder.txt_history_slno = convertView.findViewById(R.id.txt_history_slno);
            holder.txt_history_time = convertView.findViewById(R.id.txt_history_time);
            holder.txt_history_speed = convertView.findViewById(R.id.txt_history_speed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txttracker_address.setText(searchArrayList.get(position).getTracker_address());
        holder.txt_history_slno.setText(searchArrayList.get(position).getSlNo());
        holder.txt_history_time.setText("Time: "+searchArrayList.get(position).getDevice_time());
        // Time and speed get text labels in front. Address and serial number are shown as given.
        holder.txt_history_speed.setText("Speed: "+searchArrayList.get(position).getSpeed());



        // Odd positions get colorTabText and even positions get lightGray (position 0 is
        // lightGray, position 1 colorTabText). Both branches set a color so a reused view never
        // keeps its previous row's background.
        if (position % 2 == 1) {
             convertView.setBackgroundResource(R.color.colorTabText);
        } else {
             convertView.setBackgroundResource(R.color.lightGray);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txttracker_address;
        TextView txt_history_slno;
        TextView txt_history_time;
        TextView txt_history_speed;
        LinearLayout lv_history_row;
    }

}
