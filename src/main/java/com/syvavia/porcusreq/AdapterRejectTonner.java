package com.syvavia.porcusreq;

import android.content.Context;

import java.util.ArrayList;

/**
 * A rejected request shows what a waiting one shows.
 */
public class AdapterRejectTonner extends AdapterWaitingTonner {

    public AdapterRejectTonner(Context mContext, ArrayList<ModelReqTonner> tonnerArrayList) {
        super(mContext, tonnerArrayList);
    }
}
