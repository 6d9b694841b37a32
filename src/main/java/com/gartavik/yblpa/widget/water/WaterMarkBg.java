/*
 * Drawable that repeats a block of text labels over a grid turned about the centre of its bounds,
 * in black at low alpha. Grid steps follow from the text size and the widest label. The grid spans
 * from minus to plus the diagonal on both axes.
 */
package com.gartavik.yblpa.widget.water;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Watermark background: the labels, one per line, repeated across the bounds and turned by the
 * given degrees, at fontSize sp.
 */
public class WaterMarkBg extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degrees;

    public WaterMarkBg(Context context, List<String> labels, int degrees, int fontSize) {
        this.labels = labels;
        this.degrees = degrees;
        // ARGB colour: black with alpha 0x22 out of 0xFF, so the labels stay faint.
        paint.setColor(0x22000000);
        paint.setTextSize(fontSize * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        // Line spacing is 1.4 times the text size. For example, 14sp at density 3 is 42px, which
        // gives 58.8px lines.
        float lineHeight = paint.getTextSize() * 1.4f;
        float blockWidth = 0;
        for (String label : labels) {
            blockWidth = Math.max(blockWidth, paint.measureText(label));
        }
        // The horizontal gap is two line heights beyond the widest label. Vertically, each block
        // leaves two empty lines, so three labels step by five line heights.
        float stepX = blockWidth + lineHeight * 2;
        float stepY = lineHeight * (labels.size() + 2);
        canvas.save();
        canvas.rotate(degrees, width / 2f, height / 2f);
        // The rotated grid covers the diagonal, so no corner is left bare.
        int diagonal = (int) Math.hypot(width, height);
        for (float y = -diagonal; y < diagonal; y += stepY) {
            for (float x = -diagonal; x < diagonal; x += stepX) {
                for (int i = 0; i < labels.size(); i++) {
                    // The y value is the text baseline, so each label in the block sits one line
                    // below the one before.
                    canvas.drawText(labels.get(i), x, y + i * lineHeight, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the 0x22 alpha set in the constructor rather than scaling it.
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
