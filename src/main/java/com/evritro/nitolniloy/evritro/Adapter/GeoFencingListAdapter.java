/*
 * Lists geofences with a name, two corner coordinates and an Active or InActive status. Taps on a
 * row and on its three buttons become four separate listener callbacks, each carrying the row's
 * position. Each holder receives the listener when it is created, so set it before the
 * RecyclerView builds rows. The adapter only reports clicks. Activating, deactivating or deleting
 * is up to the listener, which must change the list and notify the adapter before the row updates.
 */
package com.evritro.nitolniloy.evritro.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.nitolniloy.evritro.Models.GeoFencingModel;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

public class GeoFencingListAdapter extends RecyclerView.Adapter<GeoFencingListAdapter.GeoFenceViewHolder> {
    private ArrayList<GeoFencingModel> mData;
    private OnItemClickListener mListener;

    public GeoFencingListAdapter(ArrayList<GeoFencingModel> data)
    {
        mData=data;
    }


    /**
     * onItemClick fires for taps on the row body. The other three methods each belong to one
     * button in the row.
     */
    public interface  OnItemClickListener
    {
        void onItemClick(int position);
        void onDeActiveClick(int position);
        void onActiveClick(int position);
        void onDeleteButtonClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener=listener;
    }



    public static class  GeoFenceViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView img_glid, img_center_icon;
        public TextView txt_geofence_name;
        public TextView txt_pointA_value;
        public TextView txt_pointB_value;
        public TextView txt_status_value;

        public LinearLayout lin_geo_row;

        public Button btnDeActive, btnActive, btnDelete;


        /**
         * Finds the row's views and buttons once, then wires four click handlers that all share
         * the listener passed in.
         */
        public GeoFenceViewHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            txt_geofence_name=itemView.findViewById(R.id.txt_geofence_name);
            txt_pointA_value=itemView.findViewById(R.id.txt_pointA_value);
            txt_pointB_value=itemView.findViewById(R.id.txt_pointB_value);
            txt_status_value=itemView.findViewById(R.id.txt_status_value);

            img_center_icon= itemView.findViewById(R.id.img_center_icon);

            lin_geo_row=itemView.findViewById(R.id.lin_geo_row);

            btnDeActive=itemView.findViewById(R.id.btnDeActive);
            btnActive= itemView.findViewById(R.id.btnActive);
            btnDelete= itemView.findViewById(R.id.btnDelete);


            // A button handles its own clicks, so pressing one fires only that button's callback
            // and not onItemClick as well.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)
                    {
                        int position=getAdapterPosition();
                        if(position!=RecyclerView.NO_POSITION)
                        {
                            listener.onItemClick(position);
                        }
                    }
                }
            });


            // Each button handler uses the same guard as the row: no listener, or NO_POSITION
            // during a removal or pending change, means the press is ignored.
            btnDeActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                    {
                        int position=getAdapterPosition();
                        if(position!=RecyclerView.NO_POSITION)
                        {
                            listener.onDeActiveClick(position);
                        }
                    }
                }
            });

            btnActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                    {
                        int position=getAdapterPosition();
                        if(position!=RecyclerView.NO_POSITION)
                        {
                            listener.onActiveClick(position);
                        }
                    }
                }
            });


            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                    {
                        int position=getAdapterPosition();
                        if(position!=RecyclerView.NO_POSITION)
                        {
                            listener.onDeleteButtonClick(position);
                        }
                    }
                }
            });

        }

    }

    @NonNull
    @Override
    public GeoFenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.geofencing_listitem,parent,false);
        GeoFenceViewHolder geo=new GeoFenceViewHolder(v,mListener );
        return geo;
    }

    @Override
    public void onBindViewHolder(@NonNull GeoFenceViewHolder holder, int position) {

        GeoFencingModel currentItem=mData.get(position);
        holder.txt_geofence_name.setText("GeoFence Name: "+currentItem.getGeofeincing_name());
        // Point A displays point1 and point B displays point3, each in the form "Lat: x, Lng: y".
        holder.txt_pointA_value.setText("Lat: "+currentItem.getPoint1_lat()+", Lng: "+ mData.get(position).getPoint1_lng());
        holder.txt_pointB_value.setText("Lat: "+currentItem.getPoint3_lat()+", Lng: "+ mData.get(position).getPoint3_lng());
        // Only a status of "1" shows "Active". Any other value, such as "0", shows "InActive". A
        // null status throws a NullPointerException.
        holder.txt_status_value.setText(currentItem.getGeo_status().equalsIgnoreCase("1")? "Active" :"InActive");



    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list given to the constructor.
        return mData.size();
    }
}
