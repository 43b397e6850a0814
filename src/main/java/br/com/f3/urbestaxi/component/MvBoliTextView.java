/*
 * A TextView whose every constructor loads the mvboli font from the app assets and applies it, so
 * the font is used whether the view is created in code or inflated from XML.
 */
package br.com.f3.urbestaxi.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MvBoliTextView extends TextView {

    public MvBoliTextView(Context context) {
        super(context);
        // A new Typeface is created for each instance.
        Typeface mvboli = Typeface.createFromAsset(context.getAssets(), "fonts/mvboli.ttf");
        setTypeface(mvboli);
    }

    public MvBoliTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface mvboli = Typeface.createFromAsset(context.getAssets(), "fonts/mvboli.ttf");
        setTypeface(mvboli);
    }

    public MvBoliTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface mvboli = Typeface.createFromAsset(context.getAssets(), "fonts/mvboli.ttf");
        setTypeface(mvboli);
    }
}
