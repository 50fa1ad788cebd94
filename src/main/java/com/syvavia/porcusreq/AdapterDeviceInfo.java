/*
 * Inflates one row_device_info row per ModelDeviceInfo and copies its three strings into the row.
 * The list is held by reference, so its size at each call decides how many rows RecyclerView asks
 * for.
 */
package com.syvavia.porcusreq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Binds the user's devices on the home screen: serial number, item name and category.
 */
public class AdapterDeviceInfo extends RecyclerView.Adapter<AdapterDeviceInfo.ViewHolder> {
    private Context mContext;
    private ArrayList<ModelDeviceInfo> deviceInfoArrayList;

    public AdapterDeviceInfo(Context mContext, ArrayList<ModelDeviceInfo> deviceInfoArrayList) {
        this.mContext = mContext;
        this.deviceInfoArrayList = deviceInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_device_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelDeviceInfo device = deviceInfoArrayList.get(position);
        holder.txtSn.setText(device.getSn());
        holder.txtItemName.setText(device.getItemName());
        holder.txtCategory.setText(device.getCategory());
    }

    @Override
    public int getItemCount() {
        // Changes to the list show only after the caller notifies the adapter.
        return deviceInfoArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The three views are looked up once per holder and reused each time the row is rebound.
         */
        TextView txtSn, txtItemName, txtCategory;

        ViewHolder(View view) {
            super(view);
            txtSn = view.findViewById(R.id.txtSn);
            txtItemName = view.findViewById(R.id.txtItemName);
            txtCategory = view.findViewById(R.id.txtCategory);
        }
    }
}
