package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.os.Bundle;

import b.b.h.a.E;
import b.b.h.a.c_2;
import b.b.i.a.n;
import b.b.i.e.p;

public class PreferencesV5 extends n {
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shows the preferences fragment in the content view and commits the transaction
		E transaction = getSupportFragmentManager().a();
		PreferencesFragment fragment = new PreferencesFragment();
		// This cast throws ClassCastException if the transaction from a() is not a c_2.
		c_2 backStackRecord = (c_2) transaction;
		backStackRecord.a(android.R.id.content, fragment, null, 2);
		// Without this call the fragment is never added.
		backStackRecord.a();
	}

	public static class PreferencesFragment extends p {
	}
}
