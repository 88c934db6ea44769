/*
 * Shows what a shopping list costs as two pie charts, filled once when the activity is created.
 * Items come from ListRepository for the list name passed in the "liste" extra. A separate raw
 * query on the main table sums quantity times price for that list, and the rounded sum is the
 * centre text of both charts. The first chart has one slice per priced item. The second walks the
 * same items in order: each type-1 item opens a new group, and the items after it are summed into
 * one slice for that group.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import app.list.ListRepository;

/**
 * Builds both charts in onCreate and keeps no further state apart from these fields.
 */
public class PriceChartActivity extends AppCompatActivity{
    public String listName;
    public ListRepository listHelper = new ListRepository();
    /**
     * Palette for the item chart; MPAndroidChart repeats colours once there are more slices than
     * the eight entries here.
     */
    public int[] chartColors = {ColorTemplate.rgb("F15854"), ColorTemplate.rgb("5DA5DA"), ColorTemplate.rgb("FAA43A"),
            ColorTemplate.rgb("60BD68"), ColorTemplate.rgb("F17CB0"), ColorTemplate.rgb("B2912F"), ColorTemplate.rgb("B276B2"),
            ColorTemplate.rgb("DECF3F")};

    public SharedPreferences preferences;
    /**
     * Read from "einstellungen_price_multiply" and used by both charts to decide whether an item
     * price is multiplied by its count.
     */
    public boolean multiplyPrices;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_chart_activity);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The "einstellungen_rotate" preference, on by default, locks the screen to portrait;
        // otherwise the system picks the orientation.
        if (preferences.getBoolean("einstellungen_rotate", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        listName = getIntent().getStringExtra("liste");

        getSupportActionBar().setTitle(getResources().getString(R.string.context_list_cost_overview));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        multiplyPrices = preferences.getBoolean("einstellungen_price_multiply", true);

        // Draw list entry chart
        PieChart pieChart = this.findViewById(R.id.Chart_items);
        List<PieEntry> entries = new ArrayList<>();
        float totalPrice = 0;
        List<ListItem> items = listHelper.getListItems(this, listName);

        // Sum of all prices of the list, quantity taken into account where set
        Log.i("DEBUG", "ListHelper | getlistprice()");
        // Doubles each single quote so the name stays inside the SQL string literal, for example
        // O'Neil becomes O''Neil.
        String escapedListName = listName != null ? listName.replace("'", "''") : listName;
        Cursor cursor = listHelper.database.rawQuery(this, "select quantity, price from main WHERE list='" + escapedListName + "'");
        float listPrice = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                float quantity = cursor.getFloat(0);
                float price = cursor.getFloat(1);
                // A positive quantity multiplies the price; a zero or negative quantity adds the
                // plain price. Rows 2 × 1.50 and 0 × 3.00 give 3.00 + 3.00 = 6.00. This total does
                // not look at multiplyPrices.
                listPrice += quantity > 0 ? quantity * price : cursor.getFloat(1);
            }
            cursor.close();
        }

        // Rounds to two decimals through a shift by 100, so 3.456 becomes 345.6, rounds to 346,
        // and comes back as 3.46.
        totalPrice = (float) (Math.round(listPrice * 100.0) / 100.0);

        if (items != null) {
            for (ListItem listItem : items) {
                // Items with no positive price get no slice.
                if (listItem != null && listItem.getPrice() > 0) {
                    float price = listItem.getPrice();
                    if (listItem.getCount() != 0 && multiplyPrices) {
                        // Gives the price times the count, so 1.5 with count 2 becomes 3.0; the
                        // *100/100 leaves the value as it is.
                        price = listItem.getPrice() * listItem.getCount() * 100 / 100;
                    }
                    if (price > 0)
                        entries.add(new PieEntry(price, listItem.getName() + "(" + price + ")"));
                }
            }
        }

        // The empty label and the disabled legend below leave the slice labels as the only text on
        // the chart.
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();
        for (int color : chartColors) {
            colors.add(color);
        }
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);

        pieChart.setDescription(null);
        pieChart.getLegend().setEnabled(false);

        pieData.notifyDataChanged();
        pieChart.setData(pieData);
        pieChart.invalidate();
        pieChart.setCenterText(String.valueOf(totalPrice));
        pieChart.setCenterTextSize(30);
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(18);
        pieChart.setUsePercentValues(false);

        // Draw category chart
        PieChart catPieChart = this.findViewById(R.id.Chart_Cats);
        List<PieEntry> catEntries = new ArrayList<>();
        float catPrice = 0;
        List<Integer> catColors = new ArrayList<>();
        // Items that come before the first type-1 item are grouped under the "no category" string.
        String catName = getResources().getString(R.string.item_edit_no_cat);
        int catCount = 0;
        if (items != null) {
            for (ListItem listItem : items) {
                // A type-1 item closes the pending group and starts a new one. Take [A 2.0, header
                // Fruit (green), B 1.0 with count 3]. At Fruit the pending no-category group holds
                // 2.0, so gray is added, then the slice "no category(2.0)", then green. B adds
                // 3.0, and after the loop the slice "Fruit(3.0)" is added.
                if (listItem.getType() == 1) {
                    catCount++;
                    if(catName.equals(getResources().getString(R.string.item_edit_no_cat)) && catPrice > 0){
                        catColors.add(Color.rgb(120,120,120));
                    }
                    if (catPrice > 0)
                        catEntries.add(new PieEntry(catPrice, catName + "(" + catPrice + ")"));
                    // Colours are appended in the order the headers appear, whether or not that
                    // header's group later gets a slice.
                    catColors.add(listItem.getColor());
                    catName = listItem.getName();
                    catPrice = 0;


                } else {
                    if (listItem.getCount() != 0 && multiplyPrices) {
                        catPrice += listItem.getPrice() * listItem.getCount();
                    } else
                        catPrice += listItem.getPrice();
                }
            }
            // Flushes the last group, because only a following header would otherwise add it.
            if (catPrice > 0)
                catEntries.add(new PieEntry(catPrice, catName + "(" + catPrice + ")"));
        }

        // Without at least one type-1 item the category chart gets no data set.
        if (catCount > 0) {
            PieDataSet catPieDataSet = new PieDataSet(catEntries, "");
            catPieDataSet.setColors(catColors);
            PieData catPieData = new PieData(catPieDataSet);

            catPieChart.setDescription(null);
            catPieChart.getLegend().setEnabled(false);

            catPieData.notifyDataChanged();
            catPieChart.setData(catPieData);
            catPieChart.invalidate();

            catPieChart.setCenterText(String.valueOf(totalPrice));
            catPieChart.setCenterTextSize(22);
            catPieChart.setEntryLabelColor(Color.BLACK);
            catPieChart.setEntryLabelTextSize(16);
            catPieChart.setUsePercentValues(false);
        }
    }
}
