/*
 * Full-screen barcode scanner that returns the decoded text to its caller as the string extra
 * "result" with RESULT_OK, then closes. The camera runs only between onResume and onPause, and the
 * result handler is registered in onResume.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Scanner_Activity extends Activity implements ZXingScannerView.ResultHandler{

	public ZXingScannerView scannerView;

	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.scanner_activity);
		scannerView = findViewById(R.id.scan_layout);
	}

	public void onPause(){
		super.onPause();
		scannerView.stopCamera();
	}

	public void onResume(){
		super.onResume();
		scannerView.setResultHandler(this);
		scannerView.setAutoFocus(true);
		scannerView.startCamera();
	}

	public void handleResult(Result result){
		Intent returnIntent = new Intent();
		// A null text is returned as an empty string, so the extra is never null.
		returnIntent.putExtra("result",(result.getText() == null) ? "" : result.getText());
		setResult(Activity.RESULT_OK,returnIntent);
		finish();
	}
}
