/*
 * Shows a settings screen by placing a preference fragment, which declares no preferences of its
 * own, over the activity's content area.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

public class PreferencesV5 extends AppCompatActivity {
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shows the preferences fragment in the content view and commits the transaction
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		PreferencesFragment fragment = new PreferencesFragment();
		// Replacing rather than adding into the root content view means a fragment restored after
		// recreation is swapped out instead of stacked under a new one.
		transaction.replace(android.R.id.content, fragment, null);
		transaction.commit();
	}

	/**
	 * Static so the framework can recreate it through its no-argument constructor.
	 */
	public static class PreferencesFragment extends PreferenceFragmentCompat {
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		}
	}
}
