/*
 * Shows device rows with an icon and labelled registration number, device ID, IMEI, category,
 * tracking ID, expiry date and address, and reports row taps by position. Searching works through
 * filterList: it swaps in a new list and redraws every row, so reported positions refer to the
 * list set most recently. Set the listener before rows are created, because each holder keeps the
 * listener it was given at construction.
 */
package com.evritro.nitolniloy.evritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.nitolniloy.evritro.Models.DeviceModel;
import com.evritro.nitolniloy.evritro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DeviceAdapterWithSearch extends RecyclerView.Adapter<DeviceAdapterWithSearch.ExampleViewHolder>{
    /**
     * Read only in onCreateViewHolder, so changing it does not affect holders that already exist.
     */
    private OnItemClickListener mListener;
    Context mContext;

    public interface  OnItemClickListener
    {
        void onItemClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener=listener;
    }


    public static class  ExampleViewHolder extends RecyclerView.ViewHolder
    {
        public CircleImageView imgDeviceIcon;
        public TextView txtRegNum;
        public TextView txtDeviceid;
        public TextView txtIMEI;
        public TextView txtVehicleCategory;
        public TextView txtTrackingId;
        public TextView txtExpireDate;
        public TextView txtAddress;


        /**
         * Caches the row's views so they are looked up once per holder rather than on each bind.
         */
        public ExampleViewHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);

            imgDeviceIcon= itemView.findViewById(R.id.imgDeviceIcon);
            txtRegNum= itemView.findViewById(R.id.txtRegNum);
            txtDeviceid= itemView.findViewById(R.id.txtDeviceid);
            txtIMEI= itemView.findViewById(R.id.txtIMEI);
            txtVehicleCategory= itemView.findViewById(R.id.txtVehicleCategory);
            txtTrackingId= itemView.findViewById(R.id.txtTrackingId);
            txtExpireDate= itemView.findViewById(R.id.txtExpireDate);
            txtAddress= itemView.findViewById(R.id.txtAddress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked first, so no position lookup happens when no one is
                    // listening. A tap during removal or a pending change gets NO_POSITION and is
                    // ignored.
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

        }
    }


    /**
     * The list currently on screen. filterList replaces it.
     */
    private ArrayList<DeviceModel> mExampleList;

    public DeviceAdapterWithSearch(Context context, ArrayList<DeviceModel> ExampleList )
    {
        mExampleList= ExampleList;

    }

    @NonNull
    @Override
    public DeviceAdapterWithSearch.ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listitem_device,parent,false);
        DeviceAdapterWithSearch.ExampleViewHolder evh=new ExampleViewHolder( v, mListener );
        return evh;
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        DeviceModel currentItem=mExampleList.get(position);

        // The model supplies a drawable resource id directly. No choice is made here based on
        // category.
        holder.imgDeviceIcon.setImageResource( currentItem.getImageResource() );
        holder.txtRegNum.setText( "Reg Num: "+currentItem.getRegNum() );
        holder.txtDeviceid.setText( "Device ID: "+currentItem.getDeviceid() );
        holder.txtIMEI.setText( "IMEI: "+currentItem.getIMEI() );
        // The category is wrapped in spaced parentheses, for example "( car )".
        holder.txtVehicleCategory.setText( "( "+currentItem.getVehicleCategory()+" )" );
        holder.txtTrackingId.setText( "Tracking ID: "+currentItem.getTrackingId() );
        holder.txtExpireDate.setText( "Expire Date: "+currentItem.getExpireDate() );
        holder.txtAddress.setText( "Address: "+currentItem.getAddress() );


    }

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }


    /**
     * The given list becomes the adapter's own list, so edits the caller later makes to it also
     * show. notifyDataSetChanged rebinds all visible rows, because no per-item change is known.
     */
    public void filterList(ArrayList<DeviceModel> filteredList )
    {
        mExampleList= filteredList;
        notifyDataSetChanged();
    }


}
