/*
 * Subscribes to one named shopping list in the Firebase Realtime Database under the signed-in
 * user's node. Remote changes are mirrored into MainListActivity's local storage and, if that list
 * is on screen, into its adapter. run() registers the listener and stores the query and listener
 * in the activity's maps under the list name. Each change is compared with the locally saved list,
 * and a null value triggers a one-time read of list_names to tell an emptied list from a removed
 * one. While firebaseSyncPending is set, one change event is skipped.
 */
package app.list;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.jalmetra.einkaufszettelmitspracheingabepro.ListItem;
import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import java.util.List;

public final class ListValueEventRunnable implements Runnable {
    public final MainListActivity activity;
    public final String listName;

    public ListValueEventRunnable(MainListActivity activity, String listName) {
        this.activity = activity;
        this.listName = listName;
    }

    @Override
    public void run() {
        Log.i("FIREBASESYNC", "Start ValueEventListener for: " + listName);
        try {
            // The path is uid, then lists, then listName, so run() expects a signed-in user; any
            // exception while building it ends in the outer catch and a sync-error snackbar.
            Query listRef = FirebaseDatabase
                    .getInstance().getReference().child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("lists").child(listName);
            ValueEventListener listListener = new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.i("FIREBASESYNC", "Database Error: " + error.getMessage());
                }

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        Log.i("FIREBASESYNC", "onDataChange: " + listName);
                        List<ListItem> items;
                        // ShoppingListItemsType supplies the generic list type that plain getValue
                        // cannot express. items is null when nothing is stored at this path.
                        items = dataSnapshot.getValue(new ShoppingListItemsType());
                        // A set flag makes this event a no-op except for clearing the flag, so
                        // exactly one event is ignored per time the flag is set.
                        if (!activity.firebaseSyncPending) {
                            // The comparison is against the locally saved copy, not the on-screen
                            // items, so lists not currently shown are kept in sync too.
                            boolean isDifferent = activity.listHelper.isListDifferent(items, activity.listHelper.getListItems(activity, listName));
                            Log.i("DEBUG", "isListdifferent: " + isDifferent);
                            if (isDifferent) {
                                if (items != null) {
                                    // Only the list currently shown touches the UI; other lists
                                    // are only saved locally.
                                    if (listName.equals(activity.currentListName)) {
                                        activity.items.clear();
                                        activity.items.addAll(items);
                                        activity.adapter.notifyDataSetChanged();
                                        activity.updateEmptyView(true);
                                    }
                                    activity.listHelper.saveList(activity, items, listName);
                                } else {
                                    // Check if list still exists
                                    Query query = FirebaseDatabase.getInstance().getReference().child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                            .child("list_names");
                                    // If the name is still among list_names, the list was emptied
                                    // remotely and the local copy is cleared. Otherwise sync is
                                    // switched off locally for this list.
                                    ValueEventListener listNamesListener = new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            boolean exists = false;
                                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                                // Each child value is compared as a string; a
                                                // duplicate name just sets exists again.
                                                String value = snapshot.getValue().toString();
                                                if (value.equals(listName)) {
                                                    exists = true;
                                                }
                                            }
                                            if (exists) {
                                                if (listName.equals(activity.currentListName)) {
                                                    activity.items.clear();
                                                    activity.adapter.notifyDataSetChanged();
                                                    activity.updateEmptyView(true);
                                                }
                                                activity.listHelper.clearList(activity, listName);
                                            } else {
                                                activity.listHelper.setListSync(activity, listName, false);
                                            }
                                            // Runs when the asynchronous lookup completes, after
                                            // the immediate setupSideMenu call below, so the menu
                                            // also reflects the cleared or unsynced state.
                                            activity.setupSideMenu();
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                        }
                                    };

                                    // Single-value read: the callback fires once and is not kept
                                    // registered, unlike listListener.
                                    query.addListenerForSingleValueEvent(listNamesListener);
                                }
                                // Runs for every detected difference, before the list_names lookup
                                // above has answered.
                                activity.setupSideMenu();
                            }
                        } else {
                            activity.firebaseSyncPending = false;
                        }
                    } catch (Exception e) {
                        Log.i("SYNCDEBUG", e.getMessage().toString());
                        // Errors while applying a change are logged and shown in a red snackbar
                        // that wraps the list name in bold tags. The listener stays registered for
                        // later changes.
                        BackupUtils.showSnackbar(activity, activity.findViewById(R.id.liste_root), activity.findViewById(R.id.adlayout), activity.getResources().getString(R.string.sync_error) + " <b>(" + listName + ")</b>", R.color.snackbar_red, activity.getResources().getInteger(R.integer.snackbar_long));
                    }
                }
            };
            // Save reference and listener for this list
            activity.listRefs.put(listName, listRef);
            // Storing the query and listener under the list name lets the activity find this
            // subscription later.
            activity.listCallbacks.put(listName, listListener);
            // addValueEventListener delivers the current data once, then again on every change
            // until the listener is removed.
            listRef.addValueEventListener(listListener);
        } catch (Exception e) {
            Log.i("SYNCDEBUG", e.getMessage().toString());
            BackupUtils.showSnackbar(activity, activity.findViewById(R.id.liste_root), activity.findViewById(R.id.adlayout), activity.getResources().getString(R.string.sync_error) + " <b>(" + listName + ")</b>", R.color.snackbar_red, activity.getResources().getInteger(R.integer.snackbar_long));
        }
    }
}
