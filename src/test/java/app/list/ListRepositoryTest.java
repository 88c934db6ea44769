/*
 * Robolectric tests that run ListRepository and ListEntryStore against the application context and
 * check what they persist. Lists are written with saveList and read back with getListItems. Rows
 * that saveItem writes appear asynchronously, so those tests poll the myitems table through the
 * repository's database before asserting. The entry store is given a SharedPreferences directly,
 * and its stored semicolon string is read after each addEntry. One test swaps the default
 * uncaught-exception handler to see whether a failing asynchronous statement leaks out of its
 * worker thread.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.jalmetra.einkaufszettelmitspracheingabepro.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ListRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ListRepository repository = new ListRepository();

    @Test
    public void savedListWithCategoryReadsBackTheSame() {
        List<ListItem> list = new ArrayList<>();
        // The first row is the type-1 category entry with a colour, the second is struck, and the
        // last is invisible; getItemCount is later expected to report 2 of these 3 rows.
        list.add(new ListItem("Obst", 1, false, false, 0xff00ff00, 0f, "", 0f, true));
        // The apostrophe and the umlaut check that names come back unchanged from the save round
        // trip.
        list.add(new ListItem("Mom's Äpfel", 0, true, false, 0, 2.5f, "kg", 1.99f, true));
        list.add(new ListItem("Birnen", 0, false, false, 0, 1f, "Stück", 0f, false));
        // addList registers the name before saveList writes its rows; a name never added, as
        // "Andere" below, reads back as an empty list rather than null.
        repository.addList(context, "Wochenmarkt");
        repository.saveList(context, list, "Wochenmarkt");

        List<ListItem> read = repository.getListItems(context, "Wochenmarkt");

        assertFalse(repository.isListDifferent(list, read));
        assertEquals(3, read.size());
        assertEquals(1, read.get(0).getType());
        assertEquals(0xff00ff00, read.get(0).getColor());
        assertEquals("Mom's Äpfel", read.get(1).getName());
        assertEquals(true, read.get(1).getStrike());
        assertEquals(2.5f, read.get(1).getCount(), 0f);
        assertEquals("kg", read.get(1).getCounttyp());
        // The price is compared with a tolerance because it is a float; the count 2.5 is compared
        // exactly.
        assertEquals(1.99f, read.get(1).getPrice(), 0.001f);
        assertEquals(false, read.get(2).getVisible());
        assertEquals(2, repository.getItemCount(context, "Wochenmarkt"));
        assertEquals(0, repository.getListItems(context, "Andere").size());
    }

    @Test
    public void savingAnItemTwiceUpdatesItsRow() throws InterruptedException {
        // A null first argument stores a new item; the second call passes the key "milch" and is
        // expected to update that same row, raising buycount to 2 and replacing category and
        // price.
        repository.saveItem(context, null, "Milch", "Kühlregal", "l", 0.99f, "4001", true);
        // The writes finish off the test thread, so each step polls before the next call, keeping
        // the update from being issued before the insert has landed.
        waitForRows("Milch", 1);
        repository.saveItem(context, "milch", "Milch", "Getränke", "l", 1.19f, "4001", true);
        waitForBuyCount("Milch", 2);

        assertEquals(1, countRows("Milch"));
        assertEquals("Getränke", repository.getItemLastCategory(context, "Milch"));
        assertEquals(1.19f, repository.getItemPrice(context, "Milch"), 0.001f);
    }

    @Test
    public void entryStoreAddsNoDuplicateWhileNoDoubleIsOn() {
        SharedPreferences prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        ListEntryStore store = new ListEntryStore();
        store.preferences = prefs;

        // With einstellungen_no_double unset, duplicates are refused: new entries go to the front,
        // so "Eier" precedes "Mehl", and "Mehl<~>" adds nothing.
        store.addEntry("Kuchen_rezept", "Mehl");
        store.addEntry("Kuchen_rezept", "Eier");
        store.addEntry("Kuchen_rezept", "Mehl<~>");
        assertEquals("Eier;Mehl;", prefs.getString("Kuchen_rezept", ""));

        // With the setting off, the same name is stored again, still at the front.
        prefs.edit().putBoolean("einstellungen_no_double", false).apply();
        store.addEntry("Kuchen_rezept", "Mehl");
        assertEquals("Mehl;Eier;Mehl;", prefs.getString("Kuchen_rezept", ""));
    }

    @Test
    public void entryStoreAppendsInTheStoredFormWhenNewGoToTheEnd() {
        SharedPreferences prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // einstellungen_neue_ans_ende makes addEntry append instead of prefix, so entries keep
        // their insertion order.
        prefs.edit().putBoolean("einstellungen_neue_ans_ende", true).apply();
        ListEntryStore store = new ListEntryStore();
        store.preferences = prefs;

        store.addEntry("Kuchen_rezept", "Mehl");
        store.addEntry("Kuchen_rezept", "Eier");
        assertEquals("Mehl;Eier;", prefs.getString("Kuchen_rezept", ""));

        // A stored value without a trailing semicolon gets one before the new entry is appended,
        // so "Hefe;Salz" plus "Wasser" becomes "Hefe;Salz;Wasser;".
        prefs.edit().putString("Brot_rezept", "Hefe;Salz").apply();
        store.addEntry("Brot_rezept", "Wasser");
        assertEquals("Hefe;Salz;Wasser;", prefs.getString("Brot_rezept", ""));
    }

    @Test
    public void failingAsyncStatementDoesNotEscapeItsThread() throws InterruptedException {
        final AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler receives exceptions from any thread that has no handler of its own,
        // so an exception escaping the asynchronous worker would be recorded here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
        try {
            // The statement is meant to fail; the assertion only needs the call to return true,
            // and the failure must stay inside the worker.
            assertTrue(repository.database.execSqlAsync(context, "insert into nolist(name) values ('Milch')"));
            // Polls for at most 50 × 20 ms = 1 s and stops early once an exception arrives.
            for (int i = 0; i < 50 && uncaught.get() == null; i++) Thread.sleep(20);
        } finally {
            // Restored in finally so later tests keep their handler even when the loop above
            // throws.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertNull(uncaught.get());
    }

    private int countRows(String name) {
        Cursor cursor = repository.database.rawQuery(context, "SELECT buycount FROM myitems WHERE name='" + name + "'");
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    private int buyCount(String name) {
        Cursor cursor = repository.database.rawQuery(context, "SELECT buycount FROM myitems WHERE name='" + name + "'");
        // Returns 0 when no row matches, so waitForBuyCount keeps polling until the row exists and
        // reaches the count.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /** Polls until the rows are there, for two seconds at the most. */
    private void waitForRows(String name, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && countRows(name) < rows; i++) Thread.sleep(20);
    }

    /**
     * Same bound as waitForRows: 100 tries of 20 ms, then it returns without failing and leaves
     * the assertions to report the shortfall.
     */
    private void waitForBuyCount(String name, int count) throws InterruptedException {
        for (int i = 0; i < 100 && buyCount(name) < count; i++) Thread.sleep(20);
    }
}
