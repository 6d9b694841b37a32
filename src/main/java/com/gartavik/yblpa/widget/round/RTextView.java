/*
 * TextView whose background is a StateListDrawable holding two rounded GradientDrawables, built
 * once from XML attributes. Without attributes it is gray, dark gray while pressed, with square
 * corners.
 */
package com.gartavik.yblpa.widget.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.gartavik.yblpa.R;

/**
 * A button-like TextView that draws its own rounded background, one colour when normal and one
 * when pressed (attributes background_normal, background_pressed, corner_radius).
 */
public class RTextView extends AppCompatTextView {

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RTextView);
        float radius = a.getDimension(R.styleable.RTextView_corner_radius, 0);
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches. The empty state set matches every
        // state, so the pressed entry must be added before it or the pressed colour would never
        // show.
        background.addState(new int[]{android.R.attr.state_pressed},
                rounded(a.getColor(R.styleable.RTextView_background_pressed, Color.DKGRAY), radius));
        background.addState(new int[]{},
                rounded(a.getColor(R.styleable.RTextView_background_normal, Color.GRAY), radius));
        a.recycle();
        setBackground(background);
        // Needed so a touch puts the view in the pressed state even when no click listener is set.
        setClickable(true);
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
