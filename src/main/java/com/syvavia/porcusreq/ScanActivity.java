/*
 * Fills the screen with a ZBar camera view, starts and stops the camera with the activity's resume
 * and pause, and on a decoded code writes its text into the static AddFragment.edtSerialNumber
 * before closing.
 */
package com.syvavia.porcusreq;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Scans a serial number with the camera and puts what it reads into AddFragment's serial number
 * field.
 */
public class ScanActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {
    private ZBarScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZBarScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before startCamera, so a code decoded right away has somewhere to go.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera while the activity is paused.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        AddFragment.edtSerialNumber.setText(rawResult.getContents());
        // finish returns to the screen that started the scan.
        finish();
    }
}
