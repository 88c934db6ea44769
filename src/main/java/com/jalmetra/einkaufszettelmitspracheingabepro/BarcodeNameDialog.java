/*
 * Saves a name for a freshly scanned code: empty input only shows a toast, otherwise the scanned
 * value from the intent's "result" extra and the typed name go into the barcodes table. When the
 * "barcodes_transfer" preference is on (default true), the pair is also posted on a background
 * thread. Afterwards the owner's list is rebuilt. Checked names are saved before the reload and
 * restored after it, because loadBarcodes discards every checkbox.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.method.DigitsKeyListener;
import android.view.WindowManager;
import android.widget.Toast;

import app.list.DatabaseHelper;
import app.list.InputDialogBuilder;
import app.list.PostFormRunnable;

public class BarcodeNameDialog extends InputDialogBuilder {
		
		private Barcode_Activity owner;
		private Intent scanIntent;

		public BarcodeNameDialog (Barcode_Activity activity, Context dialogContext, String title, 
				String message, String entryPrompt, int inputType, DigitsKeyListener keyListener, String entryHint,Intent data) {
			super(dialogContext,title,entryPrompt,inputType,null,entryHint);
			owner = activity;
			scanIntent = data;
			
		}
	

		@Override
		public boolean confirmInput(String name) {
			if (name.equals("")) {
				owner.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	         // kein Eintrag
	            Toast.makeText(owner, owner.getResources().getString(R.string.prompt_no_input),
	                    Toast.LENGTH_LONG).show();
	            
	         } else {
	        	// Must run before loadBarcodes below, which removes the checkboxes whose state is
	        	// read here.
	        	owner.collectCheckedTags();	 
	            String dbName = name;
	            // Doubling single quotes keeps the name inside the quoted SQL literal, e.g. Tom's
	            // becomes Tom''s.
	            if (dbName.contains("'"))
	            	dbName = dbName.replace("'", "''");
	            final DatabaseHelper dbHandler = new DatabaseHelper(owner);
	            SQLiteDatabase db = dbHandler.getWritableDatabase();
	            db.execSQL("insert into barcodes(code,name) values ('"+scanIntent.getStringExtra("result").replace("'", "''")+"','" + dbName + "')");
	            db.close();
	            
	            //handle if barcode is transferred
				Boolean transfer = owner.preferences.getBoolean("barcodes_transfer", true);
				
				if (transfer == true) {
		    	  // Sends the typed name, not the quote-doubled copy, since it travels as a form
		    	  // field rather than SQL.
		    	  Runnable runnable = new PostFormRunnable(owner.getString(R.string.BarcodeUploadUrl), new String[] { "code", scanIntent.getStringExtra("result"), "name", name });
	                new Thread(runnable).start();
				}

	            owner.loadBarcodes("");
	            owner.restoreCheckedTags();
	        }
	        owner.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Returns true on both paths, including empty input.
			return true;
		}

}
