/*
 * An image button that shows one of two rating drawables as its background, chosen by a selection
 * flag set through setSelected, and carries an optional string id read from the FavoriteButton XML
 * attribute.
 */
package br.com.f3.urbestaxi.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import br.com.f3.urbestaxi.activities.R;

public class FavoriteButton extends AppCompatImageButton {

    private boolean selected;

    /**
     * Optional id that stays null when the view is built in code or the XML attribute is absent.
     */
    private String fav_id;

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public FavoriteButton(final Context context) {
        super(context);
    }

    public FavoriteButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is the first attribute of the FavoriteButton styleable, and getString returns
        // null when it is not set.
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FavoriteButton);
        final CharSequence fav_id = arr.getString(0);
        if (fav_id != null) {
            this.fav_id = fav_id.toString();
        }
        // Recycling hands the TypedArray back to the shared pool, so it must come after the last
        // read.
        arr.recycle();
    }

    public FavoriteButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
        changeResource();
    }

    public void changeResource(){
        // Clears any bitmap so only the background drawable chosen below is visible.
        this.setImageBitmap(null);

        if (selected) {
            this.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_rating_important_light));
        } else {
            this.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_rating_not_important_light));
        }

        // the state is flipped after the drawable has been applied
        selected = !selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
