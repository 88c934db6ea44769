/*
 * Drives a RecyclerView over a list of ListItem rows where type 1 rows are category headers and
 * type 0 rows are items belonging to the nearest header above them. The constructor reads display
 * preferences once into fields. onCreateViewHolder inflates a layout per type, and setupViewHolder
 * attaches the listeners once per holder. onBindViewHolder applies row data and those settings on
 * every bind. Listeners find their row's current index from its id through findPositionById, then
 * act mostly through the MainListActivity passed as context, changing its items, adapter and
 * helpers directly.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.list.BackupUtils;
import app.list.ClearMenuRunnable;
import app.list.DialogCancelListener;
import app.list.ListRepository;

/**
 * Extends the raw Adapter type, so onBindViewHolder must cast each holder to ItemViewHolder
 * itself.
 */
public final class ShoppingListAdapter extends RecyclerView.Adapter {

    /**
     * Holds the list passed to the constructor by reference. Every position-based method indexes
     * straight into it, and getItemId and onBindViewHolder write ids, colors and visibility back
     * into its elements.
     */
    public List<ListItem> items;

    public Context context;
    /**
     * Must be the MainListActivity, because the drag handle's touch listener casts it to that
     * class to start a drag.
     */
    public final ShoppingListCallbacks callbacks;
    /**
     * Used only to save the list after onBindViewHolder assigns a color to a category that had
     * none.
     */
    public String listName;
    /**
     * Unlike the other settings, this is re-read from preferences on every bind, so toggling it
     * takes effect at the next redraw.
     */
    public boolean strikeHide;
    /**
     * Counter for ids handed out by getItemId. It only grows, so each id generated during this
     * adapter's life is larger than the one before.
     */
    public int lastGeneratedId = 0;

    public SharedPreferences prefs;
    /**
     * Read once in the constructor, so changed color settings reach the list only through a new
     * adapter.
     */
    public int colorText, colorStrike, colorPrice, colorQuantity, colorLine;
    public boolean boldText;
    public String fontName;
    public ListRepository listHelper = new ListRepository();
    public boolean showCheckbox, showTrash, dragHandleLeft, catHorizontalBar, catItemBackColor, showSeparator, priceMultiply, showStrokes, capital, firstUppercase, catShowItems;
    /**
     * Minimum row height in dp, converted to pixels with BackupUtils.dpToPx when a visible item is
     * bound.
     */
    public int minRowHeight;

    /**
     * Separator height in dp, applied to bottomLine at each bind.
     */
    public float lineWidth;

    /**
     * Stays 26 only when the stored font size is an empty string; otherwise the constructor
     * overwrites it with the stored value or 28.
     */
    public int fontSize = 26;
    public boolean catShowVisible;
    /**
     * Null means the platform default font is used wherever this is passed to setTypeface.
     */
    public Typeface typeface = null;
    // True while a bind sets a checkbox, so the check listener ignores changes no tap made.
    public boolean binding = false;

    public interface ShoppingListCallbacks {}

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout root;
        public TextView itemText;
        public TextView priceText;
        public TextView quantityText;
        public LinearLayout catIndicator;
        public ImageView dragHandle, trashIcon, catVisibleIcon;
        public CheckBox checkBox;
        public LinearLayout bottomLine, catTopBar;

