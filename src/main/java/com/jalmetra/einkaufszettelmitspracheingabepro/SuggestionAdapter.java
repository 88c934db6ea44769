/*
 * Drawer adapter over a list of ItemModel rows: binding writes the name, weight, size and counts
 * into recycled holders, stores the position as a tag, and attaches new click, long-click and
 * touch listeners every time. The icon's touch listener calls back into MainListActivity, so the
 * context passed in must be that activity. The text size is read once, in the constructor.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.list.ItemModel;

/**
 * Adapter of the side drawer: one row per list, titled with the list name (the current list in
 * bold) and followed by its struck/entries count and price sum. A tap opens the list (SuggestionClickListener), a long press opens it with the "list"
 * menu (SuggestionLongClickListener), and touching the row icon starts a drag that reorders the
 * lists (MainListActivity.listTouchCallback).
 */
public final class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    public Context context;
    /**
     * Held by reference; a null list shows no rows.
     */
    public List<ItemModel> items;
    public final ItemActionListener listener;
    /**
     * Applied in dp on every bind; it stays 22 unless the setting parses.
     */
    public int textSize = 22;

    /**
     * Implemented by the activity that owns the drawer.
     */
    public interface ItemActionListener {}

    public static final class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView titleView;
        public ImageView iconView;
        public TextView infoView;

        public SuggestionViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.main_menu_item);
            titleView = itemView.findViewById(R.id.main_menu_item_text);
            iconView = itemView.findViewById(R.id.main_menu_item_icon);
            infoView = itemView.findViewById(R.id.suggestion_info);
        }
    }

    public SuggestionAdapter(Context context, List<ItemModel> items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // The size of the setting "Textgröße der Listen im Menü". An empty or non-numeric value
        // keeps 22.
        try {
            // Integer.valueOf throws NumberFormatException for "" or "abc", which leaves 22; a
            // stored "18" gives 18.
            textSize = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("einstellungen_font_size_lists", "22"));
        } catch (NumberFormatException e) {
        }
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_row, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SuggestionViewHolder holder, int position) {
        ItemModel model = items.get(position);
        holder.titleView.setText(model.name);
        // A null typeface with a style keeps the default font family, drawn bold or normal.
        holder.titleView.setTypeface(null, model.isCurrent ? Typeface.BOLD : Typeface.NORMAL);
        // For example 2 struck of 5 entries with price 0 show "2/5"; with price 3.5 they show "2/5
        // 3.50", using the decimal mark of the default locale.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // struck/entries, and the price sum when the list has prices
        holder.infoView.setText(model.struck + "/" + model.entries
                + (model.price != 0f ? "  " + String.format("%.02f", model.price) : ""));
        // Every row gets the same sort icon, which also serves as the drag handle.
        holder.iconView.setImageResource(R.drawable.main_menu_sort);

        // The listeners read the row position from the container's tag.
        holder.container.setTag(position);
        // New listener objects are created on every bind, and each one is given the adapter, the
        // container and the holder.
        holder.container.setOnClickListener(new SuggestionClickListener(this, holder.container, holder));
        holder.container.setOnLongClickListener(new SuggestionLongClickListener(this, holder.container, holder));

        holder.iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // draggingList makes startItemDrag use the drawer's touch helper (listsTouchHelper).
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // The cast requires the adapter to have been built with MainListActivity as
                    // context; any other context throws here.
                    MainListActivity activity = (MainListActivity) context;
                    activity.draggingList = true;
                    activity.startItemDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the icon's other touch handling
                // continues.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty drawer.
        return items != null ? items.size() : 0;
    }
}
