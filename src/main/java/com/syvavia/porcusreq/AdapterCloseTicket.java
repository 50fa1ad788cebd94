/*
 * Reuses AdapterOpenTicket's row binding and tap-to-open listener, then fills the close-date view
 * that the base holder finds but leaves unset.
 */
package com.syvavia.porcusreq;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The open-ticket row with the close date added.
 */
public class AdapterCloseTicket extends AdapterOpenTicket {

    public AdapterCloseTicket(Context mContext, ArrayList<ModelTicket> ticketArrayList) {
        super(mContext, ticketArrayList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // getTicket is the base class's accessor, since the ticket list itself is private there.
        holder.txtClosed.setText("Closed " + getTicket(position).getTicket_closed());
        holder.txtClosed.setVisibility(View.VISIBLE);
    }
}
