/*
 * Custom view that draws progress as a pill-shaped bar. It draws a translucent fill whose width is
 * current/total of the outline, then the stroked outline over it, then centred text. Colours and
 * the completion text come from the SaleProgressView attributes. setTotalAndCurrentCount stores
 * new counts and asks for a redraw.
 */
package com.gartavik.yblpa.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gartavik.yblpa.R;

/**
 * The download's progress bar: a rounded outline in sideColor, filled to current/total, with the
 * percentage (or overText once complete) in textColor.
 */
public class DownProgressView extends View {
    private final Paint sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String overText;
    private int total = 100;
    private int current = 0;

    public DownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SaleProgressView);
        // The defaults are blue for the outline and fill, black for the text, and "100%" for the
        // completion text.
        int sideColor = a.getColor(R.styleable.SaleProgressView_sideColor, Color.BLUE);
        textPaint.setColor(a.getColor(R.styleable.SaleProgressView_textColor, Color.BLACK));
        String text = a.getString(R.styleable.SaleProgressView_overText);
        overText = text == null ? "100%" : text;
        a.recycle();
        sidePaint.setColor(sideColor);
        sidePaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke converted to pixels, for example 6px at density 3.
        sidePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        fillPaint.setColor(sideColor);
        // Set after setColor because setColor also sets the alpha. In this order the fill is
        // sideColor at about half opacity.
        fillPaint.setAlpha(0x80);
        // 14sp, so the text size follows the user's font scale.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * May be called from the download's worker thread, hence postInvalidate.
     */
    public void setTotalAndCurrentCount(int total, int current) {
        this.total = total;
        // Clamping keeps the fill inside the outline and makes the text switch to overText once
        // current reaches total.
        this.current = Math.min(current, total);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke straddles its path, so insetting by the full width keeps it inside the view.
        float inset = sidePaint.getStrokeWidth();
        // A radius of half the height rounds the ends fully.
        float radius = getHeight() / 2f;
        RectF outline = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(new RectF(outline.left, outline.top,
                outline.left + outline.width() * current / total, outline.bottom), radius, radius, fillPaint);
        canvas.drawRoundRect(outline, radius, radius, sidePaint);
        // Integer division truncates, so 2 of 3 shows "66%".
        String text = current >= total ? overText : current * 100 / total + "%";
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centred vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
