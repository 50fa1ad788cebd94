/*
 * Inflates row_timeline rows and copies each Timeline entry's four getters into the matching text
 * views. getItemCount and onBindViewHolder read the same list, so it must not change between
 * notifications.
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
 * Binds a ticket's history entries in the order given: who, when, the status and the remarks.
 */
public class AdapterTimeline extends RecyclerView.Adapter<AdapterTimeline.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's later edits reach this adapter once it is
     * notified.
     */
    private ArrayList<Timeline> timelineArrayList;

    public AdapterTimeline(Context mContext, ArrayList<Timeline> timelineArrayList) {
        this.mContext = mContext;
        this.timelineArrayList = timelineArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_timeline, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1.
        Timeline timeline = timelineArrayList.get(position);
        holder.txtCreatedBy.setText(timeline.getCreated_by());
        holder.txtDatetime.setText(timeline.getDatetime());
        holder.txtStatusHistory.setText(timeline.getStatus_history());
        holder.txtRemarks.setText(timeline.getRemarks());
    }

    @Override
    public int getItemCount() {
        return timelineArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder and reused for every rebind.
         */
        TextView txtCreatedBy, txtDatetime, txtStatusHistory, txtRemarks;

        ViewHolder(View view) {
            super(view);
            txtCreatedBy = view.findViewById(R.id.txtCreatedBy);
            txtDatetime = view.findViewById(R.id.txtDatetime);
            txtStatusHistory = view.findViewById(R.id.txtStatusHistory);
            txtRemarks = view.findViewById(R.id.txtRemarks);
        }
    }
}
