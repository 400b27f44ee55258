/*
 * Shows a camera barcode scanner view inside the layout's content frame, with a help icon that
 * opens a dialog of help text. onCreate asks for the camera permission and attaches the scanner
 * view. onResume registers the activity as the result handler and starts the camera, and onPause
 * stops it, so the camera is held only while the screen is in front.
 */
package com.ems.competency.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ems.competency.R;
import com.ems.competency.utility.GlobalClass;

import com.google.zxing.Result;

public class ScannerActivity extends AppCompatActivity implements me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler {

    private me.dm7.barcodescanner.zxing.ZXingScannerView mScannerView;
    private final String TAG = ScannerActivity.class.getName();
    AppCompatActivity mActivity=this;
    ImageView iv_help;
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scanner);
        // Request code 1 matches the case handled in onRequestPermissionsResult; the request is
        // made on every creation, whether or not the permission was granted before.
        androidx.core.app.ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                1);

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // Built in code and added to content_frame here; onResume and onPause both use this field.
        mScannerView = new me.dm7.barcodescanner.zxing.ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        iv_help=(ImageView)findViewById(R.id.iv_help);
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalClass.DialogShow(mActivity.getResources().getString(R.string.help_content), mActivity, false);
            }
        });

        TextWatcher mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();         // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:{
                // Nothing is done on a grant. A denial, or the empty result array that Android
                // returns when the request is interrupted, shows only a short toast and leaves the
                // screen open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                }
                else{
                    Toast.makeText(this, "Permission denied to camera", Toast.LENGTH_SHORT).show();
                }
            }break;
        }
    }
}
