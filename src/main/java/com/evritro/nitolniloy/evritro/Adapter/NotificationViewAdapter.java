/*
 * The adapter keeps the caller's own two lists, not copies, so changes to them show after the
 * caller notifies the adapter. The row count comes from the titles list alone.
 */
package com.evritro.nitolniloy.evritro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

/**
 * One row per notification: its title above its message. The two lists share each index.
 */
public class NotificationViewAdapter extends RecyclerView.Adapter<NotificationViewAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<String> mTitles;
    private final ArrayList<String> mMessages;

    public NotificationViewAdapter(Context context, ArrayList<String> titles, ArrayList<String> messages) {
        mContext = context;
        mTitles = titles;
        mMessages = messages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.notification_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTitle.setText(mTitles.get(position));
        // Both lists are read at the same position, so a messages list shorter than titles throws
        // IndexOutOfBoundsException when that row binds.
        holder.txtMessage.setText(mMessages.get(position));
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }

    /**
     * The two TextViews are looked up once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtMessage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_notification_title);
            txtMessage = itemView.findViewById(R.id.txt_notification_message);
        }
    }
}
