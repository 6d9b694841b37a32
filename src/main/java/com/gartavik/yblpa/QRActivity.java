/*
 * Screen that runs the barcode view, hands the first decoded text back to the caller, and closes.
 */
package com.gartavik.yblpa;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Scans one QR code and returns it: RESULT_OK with RESULT_TYPE 1 and RESULT the text. Back
 * returns no data.
 */
public class QRActivity extends AppCompatActivity {
    private DecoratedBarcodeView zxingview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        zxingview = findViewById(R.id.zxingview);
        // decodeSingle calls back for one decode only, so the result is set and the screen
        // finished exactly once.
        zxingview.decodeSingle(result -> {
            Intent data = new Intent();
            data.putExtra("RESULT_TYPE", 1);
            data.putExtra("RESULT", result.getText());
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning runs only while the screen is in the foreground. pause stops it and resume
        // restarts it.
        zxingview.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        zxingview.pause();
    }
}
