/*
 * Inflates row_tonner rows and binds each ModelReqTonner's code, requester, date and requested
 * quantities, the last through quantities. AdapterApproveTonner and AdapterRejectTonner extend it;
 * the approve subclass reaches rows through getRequest and fills the two approval views each
 * holder already looks up.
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
 * Binds toner requests: requester, the "Request Tonner SN" line, the request date and the four
 * requested quantities.
 */
public class AdapterWaitingTonner extends RecyclerView.Adapter<AdapterWaitingTonner.ViewHolder> {
    private Context mContext;
    /**
     * Private, so subclasses read requests through getRequest.
     */
    private ArrayList<ModelReqTonner> tonnerArrayList;

    public AdapterWaitingTonner(Context mContext, ArrayList<ModelReqTonner> tonnerArrayList) {
        this.mContext = mContext;
        this.tonnerArrayList = tonnerArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_tonner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // AdapterApproveTonner calls this first and then reads the same request again for its
        // extra fields.
        ModelReqTonner request = tonnerArrayList.get(position);
        holder.txtKodeUnik.setText(request.getKodeUnik());
        holder.txtRequestBy.setText(request.getRequestBy());
        holder.txtRequestDate.setText(request.getRequestDate());
        holder.txtQtyRequest.setText(quantities("Requested", request.getQtyBlackReq(), request.getQtyCyanReq(),
                request.getQtyMagentaReq(), request.getQtyYellowReq()));
    }

    /**
     * For example "Requested - Black 2, Cyan 0, Magenta 0, Yellow 1".
     */
    protected static String quantities(String label, String black, String cyan, String magenta, String yellow) {
        // Values are joined as given, so a null quantity appears as the text "null"; nothing is
        // summed, parsed or checked.
        return label + " - Black " + black + ", Cyan " + cyan + ", Magenta " + magenta + ", Yellow " + yellow;
    }

    protected ModelReqTonner getRequest(int position) {
        return tonnerArrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return tonnerArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * txtApproveDate and txtQtyApprove are not written by this class; AdapterApproveTonner
         * fills and shows them.
         */
        TextView txtKodeUnik, txtRequestBy, txtRequestDate, txtQtyRequest, txtApproveDate, txtQtyApprove;

        ViewHolder(View view) {
            super(view);
            txtKodeUnik = view.findViewById(R.id.txtKodeUnik);
            txtRequestBy = view.findViewById(R.id.txtRequestBy);
            txtRequestDate = view.findViewById(R.id.txtRequestDate);
            txtQtyRequest = view.findViewById(R.id.txtQtyRequest);
            txtApproveDate = view.findViewById(R.id.txtApproveDate);
            txtQtyApprove = view.findViewById(R.id.txtQtyApprove);
        }
    }
}
