/*
 * Inflates row_ticket rows, binds the five ticket strings and sets, on each bind, a click listener
 * that launches the detail screen. AdapterCloseTicket builds on this binding through getTicket and
 * the txtClosed view each holder keeps.
 */
package com.syvavia.porcusreq;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Binds tickets: code, subject, requester, submitted date and SLA level. Tapping a row opens
 * DetailTicketActivity for that ticket's id_tiket. The context is the application context, so the
 * Intent starts a new task.
 */
public class AdapterOpenTicket extends RecyclerView.Adapter<AdapterOpenTicket.ViewHolder> {
    private Context mContext;
    private ArrayList<ModelTicket> ticketArrayList;

    public AdapterOpenTicket(Context mContext, ArrayList<ModelTicket> ticketArrayList) {
        this.mContext = mContext;
        this.ticketArrayList = ticketArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_ticket, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final lets the anonymous listener below capture this position's ticket.
        final ModelTicket ticket = ticketArrayList.get(position);
        holder.txtKodeUnik.setText(ticket.getKode_unik());
        holder.txtSubject.setText(ticket.getSubject());
        holder.txtName.setText(ticket.getName_employee());
        holder.txtSubmitted.setText(ticket.getTicket_submitted());
        holder.txtSlaLevel.setText(ticket.getSla_level());
        // The listener is replaced on every bind, so a recycled row opens the ticket it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailTicketActivity.class);
                intent.putExtra("id_tiket", ticket.getId_tiket());
                // Starting an activity from a non-Activity context throws unless
                // FLAG_ACTIVITY_NEW_TASK is set.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Lets subclasses read a ticket without access to the private list.
     */
    protected ModelTicket getTicket(int position) {
        return ticketArrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return ticketArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * txtClosed is left untouched by this class; AdapterCloseTicket fills and shows it.
         */
        TextView txtKodeUnik, txtSubject, txtName, txtSubmitted, txtSlaLevel, txtClosed;

        ViewHolder(View view) {
            super(view);
            txtKodeUnik = view.findViewById(R.id.txtKodeUnik);
            txtSubject = view.findViewById(R.id.txtSubject);
            txtName = view.findViewById(R.id.txtName);
            txtSubmitted = view.findViewById(R.id.txtSubmitted);
            txtSlaLevel = view.findViewById(R.id.txtSlaLevel);
            txtClosed = view.findViewById(R.id.txtClosed);
        }
    }
}