        public ItemViewHolder (@NonNull View itemView) {
            super(itemView);
            Log.i("DEBUG", "ViewHolder Init");
            root = itemView.findViewById(R.id.item_root);
            itemText = itemView.findViewById(R.id.item_tv);
            catIndicator = itemView.findViewById(R.id.cat_indicator);
            dragHandle = itemView.findViewById(R.id.item_drag);
            trashIcon = itemView.findViewById(R.id.trash);
            checkBox = itemView.findViewById(R.id.item_cb);
            catVisibleIcon = itemView.findViewById(R.id.cat_visible);
            quantityText = itemView.findViewById(R.id.anzahl_tv);
            priceText = itemView.findViewById(R.id.price_tv);
            bottomLine = itemView.findViewById(R.id.bottomline_tv);
            catTopBar = itemView.findViewById(R.id.cat_top_bar);
        }
    }

    /**
     * Reads every setting before storing context, so nothing here depends on this.context; all
     * reads go through the parameter's default preferences.
     */
    public ShoppingListAdapter(Context context, List inItems, ShoppingListCallbacks callbacks, String listName) {
        Log.i("DEBUG", "EKZListAdapter Init");

        this.items = inItems;
        this.callbacks = callbacks;
        this.listName = listName;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A value stored as a String makes getInt throw ClassCastException. The catch parses that
        // string, rewrites it as an int with a synchronous commit, and reads it again, so later
        // starts take the plain getInt path. The same pattern repeats for the strike, price and
        // quantity colors.
        try {
            colorText = this.prefs.getInt("einstellungen_color", 0xff242424);
        } catch (ClassCastException e) {
            this.prefs.edit().putInt("einstellungen_color", Integer.valueOf(this.prefs.getString("einstellungen_color", "-14408668"))).commit();
            colorText = this.prefs.getInt("einstellungen_color", 0xff242424);
        }

        try {
            colorStrike = this.prefs.getInt("einstellungen_strike_color", 0xffbcbcbc);
        } catch (ClassCastException e) {
            this.prefs.edit().putInt("einstellungen_strike_color", Integer.valueOf(this.prefs.getString("einstellungen_strike_color", "-4408132"))).commit();
            colorStrike = this.prefs.getInt("einstellungen_strike_color", 0xffbcbcbc);
        }

        try {
            colorPrice = this.prefs.getInt("einstellungen_price_color", 0xff979797);
        } catch  (ClassCastException e) {
            this.prefs.edit().putInt("einstellungen_price_color", Integer.valueOf(this.prefs.getString("einstellungen_price_color", "-6842473"))).commit();
            colorPrice = this.prefs.getInt("einstellungen_price_color", 0xff979797);
        }

        try {
            colorQuantity = this.prefs.getInt("einstellungen_quantity_color", 0xff979797);
        } catch  (ClassCastException e) {
            this.prefs.edit().putInt("einstellungen_quantity_color", Integer.valueOf(this.prefs.getString("einstellungen_quantity_color", "-6842473"))).commit();
            colorQuantity = this.prefs.getInt("einstellungen_quantity_color", 0xff979797);
        }

        // The line color has no String-to-int conversion and is read as an int directly.
        colorLine = this.prefs.getInt("einstellungen_line_color", 0xffbcbcbc);
        boldText = this.prefs.getBoolean("einstellungen_fett", false);
        fontName = this.prefs.getString("einstellungen_new_font" , null);
        showCheckbox = this.prefs.getBoolean("einstellungen_show_checkbox", true);
        showTrash = this.prefs.getBoolean("einstellungen_show_trash", false);
        dragHandleLeft = this.prefs.getBoolean("einstellungen_drag_handle_to_left_side", false);
        catHorizontalBar = this.prefs.getBoolean("einstellungen_cat_horizontal_bar", false);
        catItemBackColor = this.prefs.getBoolean("einstellungen_cat_item_back_color", true);
        showSeparator = this.prefs.getBoolean("einstellungen_show_seperator", true);
        priceMultiply = this.prefs.getBoolean("einstellungen_price_multiply", true);
        showStrokes = this.prefs.getBoolean("einstellungen_show_strokes", true);
        this.prefs.getBoolean("einstellungen_item_every_other_background", false);
        capital = this.prefs.getBoolean("einstellungen_capital", false);
        firstUppercase = this.prefs.getBoolean("einstellungen_first_uppercase", false);
        catShowItems = this.prefs.getBoolean("einstellungen_cat_show_items", false);

        // Stored as a string. Any parse failure, not only a bad number, falls back to 45 dp.
        try {
            minRowHeight = Integer.valueOf(this.prefs.getString("einstellungen_min_row_height", "45"));
        } catch (Exception e) {
            minRowHeight = 45;
        }

        // Parsed as a float. A stored 0.5 is rewritten to "1" and used as 1, and any error also
        // yields 1, so after this block the width is never 0.5.
        try {
            lineWidth = Float.valueOf(this.prefs.getString("einstellungen_line_width", "1"));
            if (lineWidth == .5) {
                this.prefs.edit().putString("einstellungen_line_width", "1").apply();
                lineWidth = 1F;
            }
        } catch (Exception e) {
            lineWidth = Float.valueOf("1");
        }

        // An empty string keeps the field's 26. A number is used as is, so "30" gives 30, and a
        // non-number such as "big" gives 28.
        String sizeString = this.prefs.getString("einstellungen_font_size", "28");
        if (sizeString.equals("")) {
            // do nothing and keep standard size
        } else  {
            try {
                fontSize = Integer.valueOf(sizeString);
            } catch (NumberFormatException e) {
                fontSize = 28;
            }
        }

        // Loads /system/fonts/<name>.ttf. If creating the typeface throws, typeface becomes null
        // and the default font is used.
        if (fontName != null) {
            try {
                typeface = Typeface.createFromFile("/system/fonts/" + fontName + ".ttf");
            } catch (Exception e) {
                typeface = null;
            }
        }

        catShowVisible = prefs.getBoolean("einstellungen_cat_show_visible", true);

        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i("DEBUG", "onCreateViewHolder");

        ItemViewHolder viewHolder = null;


        // viewType comes from getItemViewType, which is ListItem.getType(). dragHandleLeft picks
        // the mirrored layout variant for both row kinds.
        switch (viewType) {
            case 0: // item
                View itemView;
                if (dragHandleLeft){
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item_drag_left, parent, false);
                } else {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item, parent, false);
                }
                viewHolder = new ItemViewHolder(itemView);

                setupViewHolder(viewHolder, 0);

                break;

            case 1: // category
                View itemView2;
                if (dragHandleLeft){
                    itemView2 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_category_drag_left, parent, false);
                } else {
                    itemView2 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_category, parent, false);
                }
                viewHolder = new ItemViewHolder(itemView2);

                setupViewHolder(viewHolder, 1);

                break;
        }
        return viewHolder;
    }

    /**
     * Runs once per created holder, so the listeners capture the holder rather than a position and
     * look up the row's index each time they fire, which stays correct after rows move.
     */
    public ItemViewHolder setupViewHolder (@NonNull ItemViewHolder viewHolder, int viewType) {

        // Before the first bind, getAdapterPosition returns RecyclerView.NO_POSITION, so this
        // value is only logged and never used.
        final int fPos = viewHolder.getAdapterPosition();
        Log.i("DEBUG", "oncreate adapter position: " + fPos);

        viewHolder.itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        // With boldText, every row is bold. Otherwise items are normal weight and categories stay
        // bold.
        if (boldText){
            viewHolder.itemText.setTypeface(typeface, Typeface.BOLD);
        } else {
            if (viewType == 0) {
                viewHolder.itemText.setTypeface(typeface, Typeface.NORMAL);
            } else {
                viewHolder.itemText.setTypeface(typeface, Typeface.BOLD);
            }
        }

        // ACTION_DOWN on the handle asks the activity to start dragging this holder. Returning
        // false leaves the touch unconsumed for other handlers.
        viewHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    // start dragging item
                    ((MainListActivity) callbacks).startItemDrag(viewHolder);
                }
                return false;
            }
        });

        if (viewType == 0) {

            viewHolder.quantityText.setTypeface(typeface);
            viewHolder.priceText.setTypeface(typeface);

            viewHolder.priceText.setTextColor(colorPrice);
            viewHolder.quantityText.setTextColor(colorQuantity);

            // A tap on an item's text toggles its strike state. It saves the state through
            // strikeItem, offers an undo, then refreshes the row, re-sorts the list and updates
            // the list info and the side menu.
            viewHolder.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int clickPosition = findPositionById(viewHolder.getItemId());
                    MainListActivity activity = (MainListActivity) context;

                    // findPositionById returns -1 for an unknown id, so this range check makes an
                    // unmatched or stale row do nothing.
                    if (clickPosition > -1 && clickPosition < activity.items.size()) {
                        ListItem item = activity.items.get(clickPosition);
                        // toggle the strike state of the item
                        if (item.getStrike()) {
                            item.setStrike(false);
                            activity.listHelper.strikeItem(activity, item.getName(), activity.currentListName, false);
                            activity.showStrikeUndo(item, clickPosition, activity.getResources().getString(R.string.item_activated));
                        } else {
                            item.setStrike(true);
                            activity.listHelper.strikeItem(activity, item.getName(), activity.currentListName, true);
                            activity.showStrikeUndo(item, clickPosition, activity.getResources().getString(R.string.item_deactivated));
                        }
                        // Refreshes the category header above the row so its "(struck/total)"
                        // counter is redrawn. This preference read defaults to true here, while
                        // the constructor's read defaults to false.
                        if (activity.preferences.getBoolean("einstellungen_cat_show_items", true)) {
                            activity.adapter.notifyItemChanged(activity.listHelper.findCategoryAtOrBefore(clickPosition, activity.items));
                        }
                        // The row is notified at its current index before sortList runs, because
                        // the sort may move the item elsewhere.
                        activity.items.set(clickPosition, item);
                        activity.adapter.notifyItemChanged(clickPosition);
                        activity.sortList();
                        activity.updateListInfo(activity.currentListName);
                        activity.setupSideMenu();
                    }
                }
            });

            // Opens the item context menu anchored on the text. Returning false leaves the long
            // click unconsumed.
            viewHolder.itemText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    findPositionById(viewHolder.getItemId());
                    ((MainListActivity) context).showContextMenu(viewHolder.itemText, "item");
                    return false;
                }
            });

            // No range check here, so showPriceDialog receives whatever index the lookup yields,
            // including -1.
            viewHolder.priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clickPosition = findPositionById(viewHolder.getItemId());
                    ((MainListActivity) context).showPriceDialog(clickPosition);
                }
            });

            // Deletes the row in a fixed order: undo offer, header refresh, removal, removal
            // notice, save, then side menu and info refresh.
            viewHolder.trashIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int trashSpacePosition = findPositionById(viewHolder.getItemId());
                    MainListActivity activity = (MainListActivity) context;

                    // The item is handed to showDeleteUndo together with its position before
                    // removal. The category lookup also runs before removal, while
                    // trashSpacePosition still points at this item.
                    if (trashSpacePosition < activity.items.size() && trashSpacePosition > -1) {
                        activity.showDeleteUndo(activity.items.get(trashSpacePosition), trashSpacePosition);
                        if (activity.preferences.getBoolean("einstellungen_cat_show_items", true)) {
                            activity.adapter.notifyItemChanged(activity.listHelper.findCategoryAtOrBefore(trashSpacePosition, activity.items));
                        }
                        activity.items.remove(trashSpacePosition);
                        activity.adapter.notifyItemRemoved(trashSpacePosition);
                        activity.listHelper.saveList(activity, activity.items, activity.currentListName);
                        activity.setupSideMenu();
                        activity.updateListInfo(activity.currentListName);
                    }
                }
            });

            // Tapping the quantity opens the edit dialog for the row at the looked-up index.
            viewHolder.quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickPosition = findPositionById(viewHolder.getItemId());
                    ((MainListActivity) context).showEditItemDialog(clickPosition);
                }
            });

            // The checked state is kept apart from the strike state and is written to the
            // adapter's own items list. Programmatic changes made during a bind return early
            // through the binding flag.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (binding) {
                        return;
                    }
                    int position = findPositionById(viewHolder.getItemId());
                    if (position > -1 && position < items.size()) {
                        try {
                            items.get(position).setChecked(isChecked);
                        } catch (IndexOutOfBoundsException e) {
                            Log.i("DEBUG", "Catch IndexOutOfBoundsException -- OnCheckedChange Listener");
                            items.get(items.size() - 1).setChecked(isChecked);
                        }
                    }
                    // The flag is written after every change, so the info dialog appears only for
                    // the first user change.
                    if (!prefs.getBoolean("check_not_cross_info_showed", false)) {
                        String title = context.getResources().getString(R.string.info_dialog_title);
                        String message = context.getResources().getString(R.string.info_check_not_cross);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(title);
                        builder.setMessage("\n" + message);
                        builder.setIcon(R.drawable.info_icon);
                        builder.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogCancelListener());
                        builder.show();
                    }
                    prefs.edit().putBoolean("check_not_cross_info_showed", true).apply();
                    // When the options menu exists, a ClearMenuRunnable is posted 10 ms later on
                    // this thread's Handler, so it runs after the current check event finishes.
                    if (((MainListActivity)context).optionsMenu != null)  {
                        Handler handler = new Handler();
                        handler.postDelayed(new ClearMenuRunnable((MainListActivity)context), 10);
                    }
                }
            });
        }

        if (viewType == 1) {
            // Category headers get text one dp step larger than items, for example 29 when
            // fontSize is 28.
            viewHolder.itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 1);

            viewHolder.itemText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int position = findPositionById(viewHolder.getItemId());
                    MainListActivity activity = (MainListActivity) context;
                    if (position > -1 && position < activity.items.size()) {
                        // Only "voice" and "manually" are handled, and any other stored mode makes
                        // the tap do nothing. For a header at index 3, retryCount becomes 4 in
                        // both modes.
                        String inputmode = activity.preferences.getString("einstellungen_cat_inputmode","voice");
                        if (inputmode.equals("voice")) {
                            // retryCount is one past the category, so new input goes directly below
                            // the category header.
                            activity.retryCount = (position + 1);
                            activity.listsChanged = true;
                            activity.openVoiceInput();
                        }
                        if (inputmode.equals("manually")) {
                            activity.retryCount = (position + 1);
                            activity.listsChanged = true;
                            activity.showInputPrompt();
                        }
                    }
                }
            });

            // Flips the category's visible flag and plays the matching rotation on the icon.
            // setSectionVisible then lets the activity apply the change to the rows below.
            viewHolder.catVisibleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = findPositionById(viewHolder.getItemId());

                    // findPositionById yields either -1 or a valid index, so this check matches
                    // the > -1 test used by the other listeners.
                    if (position != -1 && position < items.size()) {
                        if (items.get(position).getVisible()) {
                            items.get(position).setVisible(false);

                            viewHolder.catVisibleIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_180_500));

                            ((MainListActivity) context).setSectionVisible(position, false);

                        } else {
                            items.get(position).setVisible(true);

                            viewHolder.catVisibleIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_180_reverse_500));

                            ((MainListActivity) context).setSectionVisible(position, true);
                        }
                    }
                }
            });

            // Opens the category context menu. Returning false leaves the long click unconsumed.
            viewHolder.itemText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    findPositionById(viewHolder.getItemId());
                    ((MainListActivity) context).showContextMenu(viewHolder.itemText, "category");
                    return false;
                }
            });
        }

        return viewHolder;
    }

    /**
     * Linear scan that returns the first index whose id matches, so with duplicate ids the
     * earliest row wins. Returns -1 when no row matches.
     */
    public int findPositionById(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Ids are assigned lazily. A row with id -1 receives the smallest value above lastGeneratedId
     * that no row uses, and the value is stored on the item so later calls return the same id.
     */
    @Override
    public long getItemId(int position) {

        ListItem item = items.get(position);

        // Example: with lastGeneratedId 0 and existing ids 1 and 2, the counter goes to 1 and 2,
        // each time hitting a break on a match, then reaches 3. The scan reaches the last index
        // without a match and the row gets 3.
        if (item.getId() == -1) {

            lastGeneratedId++;

            // find the next id that is not used by any item
            boolean found = false;
            // found becomes true only when the inner loop reaches the last index without hitting a
            // break on a matching id.
            while (!found) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId() == lastGeneratedId) {
                        break;
                    }
                    if (i == items.size() - 1) {
                        found = true;
                    }
                }
                if (found) {
                    items.get(position).setId(lastGeneratedId);
                    break;
                } else {
                    lastGeneratedId++;
                }
            }
        }

        return items.get(position).getId();
    }

    // Return the view type of the item at position for the purposes of view recycling.
    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            ListItem item = items.get(position);
            if (item != null) {
                return item.getType();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        Log.i("DEBUG", "onBindViewHolder");

        // A category with color 0 gets a random color, which is saved to both the category store
        // and the list. The color therefore persists, and later binds skip this branch.
        if (items.get(position).getColor() == 0 && itemViewHolder.getItemViewType() == 1) {
            int categoryColor = listHelper.randomColor();
            items.get(position).setColor(categoryColor);
            listHelper.saveCategory(context, items.get(position).getName(), categoryColor);
            listHelper.saveList(context, items, listName);
        }

        String name = items.get(position).getName();
        int color = items.get(position).getColor();
        boolean strike = items.get(position).getStrike();
        float quantity = items.get(position).getCount();
        String quantityType = items.get(position).getCounttyp();
        float price = items.get(position).getPrice();

        // An empty name collapses the row through the final else branch instead of drawing it.
        if (!name.isEmpty()) {

            //Speichere visible für child aus category
            // Hoch zur Kategorie
            boolean visible = true;
            for (int i = position; i > -1; i--) {
                if (items.get(i).getType() == 1) {
                    visible = items.get(i).getVisible();
                    break;
                }
            }
            items.get(position).setVisible(visible);

            strikeHide = prefs.getBoolean("strike_hide", false);

            if (itemViewHolder.getItemViewType() == 0) { // itemtype = 0 item
                // die subActions
                itemViewHolder.trashIcon.setTag(position);

                // strikeout item hides if strikeHide = true
                if (strike && strikeHide) {
                    items.get(position).setVisible(false);
                }

                // Holders are recycled, so both branches set every part explicitly. A hidden row
                // has min height 0 and all views GONE so it collapses to nothing.
                if (!items.get(position).getVisible()) {
                    itemViewHolder.root.setMinHeight(0);
                    itemViewHolder.itemText.setVisibility(View.GONE);
                    itemViewHolder.dragHandle.setVisibility(View.GONE);
                    itemViewHolder.trashIcon.setVisibility(View.GONE);
                    itemViewHolder.catIndicator.setVisibility(View.GONE);
                    itemViewHolder.checkBox.setVisibility(View.GONE);
                    itemViewHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    itemViewHolder.itemText.setVisibility(View.VISIBLE);
                    itemViewHolder.dragHandle.setVisibility(View.VISIBLE);
                    itemViewHolder.trashIcon.setVisibility(View.VISIBLE);
                    itemViewHolder.catIndicator.setVisibility(View.VISIBLE);
                    itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                    itemViewHolder.bottomLine.setVisibility(View.VISIBLE);
                    itemViewHolder.root.setMinHeight(BackupUtils.dpToPx(minRowHeight));
                }

                // Quantity and price text appear only when the value is nonzero and the row is
                // visible.
                if (quantity == 0) {
                    itemViewHolder.quantityText.setVisibility(View.GONE);
                } else if (items.get(position).getVisible()){
                    itemViewHolder.quantityText.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.quantityText.setVisibility(View.GONE);
                }

                if (price == 0) {
                    itemViewHolder.priceText.setVisibility(View.GONE);
                } else if (items.get(position).getVisible()) {
                    itemViewHolder.priceText.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.priceText.setVisibility(View.GONE);
                }

            }

            // These global toggles run after the per-row visibility code above, so they override
            // the VISIBLE set there for both row types.
            if (!showCheckbox) {
                if (itemViewHolder.checkBox != null) {
                    itemViewHolder.checkBox.setVisibility(View.GONE);
                }
            }

            if (!showStrokes) {
                if (itemViewHolder.dragHandle != null) {
                    itemViewHolder.dragHandle.setVisibility(View.GONE);
                }
            }

            if (!showTrash){
                if (itemViewHolder.trashIcon != null) {
                    itemViewHolder.trashIcon.setVisibility(View.GONE);
                }
            }

            // The separator height is lineWidth dp converted to pixels. With the default 1, the
            // line is 1 dp tall in the line color.
            if (itemViewHolder.bottomLine != null) {
                if (!showSeparator) {
                    itemViewHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = itemViewHolder.bottomLine.getLayoutParams();
                    layoutParams.height = BackupUtils.dpToPx(lineWidth);
                    itemViewHolder.bottomLine.setLayoutParams(layoutParams);
                    itemViewHolder.bottomLine.setBackgroundColor(colorLine);
                }
            }

            // Anzeige bearbeiten
            String nameDisplay = name.replace("''", "'");

            if (firstUppercase) {
                if (nameDisplay.length() > 0) {
                    nameDisplay = nameDisplay.substring(0,1).toUpperCase() + nameDisplay.substring(1);
                }
            }

            // Runs after the first-letter step and uppercases the whole name, so capital wins when
            // both settings are on.
            if (capital) {
                if (nameDisplay.length() > 0) {
                    nameDisplay = nameDisplay.toUpperCase();
                }
            }

            // The tag keeps the display name before any category counter is appended.
            itemViewHolder.itemText.setTag(nameDisplay);

            if (items.get(position).getType() == 1) { // category
                // Appends the struck count and the total from getItemCountInCat. For example, two
                // struck rows before the next header give "Fruit (2/N)", where N comes from that
                // helper.
                if (catShowItems) {
                    // count the struck items up to the next category
                    int struckCount = 0;
                    for (int i = position + 1; i < items.size(); i++) {
                        if (items.get(i).getType() == 1) {
                            break;
                        } else if (items.get(i).getStrike()) {
                            struckCount++;
                        }
                    }
                    nameDisplay = nameDisplay + " (" + struckCount + "/" + listHelper.getItemCountInCat(position, items) + ")";
                }
            }

            itemViewHolder.itemText.setText(nameDisplay);

            // A float always prints with a decimal point, so whole values lose their fraction:
            // 3.0f prints "3.0" and becomes "3", while 2.5f stays "2.5".
            if (quantity != 0 && quantityType != null) {
                String quantityString = String.valueOf(quantity);

                if (quantity % 1 == 0) { // ist ganze zahl // durch float immer .0 da nachkommastellen
                    quantityString = quantityString.substring(0, quantityString.indexOf("."));
                }

                try {
                    itemViewHolder.quantityText.setText(quantityString
                            + " " + quantityType);
                } catch (NullPointerException e) {

                }
            }

            // With priceMultiply and a nonzero quantity, the total is shown, so 1.5 × 3 gives
            // "4.50". String.format uses the default locale, so a German device shows "4,50".
            if (price != 0 && itemViewHolder.priceText != null) {
                // #### PREISBERECHNUNG
                if (quantity != 0 && priceMultiply) {
                    String priceText = String.format("%.02f", (price * quantity));
                    itemViewHolder.priceText.setText(priceText);
                } else {
                    String priceText = String.format("%.02f", price);
                    itemViewHolder.priceText.setText(priceText);
                }
            }

            if (itemViewHolder.getItemViewType() == 0) {// itemtype = 0 = item
                itemViewHolder.checkBox.setTag(position);
                itemViewHolder.priceText.setTag(position);
                itemViewHolder.quantityText.setTag(position);

                // The strike flag is set or cleared on every bind because a recycled TextView
                // keeps the paint flags of its previous row.
                if (strike) {
                    itemViewHolder.itemText.setPaintFlags(itemViewHolder.itemText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    itemViewHolder.itemText.setTextColor(colorStrike);
                } else {
                    itemViewHolder.itemText.setPaintFlags(itemViewHolder.itemText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    itemViewHolder.itemText.setTextColor(colorText);
                }

                binding = true;
                itemViewHolder.checkBox.setChecked(items.get(position).getChecked());
                binding = false;

                // Kategoriefarbe an dieses Item übergeben
                // Item ab position zurück gehen bis type = 1 (category)
                int colorCode = 0;
                for (int i = position; i > -1; i--) {
                    if (items.get(i).getType() == 1) {
                        colorCode = items.get(i).getColor();
                        break;
                    }
                }
                itemViewHolder.catIndicator.setBackgroundColor(colorCode);

                // Alpha 25 of 255 gives a faint tint of the category color, about 10 percent
                // opacity.
                if (catItemBackColor) {
                    if (colorCode != 0) {
                        itemViewHolder.root.setBackgroundColor(ColorUtils.setAlphaComponent(colorCode, 25));
                    } else {
                        itemViewHolder.root.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            } else { // itemtype 1 - category

                // A category row takes its own color for the indicator, the top bar, the text and
                // the tinted background.
                itemViewHolder.catVisibleIcon.setTag(position);

                itemViewHolder.catIndicator.setBackgroundColor(color);

                itemViewHolder.catTopBar.setBackgroundColor(color);

                itemViewHolder.itemText.setTextColor(color);

                if (catItemBackColor) {
                    itemViewHolder.root.setBackgroundColor(ColorUtils.setAlphaComponent(color, 25));
                }

                if (catHorizontalBar) {
                    itemViewHolder.catTopBar.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.catTopBar.setVisibility(View.GONE);
                }

                // A collapsed category starts the rotate_180_0 animation on its icon at bind time,
                // while an expanded one starts none. With catShowVisible off, the icon is hidden.
                if (catShowVisible) {
                    if (!items.get(position).getVisible()) {
                        itemViewHolder.catVisibleIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_180_0));
                    }
                } else {
                    itemViewHolder.catVisibleIcon.setVisibility(View.GONE);
                }
            }
        } else {
            // Hides every part of the empty-name row. Any exception while doing so is swallowed,
            // so such a row never fails the bind.
            try {
                itemViewHolder.root.setMinHeight(0);
                itemViewHolder.itemText.setVisibility(View.GONE);
                itemViewHolder.dragHandle.setVisibility(View.GONE);
                itemViewHolder.catIndicator.setVisibility(View.GONE);
                itemViewHolder.checkBox.setVisibility(View.GONE);
                itemViewHolder.bottomLine.setVisibility(View.GONE);
                itemViewHolder.priceText.setVisibility(View.GONE);
                itemViewHolder.trashIcon.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }
}
