/*
 * Shows the vehicles held in an AllVehicleInfoModels as device rows and opens MainActivity for a
 * tapped vehicle, passing along the user and that vehicle's info. Every bind and the row count
 * read the vehicle list from the model object again, so they follow whatever list it returns at
 * that moment. The icon depends on the vehicle category. The tap handler is set again on each
 * bind, so a recycled row opens the vehicle it currently shows.
 */
package com.evritro.nitolniloy.evritro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.nitolniloy.evritro.Activity.MainActivity;
import com.evritro.nitolniloy.evritro.Models.AllVehicleInfoModels;
import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceListRecyclerViewAdapter extends RecyclerView.Adapter<DeviceListRecyclerViewAdapter.ViewHolder> {
    AllVehicleInfoModels allVehicleInfoModels;
    private static final String TAG = "DeviceListRecyclerViewA";
    private static final String MY_DEVICE_ID="deviceid";
    /**
     * Used to load the icon drawables and to start MainActivity from a row tap.
     */
    private Context mContext;
    UserModel userModel;

    public DeviceListRecyclerViewAdapter(Context mContext, AllVehicleInfoModels allVehicleInfoModels, UserModel userModel)

    {
        this.mContext = mContext;
        this.allVehicleInfoModels=allVehicleInfoModels;
        this.userModel=userModel;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listitem_device,parent,false);
        ViewHolder evh=new ViewHolder( v );
        return evh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Log.i(TAG, "onBindViewHolder: ");
        // Each field reads getVehicleInfoModel().get(position) anew rather than holding one item.
        holder.txtDeviceid.setText( "Device ID: "+allVehicleInfoModels.getVehicleInfoModel().get(position).getDevice_number());
        holder.txtRegNum.setText( "Reg Num: "+allVehicleInfoModels.getVehicleInfoModel().get(position).getRegistration_number() );
        holder.txtIMEI.setText( "IMEI: "+allVehicleInfoModels.getVehicleInfoModel().get(position).getImei() );
        holder.txtVehicleCategory.setText( "( "+allVehicleInfoModels.getVehicleInfoModel().get(position).getVehicle_category()+" )" );

        // Only a category equal to "car", ignoring case (for example "Car" or "CAR"), gets the car
        // icon. Every other value, such as "bike" or "truck", gets the bike icon. A null category
        // throws a NullPointerException here.
        if(allVehicleInfoModels.getVehicleInfoModel().get(position).getVehicle_category().equalsIgnoreCase( "car" ))
        {
            holder.imgDeviceIcon.setImageDrawable( mContext.getResources().getDrawable( R.drawable.car_icon ) );
        }
        else {
            holder.imgDeviceIcon.setImageDrawable( mContext.getResources().getDrawable( R.drawable.bike_icon ) );
        }

        holder.txtTrackingId.setText( "Tracking ID: "+allVehicleInfoModels.getVehicleInfoModel().get(position).getTrackerid() );
        holder.txtExpireDate.setText( "Expire Date: "+allVehicleInfoModels.getVehicleInfoModel().get(position).getExpiry_date() );
        holder.txtAddress.setText( "Address: "+allVehicleInfoModels.getVehicleInfoModel().get(position).getAddress() );


        // Set on every bind so that the captured position matches the data this recycled row now
        // displays.
        holder.parentLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleInfoModel vehicleInfoModel;

                // The vehicle is looked up when the row is tapped, using the position captured at
                // bind time.
                vehicleInfoModel=allVehicleInfoModels.getVehicleInfoModel().get(position);


                Intent intent=new Intent(mContext, MainActivity.class);
                Bundle bundle=new Bundle();
                // Both objects go in as Serializable extras under the keys "userModel" and
                // "vehicleInfo", which MainActivity has to read with the same names.
                bundle.putSerializable("userModel", userModel);
                bundle.putSerializable("vehicleInfo", vehicleInfoModel);
                intent.putExtras(bundle);

                mContext.startActivity( intent );
            }
        } );

    }

    @Override
    public int getItemCount() {
        // The row count follows the size of the model's current vehicle list.
        return allVehicleInfoModels.getVehicleInfoModel().size();
    }

    /**
     * Caches the row views. Click wiring is not done here but in onBindViewHolder, on
     * parentLayout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imgDeviceIcon;
        TextView txtRegNum;
        TextView txtDeviceid;
        TextView txtIMEI;
        TextView txtVehicleCategory;
        TextView txtTrackingId;
        TextView txtExpireDate;
        TextView txtAddress;


        RelativeLayout parentLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgDeviceIcon= itemView.findViewById(R.id.imgDeviceIcon);
            txtDeviceid=itemView.findViewById(R.id.txtDeviceid);
            txtRegNum=itemView.findViewById(R.id.txtRegNum);
            txtIMEI= itemView.findViewById(R.id.txtIMEI);
            txtVehicleCategory= itemView.findViewById(R.id.txtVehicleCategory);
            txtTrackingId= itemView.findViewById(R.id.txtTrackingId);
            txtExpireDate= itemView.findViewById(R.id.txtExpireDate);
            txtAddress= itemView.findViewById(R.id.txtAddress);

            // Assigned to a RelativeLayout field, so parent_layout in layout_listitem_device has
            // to be a RelativeLayout, or a ClassCastException is thrown here.
            parentLayout=itemView.findViewById(R.id.parent_layout);
        }
    }
}
