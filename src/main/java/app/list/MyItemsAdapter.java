/*
 * RecyclerView adapter for item rows, each a checkbox with the item name plus price and barcode
 * icons. Every new view holder gets a long-click listener that opens the item and a check listener
 * that tracks the selection. Binding fills the holder from the shared items list. Stable ids are
 * assigned lazily in getItemId and stored on the rows, and the check listener uses them to find
 * its row. The text size comes from a preference read once in the constructor.
 */
package app.list;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import java.util.List;

public final class MyItemsAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public List<MyItemsRow> items;
    public Context context;
    /**
     * Default text size in sp, used when the preference is missing or not a number.
     */
    public int textSize = 24;
    public int nextId = 0;

    public MyItemsAdapter(Context context, List<MyItemsRow> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        String fontSize = PreferenceManager.getDefaultSharedPreferences(context).getString("einstellungen_font_size_myitems", "24");
        // An empty preference keeps 24, and text such as "big" fails to parse and also falls back
        // to 24.
        if (!fontSize.equals("")) {
            try {
                textSize = Integer.valueOf(fontSize);
            } catch (NumberFormatException e) {
                textSize = 24;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.my_items_row, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        CheckBox cb = view.findViewById(R.id.name_cb);
        // Listeners are made once per holder, not per bind, so they read the row from the holder
        // and checkbox when the event fires.
        cb.setOnLongClickListener(new ItemLongClickListener(this, cb));
        cb.setOnCheckedChangeListener(new ItemCheckedListener(this, holder, cb));
        cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return holder;
    }

    @Override
    public final long getItemId(int position) {
        MyItemsRow itemModel = items.get(position);
        // Rows start with NO_ID; the first lookup picks an id and stores it on the row, so later
        // lookups return the same value.
        if (itemModel.id == RecyclerView.NO_ID) {
            // Assign the next id that no item uses yet
            nextId++;
            boolean isOkay = false;
            while (!isOkay) {
                isOkay = true;
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).id == nextId) {
                        isOkay = false;
                        break;
                    }
                }
                if (!isOkay) nextId++;
            }
            itemModel.id = nextId;
        }
        return itemModel.id;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder myHolder = (ItemViewHolder) holder;
        // The position tag is read by the long-click listener and, at the end of this method, to
        // look up the checked state.
        myHolder.checkBox.setTag(position);
        myHolder.checkBox.setText(items.get(position).name);
        if (items.get(position).hasPrice)
            myHolder.priceImage.setVisibility(View.VISIBLE);
        else
            myHolder.priceImage.setVisibility(View.GONE);
        if (items.get(position).hasBarcode)
            myHolder.barcodeImage.setVisibility(View.VISIBLE);
        else
            myHolder.barcodeImage.setVisibility(View.GONE);
        // When this changes the checked state, the holder's check listener runs and updates the
        // selected names, the menu and the row's flag.
        myHolder.checkBox.setChecked(items.get(Integer.valueOf(myHolder.checkBox.getTag().toString())).checked);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public ImageView priceImage;
        public ImageView barcodeImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.name_cb);
            priceImage = itemView.findViewById(R.id.price_image);
            barcodeImage = itemView.findViewById(R.id.barcode_image);
        }
    }
}
