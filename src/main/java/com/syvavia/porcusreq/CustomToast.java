package com.syvavia.porcusreq;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a short message over the screen the view belongs to.
 */
public class CustomToast {

    public void showToast(Activity mActivity, View view, String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }
}
