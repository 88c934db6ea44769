// Stand-in for the colour picker view of com.rarepebble:colorpicker, which Maven Central does not serve
// here. It holds one colour: the upper part shows the hues from left to right, paler towards the top
// and darker towards the bottom, and a touch there picks that colour; the strip below shows it.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint paint = new Paint();
    private int color = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    private int fieldHeight() {
        return getHeight() * 3 / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = fieldHeight();
        paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(new LinearGradient(0, 0, 0, h, new int[] {Color.WHITE, 0x00FFFFFF, Color.TRANSPARENT, Color.BLACK}, new float[] {0, 0.5f, 0.5f, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        paint.setColor(color);
        canvas.drawRect(0, h, w, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
        float y = event.getY();
        if (y <= fieldHeight() && fieldHeight() > 0 && getWidth() > 0) {
            float half = Math.max(0, y) * 2 / fieldHeight();
            // Colours picked here are always opaque, whereas the library's picker also offers an
            // alpha slider.
            setColor(Color.HSVToColor(new float[] {360f * x / getWidth(), Math.min(half, 1), Math.min(2 - half, 1)}));
        }
        return true;
    }
}
