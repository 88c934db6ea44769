package app.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.jalmetra.einkaufszettelmitspracheingabepro.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Reads and writes shopping lists, saved items, categories and count types in the database.
 */
public final class ListRepository {

    /**
     * All reads and writes of this repository go through this one agent.
     */
    public DbAgent database = new DbAgent();

    /**
     * Returns the saved item names in table order; a null cursor gives an empty list, never null.
     */
    public List<String> getItemNames(Context context) {
        Log.i("DEBUG", "ListHelper | getmyItemsNameList()");
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(context, "SELECT name FROM myitems");
        if (cursor != null) {
            while (cursor.moveToNext()) result.add(cursor.getString(0));
            cursor.close();
        }
        return result;
    }

    /**
     * Reads only the first column of each mytyps row; a null cursor gives an empty list.
     */
    public ArrayList<String> getItemTypes(Context context) {
        Log.i("DEBUG", "ListHelper | getmytyps()");
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(context, "select * from mytyps");
        if (cursor != null) {
            while (cursor.moveToNext()) result.add(cursor.getString(0));
            cursor.close();
        }
        return result;
    }

    /**
     * Returns every list name; the result is empty, never null, when the cursor is null.
     */
    public List getListNames(Context context) {
        List<String> result = new ArrayList<>();
        String selectQuery = "select name from lists";
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) result.add(cursor.getString(0));
            cursor.close();
        }
        return result;
    }

    public List getSyncedListNames(Context context) {
        //returns a List of all lists marked sync=true
        List<String> result = new ArrayList<>();
        // The flag is stored as the text 'true' or 'false' (see setListSync), so this matches on
        // that text.
        String selectQuery = "SELECT name FROM lists WHERE sync='true'";
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) result.add(cursor.getString(0));
            cursor.close();
        }
        return result;
    }

    /**
     * Returns null for a null list name, but an empty list when the list has no rows or the cursor
     * is null.
     */
    public List<ListItem> getListItems(Context context, String listname) {
        Log.i("DEBUG", "ListHelper | DB2List()");
        if (listname != null) {
            // Doubling quotes keeps the name inside the SQL string literal; e.g. Mom's list
            // becomes Mom''s list, which SQLite reads back as Mom's list.
            listname = listname.replace("'", "''");
            List<ListItem> shopList = new ArrayList<>();
            ListItem listitem;
            // The getters below read by column position in this select, so reordering it shifts
            // every field; column 4 (list) is selected but not read.
            String selectQuery = "select name,strike,is_category,cat_color,list,quantity,counttype,price,visible from main WHERE list='" + listname + "'";
            Cursor db = database.rawQuery(context, selectQuery);
            if (db != null) {
                try {
                    while (db.moveToNext()) {
                        String name = db.getString(0);
                        // Flags are stored as text; Boolean.parseBoolean gives true only for
                        // "true" in any case, so any other value reads as false.
                        boolean strike = Boolean.parseBoolean(db.getString(1));
                        int type = 0;
                        // Type 1 marks a category and 0 a normal item; the rest of this class
                        // relies on these two values.
                        if (Boolean.parseBoolean(db.getString(2)))
                            type = 1;
                        int color = db.getInt(3);
                        float count = db.getFloat(5);
                        String countTyp = db.getString(6);
                        float price = db.getFloat(7);
                        boolean visible = Boolean.parseBoolean(db.getString(8));
                        // Items are built unchecked, because the checked state is not read from
                        // the table.
                        listitem = new ListItem(name, type, strike, false, color, count, countTyp, price, visible);
                        shopList.add(listitem);
                    }
                } catch (SQLException exception) {
                    // A failing read ends the loop; items read before it are still returned.
                    Log.i("DEBUG", "SQLException: " + listname + "  " + exception.getMessage());
                }
                db.close();
            }
            return shopList;
        }
        return null;
    }

    /**
     * Adds a row to lists without checking for an existing name; listExists is the separate check.
     */
    public boolean addList(Context context, String listname) {
        Log.i("DEBUG", "ListHelper | AddList()");
        //escape ' to prevent SQL injection/issue
        if (listname != null && !listname.equals("")) {
            listname = listname.replace("'", "''");
        }
        // A null name reaches the SQL as the text null, because string concatenation writes null
        // that way.
        String insertQuery = "insert into lists(name) values ('" + listname + "')";
        return database.execSql(context, insertQuery);
    }

    /**
     * New rows are always visible; quantity, counttype and price are not set here.
     */
    public boolean addItem(Context context, String item, String list, boolean strike, boolean is_category, Integer cat_color) {
        Log.i("DEBUG", "ListHelper | AddItem()");
        //escape ' to prevent SQL injection/issue
        if (item != null && !item.equals("")) {
            item = item.replace("'", "''");
        }
        if (list != null && !list.equals("")) {
            list = list.replace("'", "''");
        }
        // Booleans and the color are written as text, e.g. strike false gives 'false'; a null
        // cat_color is written as 'null'.
        String insertQuery = "insert into main(name, list, strike, is_category, cat_color,visible) values ('" + item + "','" + list + "','" + strike + "','" + is_category + "','" + cat_color + "','" + true + "')";
        return database.execSqlAsync(context, insertQuery);
    }

    /**
     * Renames every row with exactly the old name in that list, items and categories alike.
     */
    public boolean editItem(Context context, String oldname, String listname, String newname) {
        Log.i("DEBUG", "ListHelper | EditItem()");
        //escape ' to prevent SQL injection/issue
        if (oldname != null && !oldname.equals("")) {
            oldname = oldname.replace("'", "''");
        }
        if (listname != null && !listname.equals("")) {
            listname = listname.replace("'", "''");
        }
        if (newname != null && !newname.equals("")) {
            newname = newname.replace("'", "''");
        }

        String insertQuery = "UPDATE main SET name='" + newname + "' WHERE name='" + oldname + "' AND list='" + listname + "'";
        return database.execSqlAsync(context, insertQuery);
    }

    /**
     * Removes the items of the list but leaves its row in lists.
     */
    public boolean clearList(Context context, String listname) {
        Log.i("DEBUG", "ListHelper | ClearList()");

        //escape ' to prevent SQL injection/issue
        if (listname != null && !listname.equals("")) {
            listname = listname.replace("'", "''");
        }

        // delete all items of the list
        String deleteSQL = "Delete from main WHERE list='" + listname + "'";
        return database.execSql(context, deleteSQL);
    }

    public boolean setListSync(Context context, String listname, boolean sync) {
        Log.i("DEBUG", "ListHelper | SetListSync()");
        //escape ' to prevent SQL injection/issue
        if (listname != null && !listname.equals("")) {
            listname = listname.replace("'", "''");
        }
        // set the sync flag of the list
        String updateSQL = "UPDATE lists SET sync='" + sync + "' WHERE name='" + listname + "'";
        return database.execSql(context, updateSQL);
    }

    /**
     * Updates cat_color of every row with exactly that name in the list.
     */
    public boolean setColor(Context context, String item, String list, int color) {
        Log.i("DEBUG", "ListHelper | SetColor()");
        //escape ' to prevent SQL injection/issue
        if (item != null && !item.equals("")) {
            item = item.replace("'", "''");
        }
        if (list != null && !list.equals("")) {
            list = list.replace("'", "''");
        }
        // set the color of the category
        String updateSQL = "UPDATE main SET cat_color='" + color + "' WHERE name='" + item + "' AND list='" + list + "'";
        return database.execSqlAsync(context, updateSQL);
    }

    public boolean strikeItem(Context context, String item, String list, boolean strike) {
        Log.i("DEBUG", "ListHelper | StrikeItem()");
        //escape ' to prevent SQL injection/issue
        if (item != null && !item.equals("")) {
            item = item.replace("'", "''");
        }
        if (list != null && !list.equals("")) {
            list = list.replace("'", "''");
        }

        // set the strike flag of the item
        String updateSQL = "UPDATE main SET strike='" + strike + "' WHERE name='" + item + "' AND list='" + list + "'";
        return database.execSqlAsync(context, updateSQL);
    }

    /**
     * Accepts escaped or plain names, since doubled quotes are turned back into single ones. Only
     * entries of the given type count, names match ignoring case, and a null name or list gives
     * false.
     */
    public boolean isItemInList(String itemname, List<ListItem> list, int type) {
        //returns true if name is in list
        Log.i("DEBUG", "ListHelper | itemalreadyinlist");
        if (itemname != null && list != null) {
            boolean exists = false;
            //undo the SQL escaping of '
            if (!itemname.equals("")) {
                itemname = itemname.replace("''", "'");
            }
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i).getType() == type)) {
                    //Vergleich ohne Groß-/Kleinschreibung
                    if (list.get(i).getName().equalsIgnoreCase(itemname)) {
                        exists = true;
                        break;
                    }
                }
            }
            return exists;
        }
        return false;
    }

    /**
     * Counts rows by stepping through the cursor; is_category is stored as text, so 'false'
     * selects the normal items.
     */
    public int getItemCount(Context context, String listname) {
        //returns the number of normal items in the given list (ignors categories inside the list)
        Log.i("DEBUG", "ListHelper | getitemanzahl");
        //escape ' to prevent SQL injection/issue
        if (listname != null && !listname.equals("")) {
            listname = listname.replace("'", "''");
        }
        int itemanzahl = 0;
        String selectQuery = "select name,strike,is_category,list from main WHERE list='" + listname + "' AND is_category='false'";
        Cursor cursor = database.rawQuery(context, selectQuery);
        while (cursor.moveToNext()) {
            itemanzahl++;
        }
        cursor.close();
        return itemanzahl;
    }

    /**
     * A category at index 0 and no category at all both give 0, so callers cannot tell these apart
     * from the result.
     */
    public int getFirstCategoryPosition(List<ListItem> list) {
        //returns the position of the first category in the given list, 0 if there is none
        Log.i("DEBUG", "ListHelper | getFirstCategoryPosition()");
        int k = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 1) {
                k = i;
                // Setting i past the end stops the loop, so the first category wins.
                i = list.size() + 1;
            }
        }
        return k;
    }

    /**
     * When several saved items match the name, the category of the last row read is used.
     */
    public int getCategoryPosition(Context context, String itemname, List<ListItem> list) {
        //returns the position right after the saved category of the item, 0 if that category is not in the list
        Log.i("DEBUG", "ListHelper | getmyitemscatposition()");

        int itemposition = 0;
        //escape ' to prevent SQL injection/issue
        if (itemname != null && !itemname.equals("")) {
            itemname = itemname.replace("'", "''");
        }

        //liest die Kategorie des wirlichen items
        String lastcat = null;
        // With no % or _ in the name, LIKE compares the whole name; lowering both sides makes the
        // match case-insensitive.
        String selectQuery = "select name,last_cat from myitems WHERE LOWER(name) LIKE LOWER('" + itemname + "')";
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                lastcat = cursor.getString(1);
            }
            cursor.close();
        }

        //es gibt eine Kategorie mit diesem item
        if (lastcat != null && list != null) {
            //suche die Kategorie in der Liste und merke die Position
            for (int i = 0; i < list.size(); i++) {
                // The category name must match exactly, including case, unlike the item lookup
                // above.
                if (list.get(i).getType() == 1 && list.get(i).getName().equals(lastcat)) {
                    //+1 da die kategorie selbst gespeichert wird
                    itemposition = i + 1;
                    i = list.size() + 1;
                }
            }
        }
        return itemposition;
    }

    /**
     * Returns 0 both for a match at the first entry and for a name not found; getItemPosition
     * returns -1 instead.
     */
    public int getItemPositionFromList(List<ListItem> list, String itemname, int type) {
        //returns the position of an item inside the given list
        Log.i("DEBUG", "ListHelper | getItemPostionFromList()");
        //gehe alle Items der liste Durch und Suche nach Item
        int itemposition = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equalsIgnoreCase(itemname)) {
                if (list.get(i).getType() == type) {
                    itemposition = i;
                    // Jumping past the end keeps the first match.
                    i = list.size() + 1;
                }
            }
        }
        return itemposition;
    }

    /**
     * A type of -1 matches any type; otherwise name (ignoring case) and type must both match.
     * Returns -1 when nothing matches.
     */
    public int getItemPosition(List<ListItem> list, String itemname, int type) {
        //returns the position of an item inside the given list by using iterator
        Log.i("DEBUG", "ListHelper | getItemPostion()");
        int itemposition = -1;
        for (Iterator<ListItem> ite = list.iterator(); ite.hasNext(); ) {
            itemposition++;
            ListItem olditem = ite.next();
            if (olditem.getName().equalsIgnoreCase(itemname)) {
                if (type != -1) {
                    if (olditem.getType() == type) {
                        return itemposition;
                    }
                } else {
                    return itemposition;
                }
            }
        }
        return -1;
    }

    /**
     * True when at least one lists row has exactly this name.
     */
    public boolean listExists(Context context, String listname) {
        Log.i("DEBUG", "ListHelper | isListVorhanden()");
        //escape ' - checkt ob die liste schon vorhanden ist.
        if (listname != null && !listname.equals("")) {
            listname = listname.replace("'", "''");
        }
        boolean listexist = false;
        String selectQuery = "select name from lists WHERE name='" + listname + "'";
        Cursor cursor = database.rawQuery(context, selectQuery);
        while (cursor.moveToNext()) {
            listexist = true;
        }
        cursor.close();
        return listexist;
    }

    /**
     * A missing list gives false; with duplicate names the last row read decides.
     */
    public boolean isListSynced(Context context, String listname) {
        Log.i("DEBUG", "ListHelper | isListSync()");
        // returns true if sync is activated for this list
        boolean sync = false;
        if (listname != null && !listname.equals("")) {
            listname = listname.replace("'", "''");
        }
        String selectQuery = "select name,sync from lists WHERE name='" + listname + "'";
        Cursor cursor = database.rawQuery(context, selectQuery);
        while (cursor.moveToNext()) {
            sync = Boolean.parseBoolean(cursor.getString(1));
        }
        cursor.close();
        return sync;
    }

    /**
     * Compares position by position, so the same items in another order count as different.
     */
    public boolean isListDifferent(List<ListItem> list1, List<ListItem> list2) {
        Log.i("DEBUG", "ListHelper | isListdifferent()");
        //checks if two lists are different

        ListItem listitem1;
        ListItem listitem2;

        //both lists are null, they are not different
        if (list1 == null && list2 == null) {
            return false;
        }
        //if only one list is null, no futher checks are needed
        if (list1 == null || list2 == null) {
            return true;
        }
        //check if listsize is the same
        if (list1.size() != list2.size()) {
            return true;
        }

        //position in list must be the same
        for (int i = 0; i < list1.size(); i++) {
            listitem1 = list1.get(i);
            listitem2 = list2.get(i);

            //listitems must excist
            if (listitem1 == null || listitem2 == null) {
                return true;
            }
            //name must be the same
            if (!listitem1.getName().equals(listitem2.getName())) {
                return true;
            }
            //count must be the same
            if (listitem1.getCount() != listitem2.getCount()) {
                return true;
            }
            //check checked
            if (listitem1.getChecked() != listitem2.getChecked()) {
                return true;
            }
            //checl color
            if (listitem1.getColor() != listitem2.getColor()) {
                return true;
            }
            //prize
            if (listitem1.getPrice() != listitem2.getPrice()) {
                return true;
            }
            //strike
            if (listitem1.getStrike() != listitem2.getStrike()) {
                return true;
            }
            //visible
            if (listitem1.getVisible() != listitem2.getVisible()) {
                return true;
            }
            //typ
            if (listitem1.getType() != listitem2.getType()) {
                return true;
            }
            //counttype
            if (listitem1.getCounttyp() != null && listitem2.getCounttyp() != null) {
                if (!listitem1.getCounttyp().equals(listitem2.getCounttyp())) {
                    return true;
                }
            }
        }
        //all checks done, they cant be different, all the same.
        return false;
    }

    /**
     * Returns a new list and leaves the input unchanged. Each run of items between categories is
     * sorted on its own and categories keep their places, e.g. [B, A, Fruit, D, C] becomes [A, B,
     * Fruit, C, D]. With no locale the result is empty.
     */
    public List<ListItem> sortAlphabetically(Context context, List<ListItem> list) {
        //Sort the items alphabetically, categories keep their place
        Log.i("DEBUG", "ListHelper | sortalphabetically()");
        ArrayList<ListItem> newList = new ArrayList<>();
        if (list != null) {
            LocaleListCompat currentLocales = ConfigurationCompat.getLocales(context.getResources().getConfiguration());
            int i = 0;
            // Only the first configured locale decides the collation.
            Locale locale = currentLocales.get(0);
            List<ListItem> boflist = new ArrayList<>();
            if (locale != null) {
                for (; i < list.size(); i++) {
                    ListItem item = list.get(i);
                    //category spotted!!
                    if (item.getType() == 1) {
                        //save all items from buffer in newlist
                        if (boflist.size() > 0) {
                            // The run before this category is sorted and written out before the
                            // category itself is added.
                            Collections.sort(boflist, new PreCategoryComparator(locale));
                            newList.addAll(boflist);
                            boflist.clear();
                        }

                        //cat spotted add category as item
                        newList.add(item);

                        int k = i;
                        for (; i < list.size(); i++) {
                            ListItem nextitem = list.get(k);
                            if (nextitem.getType() == 0) {
                                //item found add it to the buffer
                                boflist.add(nextitem);
                            } else {
                                //cat found: sort the buffer and leave the loop
                                Collections.sort(boflist, new CategoryRunComparator(locale));
                                newList.addAll(boflist);
                                boflist.clear();
                                int size = list.size();
                                k = i;
                                i = size;
                            }
                        }
                        // i goes back to the category index so the outer loop resumes right after
                        // it.
                        i = k;
                    } else {
                        //no category spotted
                        //add the item to buffer
                        boflist.add(item);
                    }
                }
                //write buffer to newlist
                Collections.sort(boflist, new TrailingComparator(locale));
                newList.addAll(boflist);
            }
        }
        return newList;
    }

    /**
     * Returns a new list; within each run between categories, unstruck items come first and struck
     * ones after, each group in its old order, e.g. [a struck, b, Fruit, c struck, d] becomes [b,
     * a, Fruit, d, c]. Null gives an empty list.
     */
    public List<ListItem> sortStrikeDown(List<ListItem> list) {
        //moves struck items below the other items of their category
        Log.i("DEBUG", "ListHelper | sortstrikedown()");
        ArrayList<ListItem> newList = new ArrayList<>();
        if (list != null) {
            List<ListItem> unstrikelist = new ArrayList<>();
            List<ListItem> strikelist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ListItem item = list.get(i);
                if (item.getType() == 1) {
                    //alle kategorie
                    if (unstrikelist.size() > 0 || strikelist.size() > 0) {
                        newList.addAll(unstrikelist);
                        newList.addAll(strikelist);
                        unstrikelist.clear();
                        strikelist.clear();
                    }
                    newList.add(item);
                    int j = i;
                    for (; i < list.size(); i++) {
                        ListItem nextitem = list.get(j);
                        if (nextitem.getType() == 0) {
                            if (nextitem.getStrike()) {
                                //durchgestrichene nach ganz unten schieben
                                strikelist.add(nextitem);
                            } else {
                                unstrikelist.add(nextitem);
                            }
                        } else {
                            newList.addAll(unstrikelist);
                            newList.addAll(strikelist);
                            unstrikelist.clear();
                            strikelist.clear();
                            //neue Kategorie erreicht, Schleife verlassen
                            int size = list.size();
                            j = i;
                            i = size;
                        }
                    }
                    // i goes back to the category index so the outer loop resumes right after it.
                    i = j;
                } else if (item.getStrike()) {
                    //durchgestrichene nach ganz unten schieben
                    strikelist.add(item);
                } else {
                    unstrikelist.add(item);
                }
            }
            //restliche items zur newList hinzufügen
            newList.addAll(unstrikelist);
            // Struck items follow unstruck ones in the last run too.
            newList.addAll(strikelist);
            unstrikelist.clear();
            strikelist.clear();
        }
        return newList;
    }

    /**
     * Deletes rows whose name matches exactly; nothing is reported back to the caller.
     */
    public void deleteType(Context context, String deletetyp) {
        Log.i("DEBUG", "ListHelper | mytypsdeleter()");
        //escape ' to prevent SQL injection/issue
        if (deletetyp != null && !deletetyp.equals("")) {
            deletetyp = deletetyp.replace("'", "''");
        }
        //delete type
        String insertQuery = "Delete from mytyps WHERE name='" + deletetyp + "'";
        database.execSql(context, insertQuery);
    }

    /**
     * Inserts the type only when no row with exactly this name exists, so saving the same type
     * twice keeps one row.
     */
    public void saveType(Context context, String newtyp) {
        Log.i("DEBUG", "ListHelper | mytypssaver()");
        //escape ' to prevent SQL injection/issue
        if (newtyp != null && !newtyp.equals("")) {
            newtyp = newtyp.replace("'", "''");
        }

        String selectQuery = "select * from mytyps WHERE name='" + newtyp + "'";
        //Get item from DB
        boolean vorhanden = false;
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                vorhanden = true;
            }
            cursor.close();
        }

        //wenn nicht exestiert erstllen
        if (!vorhanden) {
            //save item
            String insertQuery = "INSERT INTO mytyps(name) VALUES ('" + newtyp + "')";
            database.execSql(context, insertQuery);
        }
    }

    /**
     * Removes the saved item from myitems only; rows in main are not touched.
     */
    public boolean deleteItem(Context context, String item) {
        Log.i("DEBUG", "ListHelper | MyItemsDeletet()");
        //escape ' to prevent SQL injection/issue
        if (item != null && !item.equals("")) {
            item = item.replace("'", "''");
        }

        //delete item
        String deleteSQL = "Delete from myitems WHERE name='" + item + "'";
        return database.execSql(context, deleteSQL);
    }

    /**
     * Returns null when no saved item matches; with several matches the last row read wins.
     */
    public String getItemBarcode(Context context, String itemname) {
        Log.i("DEBUG", "ListHelper | myItemsGetBarcode()");
        //gibt barcode des items zurück
        itemname = itemname != null ? itemname.replace("'", "''") : itemname;
        String barcode = null;
        String selectQuery = "select name,barcode from myitems WHERE LOWER(name) LIKE LOWER('" + itemname + "')";
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //position 1 is barcode / 0 is name
                barcode = cursor.getString(1);
            }
            cursor.close();
        }
        return barcode;
    }

    /**
     * Reads the same counttype column as getItemCountType.
     */
    public String getItemType(Context context, String itemname) {
        Log.i("DEBUG", "ListHelper | myItemsGetType()");
        //gibt counttype des items zurück
        //escape ' to prevent SQL injection/issue
        if (itemname != null && !itemname.equals("")) {
            itemname = itemname.replace("'", "''");
        }

        String counttype = null;

        //Get item from DB
        String selectQuery = "select name,counttype from myitems WHERE LOWER(name) LIKE LOWER('" + itemname + "')";
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //position 1 is counttype / 0 is name
                counttype = cursor.getString(1);
            }
            cursor.close();
        }
        return counttype;
    }

    /**
     * Returns 0 when no saved item matches; the last matching row wins.
     */
    public Float getItemPrice(Context context, String itemname) {
        Log.i("DEBUG", "ListHelper | myItemsGetPrice()");
        //gibt preis des items zurück
        //escape ' to prevent SQL injection/issue
        if (itemname != null && !itemname.equals("")) {
            itemname = itemname.replace("'", "''");
        }

        float price = 0f;

        //Get item from DB
        String selectQuery = "select name,price from myitems WHERE LOWER(name) LIKE LOWER('" + itemname + "')";
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //position 1 is price / 0 is name
                price = cursor.getFloat(1);
            }
            cursor.close();
        }
        return price;
    }

    /**
     * Returns null when no saved item matches; the last matching row wins.
     */
    public String getItemLastCategory(Context context, String itemname) {
        Log.i("DEBUG", "ListHelper | myItemsGetLastCat()");
        //gibt LastCategory des items zurück
        //escape ' to prevent SQL injection/issue
        if (itemname != null && !itemname.equals("")) {
            itemname = itemname.replace("'", "''");
        }

        String lastcat = null;

        //Get item from DB
        String selectQuery = "select name,last_cat from myitems WHERE LOWER(name) LIKE LOWER('" + itemname + "')";
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //position 1 is last_cat / 0 is name
                lastcat = cursor.getString(1);
            }
            cursor.close();
        }
        return lastcat;
    }

    public String getItemCountType(Context context, String itemname) {
        Log.i("DEBUG", "ListHelper | myitemsgettype()");
        itemname = itemname != null ? itemname.replace("'", "''") : itemname;
        String counttype = null;
        String selectQuery = "select name,counttype from myitems WHERE LOWER(name) LIKE LOWER('" + itemname + "')";
        Cursor db = database.rawQuery(context, selectQuery);
        if (db != null) {
            while (db.moveToNext()) counttype = db.getString(1);
            db.close();
        }
        return counttype;
    }

    /**
     * Counts entries after k up to the next category, e.g. [Fruit, a, b, Dairy, c] with k = 0
     * gives 2. k on the last index, or a category right after k, gives 0.
     */
    public int getItemCountInCat(int k, List<ListItem> actuallist) {
        //returns anzahl alle items die nach k und vor der nächsten kategorie kommen
        int anzahl = 0;
        for (int i = k + 1; i < actuallist.size(); i++) {
            if (actuallist.get(i).getType() == 1) {
                //breche for schleife ab falls neue Kategorie gefunden
                i = actuallist.size();
            } else {
                anzahl++;
            }
        }
        return anzahl;
    }

    /**
     * Replaces the stored list: all its rows are deleted first, then every named item is written
     * back in list order with one multi-row insert. If that insert fails, the list is left without
     * rows.
     */
    public void saveList(Context context, List actuallist, String listname) {
        //save entire list to database
        Log.i("DEBUG", "ListHelper | List2DB()");
        if (listname != null) {
            //escape ' to prevent SQL injection/issue
            String name = listname.replace("'", "''");

            boolean is_category;
            String valueString = "";
            ListItem listitem;
            //insert all items from list - not a perfect solution for performance

            //delete all items from list name
            String deleteSQL = "Delete from main WHERE list='" + name + "'";
            // The delete runs before the insert so removed or reordered items leave no old rows
            // behind.
            database.execSql(context, deleteSQL);

            for (Iterator<ListItem> ite = actuallist.iterator(); ite.hasNext(); ) {
                listitem = ite.next();
                if (listitem != null) {
                    //do not transfer items with no name -> might be on erro in List
                    if (!listitem.getName().isEmpty()) {
                        //escape ' to prevent SQL injection/issue
                        String item = listitem.getName();

                        if (item != null) item = item.replace("'", "''");

                        //is true if its a category, false if its not
                        is_category = listitem.getType() == 1;

                        //String zusammensetzen für alle item diese liste:
                        int color = listitem.getColor();
                        boolean visible = listitem.getVisible();
                        boolean strike = listitem.getStrike();
                        float count = listitem.getCount();
                        String countTyp = listitem.getCounttyp();
                        //escape ' to prevent SQL injection/issue
                        if (countTyp != null) countTyp = countTyp.replace("'", "''");
                        float price = listitem.getPrice();

                        // The comma goes only between rows, never before the first one.
                        if (valueString != "") {
                            valueString += ",";
                        }
                        // One row per item, e.g.
                        // ('Milk','Weekly','false','false','0','1.0','kg','0.0','true'); a null
                        // counttype is written as 'null'.
                        valueString += ("('" + item + "','" + name + "','" + strike + "','" + is_category + "','" + color + "','" + count + "','" + countTyp + "','" + price + "','" + visible + "')");
                    }
                }
            }
            //save all items with one insert
            String insertQuery = "insert into main(name, list, strike, is_category, cat_color, quantity, counttype, price, visible) values" + valueString;
            database.execSql(context, insertQuery);
        }
    }

    /**
     * Builds an unchecked, unstruck, visible item with count 0. Counttype and price come from the
     * saved item, and the price stays 0 when none matches.
     */
    public ListItem createListItem(Context context, String itemname) {
        Log.i("DEBUG", "ListHelper | createnewlistitems()");
        ListItem newitem = new ListItem();
        //erzeugt ein neues basis listitem
        newitem.setName(itemname);
        newitem.setChecked(false);
        newitem.setType(0);
        newitem.setVisible(true);
        newitem.setStrike(false);
        float price = 0f;
        newitem.setCount(0f);

        //count typ von item
        newitem.setCounttyp(getItemCountType(context, itemname));

        //get price from item
        Log.i("DEBUG", "ListHelper | getItemprice()");
        String escapedname = itemname != null ? itemname.replace("'", "''") : itemname;
        String selectQuery = "select name,price from myitems WHERE LOWER(name) LIKE LOWER('" + escapedname + "')";
        Cursor db = database.rawQuery(context, selectQuery);
        if (db != null) {
            while (db.moveToNext()) {
                price = db.getFloat(1);
            }
            db.close();
        }
        newitem.setPrice(price);
        return newitem;
    }

    /**
     * Returns 0 when the category is not in mycats; with duplicate names the last row read wins.
     */
    public int getCategoryColor(Context context, String categoryname) {
        Log.i("DEBUG", "ListHelper | getmycatcolor()");
        //gibt die Farbe der Kategorie zurück
        //escape ' to prevent SQL injection/issue
        if (categoryname != null && !categoryname.equals("")) {
            categoryname = categoryname.replace("'", "''");
        }
        int color = 0;
        //Get color from cat
        String selectQuery = "select name,color from mycats WHERE name='" + categoryname + "'";
        Cursor cursor = database.rawQuery(context, selectQuery);
        while (cursor.moveToNext()) {
            //position 1 is color / 0 is name
            color = cursor.getInt(1);
        }
        cursor.close();
        return color;
    }

    /**
     * Picks one of 22 fixed colors, each with equal chance.
     */
    public int randomColor() {
        //creates a random color from the following list
        int color;
        ArrayList<String> colorarray = new ArrayList<>();
        colorarray.add("#ff6767");
        colorarray.add("#c0a4ff");
        colorarray.add("#797bff");
        colorarray.add("#afffd5");
        colorarray.add("#fff892");
        colorarray.add("#ff9765");
        colorarray.add("#c6ff74");
        colorarray.add("#ffa6fd");
        colorarray.add("#d427ff");
        colorarray.add("#2db150");
        colorarray.add("#ff7b7b");
        colorarray.add("#ff2828");
        colorarray.add("#fff137");
        colorarray.add("#97f9ff");
        colorarray.add("#ff19b7");
        colorarray.add("#a91aff");
        colorarray.add("#12ffce");
        colorarray.add("#000cff");
        colorarray.add("#ff7c00");
        colorarray.add("#addf65");
        colorarray.add("#418187");
        colorarray.add("#c27443");

        int min = 0;
        int max = colorarray.size();

        // Math.random() stays below 1, so the index runs from 0 to size - 1; e.g. 0.5 * 22 gives
        // 11. min is 0 and adds nothing.
        int colorcode = (int) (Math.random() * max + min);
        color = Color.parseColor(colorarray.get(colorcode));
        return color;
    }

    /**
     * Finds the item among type 0 entries, then walks back to the nearest category above it. A
     * name not found gives -1, the loop does not run, and the result is empty text.
     */
    public String getCategoryName(String item, List<ListItem> actuallist) {
        //return the namen of a list category for a given item
        int actualcatpos = getItemPosition(actuallist, item, 0);
        String category = "";
        // find the nearest category from the item position
        for (int i = actualcatpos; i >= 0; i--) {
            if (actuallist.get(i).getType() == 1) {
                category = actuallist.get(i).getName();
                i = -1;
            }
        }
        //return catname <-> "" if item ins not in any cat
        return category;
    }

    /**
     * k must be below the list size. Returns k itself when it is a category, and -1 when no
     * category is at or before it.
     */
    public int findCategoryAtOrBefore(int k, List<ListItem> actuallist) {
        //find the next category at or before position k
        for (int j = k; j >= 0; j--) {
            if (actuallist.get(j).getType() == 1) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Updates last_cat of every saved item whose name matches ignoring case; a null category is
     * stored as the text null. A null item name does nothing.
     */
    public void setItemCat(Context context, String itemname, String category) {
        Log.i("DEBUG", "ListHelper | myItemsCatEdit()");
        if (itemname != null) {
            //escape ' to prevent SQL injection/issue
            category = category != null ? category.replace("'", "''") : category;
            itemname = itemname.replace("'", "''");
            //update myitemplistliste
            String updateSQL = "UPDATE myitems SET last_cat='" + category + "' WHERE LOWER(name) LIKE LOWER('" + itemname + "')";
            database.execSqlAsync(context, updateSQL);
        }
    }

    /**
     * Returns null when no saved item matches; the last matching row wins.
     */
    public String getItemCategory(Context context, String itemname) {
        Log.i("DEBUG", "ListHelper | getmyitemscat()");
        itemname = itemname != null ? itemname.replace("'", "''") : itemname;
        String catname = null;
        String selectQuery = "select name,last_cat from myitems WHERE LOWER(name) LIKE LOWER('" + itemname + "')";
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) catname = cursor.getString(1);
            cursor.close();
        }
        return catname;
    }

    public void saveCategory(Context context, String catname, int color) {
        Log.i("DEBUG", "ListHelper | myCatsSaver()");
        //save category in mycats, update its color if it already exists
        //escape ' to prevent SQL injection/issue
        if (catname != null) catname = catname.replace("'", "''");

        // The existence check decides between updating the color and inserting a new row.
        boolean vorhanden = false;
        String selectQuery = "select * from mycats WHERE name='" + catname + "'";
        Cursor cursor = database.rawQuery(context, selectQuery);
        while (cursor.moveToNext()) {
            vorhanden = true;
        }
        cursor.close();

        //wenn vorhanden farbe neu setzen
        if (vorhanden) {
            String updateSQL = "UPDATE mycats SET color='" + color + "' WHERE name='" + catname + "'";
            database.execSqlAsync(context, updateSQL);
        } else {
            //wenn nicht exestiert erstllen
            String insertQuery = "INSERT INTO mycats(name, color) VALUES ('" + catname + "','" + color + "')";
            database.execSqlAsync(context, insertQuery);
        }
    }

    /**
     * Returns the first column of every mycats row.
     */
    public ArrayList<String> getCategories(Context context) {
        //return all cats from mycats table
        Log.i("DEBUG", "ListHelper | getmycats()");
        ArrayList<String> catlist = new ArrayList<>();
        String selectQuery = "select * from mycats";
        Cursor db = database.rawQuery(context, selectQuery);
        while (db.moveToNext()) catlist.add(db.getString(0));
        db.close();
        return catlist;
    }

    /**
     * oldname selects the row to update and name is the value written; when one of them is null,
     * the other is used for both.
     */
    public void saveItem(Context context, String oldname, String name, String lastcat, String counttype, float price, String barcode, boolean addcount) {
        Log.i("DEBUG", "ListHelper | myItemsSaver()");
        //escape ' to prevent SQL injection/issue
        if (name != null) name = name.replace("'", "''");

        if (oldname != null) {
            oldname = oldname.replace("'", "''");
        } else {
            if (name != null) {
                oldname = name;
            }
        }
        if (lastcat != null) lastcat = lastcat.replace("'", "''");
        if (counttype != null) counttype = counttype.replace("'", "''");
        if (barcode != null) barcode = barcode.replace("'", "''");

        boolean vorhanden = false;
        //wenn name null dann alten namen nutzen
        if (name == null) {
            name = oldname;
        }

        // Starts at 0 for a new item, so its first save stores 0, or 1 when addcount is set.
        int eintragdb_buycount = 0;

        //Eintrag aus DB holen
        String selectQuery = "select name,buycount from myitems WHERE LOWER(name) LIKE LOWER('" + oldname + "')";
        Cursor cursor = database.rawQuery(context, selectQuery);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // With several matches, the count of the last row read is kept.
                eintragdb_buycount = cursor.getInt(1);
                vorhanden = true;
            }
            cursor.close();
        }
        Log.i("DEBUG", "ListHelper | myItemsSaver() | Vorhanden: " + vorhanden + " | name: " + oldname + " | newname: " + name + " | lastcat: " + lastcat);

        //zähle  eintrag hoch wenn addcount TRUE
        if (addcount) {
            eintragdb_buycount++;
        }

        //ff > wenn vorhanden update sonst insert
        if (vorhanden) {
            //update myitemplistliste
            String updateSQL = "UPDATE myitems SET name='" + name + "', last_cat='" + lastcat + "', counttype='" + counttype + "', price='" + price + "', barcode='" + barcode + "', buycount='" + eintragdb_buycount + "' WHERE LOWER(name) LIKE LOWER('" + oldname + "')";
            database.execSql(context, updateSQL);
        } else {
            //save item
            String insertQuery = "INSERT INTO myitems(name, last_cat, counttype, price,barcode, buycount) VALUES ('" + name + "', '" + lastcat + "', '" + counttype + "', '" + price + "', '" + barcode + "','" + eintragdb_buycount + "')";
            database.execSql(context, insertQuery);
        }
    }

    /**
     * Entries come as word;replacement;word;replacement. An odd last entry has no partner and is
     * skipped by the length - 1 bound.
     */
    public String applyReplacements(SharedPreferences preferences, String text) {
        //replaces whole words of the text by the pairs stored in replace_list (word;replacement;...)
        try {
            // An empty setting splits into one empty entry, so the loop does not run and the text
            // comes back unchanged.
            String[] pairs = preferences.getString("replace_list", "").split(";");
            if (pairs.length > 0) {
                for (int i = 0; i < pairs.length - 1; i += 2) {
                    // The substring check only gates the regex; once it passes, the whole text is
                    // lowercased even if no whole word matches. E.g. with milch;milk, Milch kaufen
                    // becomes milk kaufen.
                    if (text.toLowerCase().contains(pairs[i].toLowerCase())) {
                        // The word is used as a regular expression, so a pattern error lands in
                        // the catch below.
                        text = text.toLowerCase().replaceAll("\\b" + pairs[i].toLowerCase() + "\\b", pairs[i + 1].toLowerCase());
                    }
                }
            }
        } catch (Exception e) {
            // keep the text replaced so far
        }
        return text;
    }

}
