/*
 * Lets the user choose which local shopping lists are mirrored under the signed-in user's node in
 * the Firebase Realtime Database. onCreate loads the local list names, then subscribes to
 * <uid>/list_names. Each snapshot refills syncedListNames and calls refreshListViews, which
 * rebuilds the rows, the release spinner and the hints from the two name lists. setListReleased
 * and the delete and switch listeners change both the cloud data and the local sync flags through
 * listRepository. A loading layout stays visible from onCreate until the first refresh hides it.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import app.list.BackupUtils;
import app.list.ListRepository;
import app.list.SyncSpinnerClickListener;

public class SyncActivity extends AppCompatActivity {

    public ListRepository listRepository = new ListRepository();

    /**
     * Raw lists of String names, cast to ArrayList<String> wherever they are iterated.
     * syncedListNames is cleared and refilled in place, so listeners holding the activity see each
     * new snapshot.
     */
    public ArrayList syncedListNames = new ArrayList(); // in cloud
    public ArrayList localListNames = new ArrayList(); // local lists

    /** Set by subscribeListNames, removed again in onDestroy. */
    public DatabaseReference listNamesRef;
    /**
     * Kept so that onDestroy can remove exactly this listener.
     */
    public ValueEventListener listNamesListener;

    /**
     * INVISIBLE hides the overlay but keeps its space in the layout.
     */
    public final void setLoadingVisible(boolean visible) {
        LinearLayout loadingDialog = findViewById(R.id.sync_load_layout);
        if (!visible) {
            loadingDialog.setVisibility(View.INVISIBLE);
            return;
        }
        loadingDialog.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syncactivity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.einstellungen_sync));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("einstellungen_rotate", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setLoadingVisible(true);
        // Local names are read before the user check, so they are ready when the first snapshot
        // triggers a refresh.
        localListNames = (ArrayList) listRepository.getListNames(this);
        try {
            // fails when no user is signed in
            FirebaseAuth.getInstance().getCurrentUser().getUid();
            TextView accountText = findViewById(R.id.account_text);
            String accountName = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            accountText.setText(accountName);
            // The loading overlay stays up until this subscription delivers its first snapshot.
            subscribeListNames();
        } catch (Exception e) {
            // Without a user, the start screen opens on top; this activity is not finished and no
            // listener is registered.
            startActivity(new Intent(this, SyncStartActivity.class));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // The snapshots stop with the screen; without a signed-in user nothing was subscribed.
        if (listNamesListener != null) listNamesRef.removeEventListener(listNamesListener);
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sync_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Signing out clears the local sync flag of every list in syncedListNames before
            // returning to the start screen; the cloud data is left as it is.
            case R.id.sync_logout:
                FirebaseAuth.getInstance().signOut();
                for (String name : (ArrayList<String>) syncedListNames) {
                    listRepository.setListSync(this, name, false);
                }
                startActivity(new Intent(this, SyncStartActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Rebuilds the whole sync screen from syncedListNames and localListNames. It runs after each
     * snapshot and after local changes, and it hides the loading overlay at the end.
     */
    public final void refreshListViews() {
        LinearLayout holder = findViewById(R.id.sync_lists_layout);
        holder.removeAllViews();

        for (String listName : (ArrayList<String>) syncedListNames) {
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.sync_list_row, null);
            TextView name_tv = layout.findViewById(R.id.sync_list_title);
            name_tv.setText(listName);

            ImageView deleteIcon = layout.findViewById(R.id.sync_list_delete);
            deleteIcon.setOnClickListener(new DeleteClickListener(this, listName));

            Switch listSwitch = layout.findViewById(R.id.sync_list_switch);

            // The switch is checked before its listener is attached, so restoring the state
            // neither opens the overwrite dialog nor changes any sync flag.
            if (listRepository.isListSynced(this, listName)) {
                listSwitch.setChecked(true);
            }

            listSwitch.setOnCheckedChangeListener(new SyncSwitchListener(this, listSwitch, listName));
            holder.addView(layout);
        }

        Spinner listSpinner = findViewById(R.id.list_spinner);
        Button releaseButton = findViewById(R.id.release_button);

        // Collects the local names that are not in the cloud list; for example, local [A, B, C]
        // and synced [B] leave A and C in the spinner.
        ArrayList<String> unsyncedLists = new ArrayList<>();
        for (String localList : (ArrayList<String>) localListNames) {
            boolean unreleased = true;
            for (String syncedList : (ArrayList<String>) syncedListNames) {
                if (localList.equals(syncedList)) unreleased = false;
            }
            if (unreleased) unsyncedLists.add(localList);
        }

        LinearLayout releaseLayout = findViewById(R.id.release_layout);
        TextView noReleaseText = findViewById(R.id.noListsforRelease);
        // With nothing left to release, the spinner and button are hidden and a hint is shown
        // instead.
        if(unsyncedLists.size() <= 0){
            releaseLayout.setVisibility(View.INVISIBLE);
            noReleaseText.setVisibility(View.VISIBLE);
        }else{
            releaseLayout.setVisibility(View.VISIBLE);
            noReleaseText.setVisibility(View.INVISIBLE);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item_neu, unsyncedLists);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.setAdapter(arrayAdapter);

        // The release button is bound again on every refresh, with the current spinner.
        releaseButton.setOnClickListener(new SyncSpinnerClickListener(this, listSpinner));

        TextView noListsHint = findViewById(R.id.no_lists_hint);

        // Shows a hint for an empty cloud list; it is independent of the release hint above.
        if (syncedListNames.size() == 0) {
            noListsHint.setVisibility(View.VISIBLE);
        } else noListsHint.setVisibility(View.INVISIBLE);
        setLoadingVisible(false);
    }

    /**
     * Publishes a local list: adds its name to the cloud name list, uploads its entries, marks it
     * synced locally and refreshes the screen.
     */
    public final void setListReleased(String listName) {

        // list names are used as database keys, which must not contain . # $ [ ]
        if (!(listName.contains(".") || listName.contains("#") || listName.contains("$")
                || listName.contains("[") || listName.contains("]"))) {
            setLoadingVisible(true);
            List<ListItem> listItems = listRepository.getListItems(this, listName);

            // The whole name list is written back, which also fires the list_names listener and
            // refreshes the screen once more.
            syncedListNames.add(listName);
            FirebaseDatabase.getInstance().getReference().child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("list_names")
                    .setValue(syncedListNames);
            ArrayList<ListItem> listEntryList = (ArrayList<ListItem>) listItems;

            // An empty list writes no entries node; only its name appears in list_names.
            if (listEntryList.size() != 0) {
                FirebaseDatabase.getInstance().getReference().child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("lists")
                        .child(listName)
                        .setValue(listEntryList);
            }

            listRepository.setListSync(this, listName, true);
            refreshListViews();
            BackupUtils.showSnackbar(this, findViewById(R.id.sync_activity_root), null,
                    "<b>" + listName + "</b> " + getResources().getString(R.string.sync_was_released),
                    R.color.snackbar_green, getResources().getInteger(R.integer.snackbar_long));
        } else {
            // A rejected name shows the forbidden characters in a red snackbar and changes
            // nothing.
            BackupUtils.showSnackbar(this, findViewById(R.id.sync_activity_root), null,
                    getResources().getString(R.string.sync_cant_contain) + "<b> . # $ [ ] </b>",
                    R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
        }
    }

    /**
     * Registers a persistent listener: onDataChange runs once for the current value and again on
     * every change. Each time it replaces syncedListNames with the child values, in order.
     */
    public final void subscribeListNames() {
        listNamesRef = FirebaseDatabase.getInstance().getReference()
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("list_names");

        listNamesListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                syncedListNames.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    syncedListNames.add(postSnapshot.getValue().toString());
                }
                refreshListViews();
            }

            // A cancelled read leaves the screen unchanged, with the loading overlay still
            // showing.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        listNamesRef.addValueEventListener(listNamesListener);
    }
}
