/*
 * Shows consolidated report rows in a RecyclerView, each with distance, fuel, maximum and average
 * speed, and date, and sends row taps to a listener by position. The constructor keeps the
 * caller's list itself and reads it on every bind. Later changes to that list appear once the
 * caller notifies the adapter. Call setOnItemClickListener before rows are created, because each
 * view holder keeps the listener it was built with.
 */
package com.evritro.nitolniloy.evritro.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.nitolniloy.evritro.Models.ConsolidatedReportModel;
import com.evritro.nitolniloy.evritro.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConsolidatedReportListAdapter extends RecyclerView.Adapter<ConsolidatedReportListAdapter.ConsolidatedReportViewHolder> {
    private ArrayList<ConsolidatedReportModel> mData;
    /**
     * Handed to each holder in onCreateViewHolder. While it is null, taps on those rows do
     * nothing.
     */
    private OnItemClickListener mListener;

    public ConsolidatedReportListAdapter(ArrayList<ConsolidatedReportModel> data)
    {
        mData=data;
    }


    public interface  OnItemClickListener
    {
        void onItemClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener=listener;
    }



    public static class  ConsolidatedReportViewHolder extends RecyclerView.ViewHolder
    {
        public TextView txt_distance;
        public TextView txt_fuel;
        public TextView txt_max_speed;
        public TextView txt_avg_speed;
        public TextView txt_date;

        private LinearLayout parent_layout;




        /**
         * Finds the row's views once so that each bind reuses them, then wires a tap on the whole
         * row to the listener passed in here.
         */
        public ConsolidatedReportViewHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            txt_distance= itemView.findViewById(R.id.txt_distance);
            txt_fuel=  itemView.findViewById(R.id.txt_fuel);
            txt_max_speed= itemView.findViewById(R.id.txt_max_speed);
            txt_avg_speed=  itemView.findViewById(R.id.txt_avg_speed);
            txt_date= itemView.findViewById(R.id.txt_date);
            parent_layout=itemView.findViewById(R.id.parent_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns the row's position at tap time, not at bind time.
                    // It returns NO_POSITION while the row is being removed or a data change is
                    // still waiting for layout, and in that case the tap is dropped.
                    int position=getAdapterPosition();
                    if(listener!=null && position!=RecyclerView.NO_POSITION)
                    {
                        listener.onItemClick(position);
                    }
                }
            });
            }

    }

    @NonNull
    @Override
    public ConsolidatedReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.consolidatereport_listitem,parent,false);
        ConsolidatedReportViewHolder consolidatedReportViewHolder=new ConsolidatedReportViewHolder(v,mListener);
        return consolidatedReportViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ConsolidatedReportViewHolder holder, int position) {

        ConsolidatedReportModel currentItem=mData.get(position);
        // Distance and date are shown as their plain string values, with no rounding.
        holder.txt_distance.setText(String.valueOf(currentItem.getDistance()));
        // "##.##" keeps at most two decimals and drops trailing zeros: 12.5 shows as "12.5", 7.0
        // as "7" and 3.14159 as "3.14".
        holder.txt_fuel.setText(new DecimalFormat("##.##").format(currentItem.getFuel()));
        holder.txt_max_speed.setText(new DecimalFormat("##.##").format(currentItem.getMax_speed()));
        holder.txt_avg_speed.setText(new DecimalFormat("##.##").format(currentItem.getAvg_speed()));
        holder.txt_date.setText(String.valueOf(currentItem.getDate()));

        // Even positions (0, 2, 4, ...) get the light grey background. Odd positions are reset
        // to the layout's clear background, as a recycled row may have been grey.
        if(position % 2== 0){
            holder.parent_layout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        } else {
            holder.parent_layout.setBackgroundColor(Color.TRANSPARENT);
        }


    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed to the constructor.
        return mData.size();
    }
}
