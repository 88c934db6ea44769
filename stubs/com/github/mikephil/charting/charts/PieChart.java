// Stand-in for the pie chart of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served
// here. It draws the data set's entries as plain slices in its colours, each with its label, around a
// hole that shows the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText = "";
    private float centerTextSize = 12;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No description is drawn. */
    public void setDescription(Description description) {
    }

    /** No legend is drawn. */
    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSize = sizeDp;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
        invalidate();
    }

    /** Values are not drawn, so this changes nothing. */
    public void setUsePercentValues(boolean enabled) {
    }

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Slice values are never drawn here, and touch neither highlights nor rotates slices, both of
     * which the library does.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setTextAlign(Paint.Align.CENTER);
        // With no data, the hole and centre text are still drawn here, while the library shows its
        // no-data text instead.
        if (data != null) {
            List<PieEntry> entries = data.getDataSet().getEntries();
            List<Integer> colors = data.getDataSet().getColors();
            float total = 0;
            for (PieEntry entry : entries) total += entry.getValue();
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float start = 270;
            for (int i = 0; i < entries.size() && total > 0; i++) {
                float sweep = 360 * entries.get(i).getValue() / total;
                paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
                canvas.drawArc(oval, start, sweep, true, paint);
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(entryLabelColor);
                paint.setTextSize(px(entryLabelTextSize));
                canvas.drawText(entries.get(i).getLabel(), cx + (float) Math.cos(middle) * radius * 0.75f,
                        cy + (float) Math.sin(middle) * radius * 0.75f, paint);
                start += sweep;
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(px(centerTextSize));
        canvas.drawText(centerText.toString(), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
