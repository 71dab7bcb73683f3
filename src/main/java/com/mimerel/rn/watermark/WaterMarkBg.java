/*
 * A Drawable that repeats a text label in a grid across whatever bounds it is given. Sizes are
 * converted to pixels once in the constructor, and the grid is recomputed on every draw. Alpha and
 * the color filter go straight to the one Paint.
 */
package com.mimerel.rn.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Tiles the text over its bounds, each copy rotated by the given degrees about its own centre.
 * The font size is in sp and the spaces between copies in dp.
 */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int degrees;
    private final float horSpace;
    private final float verSpace;

    public WaterMarkBg(Context context, String text, int degrees, int fontSize, String rgbColor,
                       int horSpace, int verSpace) {
        // A null text becomes empty, so measureText and drawText never get null. An empty label
        // still walks the grid but draws nothing visible.
        this.text = text == null ? "" : text;
        this.degrees = degrees;
        this.horSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horSpace,
                context.getResources().getDisplayMetrics());
        this.verSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verSpace,
                context.getResources().getDisplayMetrics());
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse, so
        // a bad color fails at construction rather than at draw time.
        paint.setColor(Color.parseColor(rgbColor));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float textWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so with ascent -30 and descent 8 the text box is 38 px tall.
        float textHeight = metrics.descent - metrics.ascent;
        // The one-pixel floor keeps both loops advancing even when text size plus spacing is zero
        // or negative. For example, a 120 px label with 24 px spacing steps 144 px.
        float stepX = Math.max(1, textWidth + horSpace);
        float stepY = Math.max(1, textHeight + verSpace);
        for (float y = bounds.top; y < bounds.bottom; y += stepY) {
            for (float x = bounds.left; x < bounds.right; x += stepX) {
                canvas.save();
                // Each copy turns about the centre of its own text box, not the canvas origin.
                // save and restore undo the rotation before the next copy is drawn.
                canvas.rotate(degrees, x + textWidth / 2, y + textHeight / 2);
                // drawText takes the baseline, so subtracting the negative ascent puts the top of
                // the glyphs at y.
                canvas.drawText(text, x, y - metrics.ascent, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
