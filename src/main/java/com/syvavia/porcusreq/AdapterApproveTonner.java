/*
 * Fills the shared request fields through the base AdapterWaitingTonner, then adds the process
 * date and approved quantities, reaching the row through the inherited getRequest and formatting
 * through the inherited quantities helper.
 */
package com.syvavia.porcusreq;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * The waiting-request row with the process date and the four approved quantities added.
 */
public class AdapterApproveTonner extends AdapterWaitingTonner {

    public AdapterApproveTonner(Context mContext, ArrayList<ModelReqTonner> tonnerArrayList) {
        super(mContext, tonnerArrayList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ModelReqTonner request = getRequest(position);
        holder.txtApproveDate.setText("Processed " + request.getApproveDate());
        holder.txtQtyApprove.setText(quantities("Approved", request.getQtyBlackReqApprove(), request.getQtyCyanReqApprove(),
                request.getQtyMagentaReqApprove(), request.getQtyYellowReqApprove()));
        // Both views are made visible on every bind, so rows from this adapter show them whatever
        // visibility the row layout starts them with.
        holder.txtApproveDate.setVisibility(View.VISIBLE);
        holder.txtQtyApprove.setVisibility(View.VISIBLE);
    }
}
