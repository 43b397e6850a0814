/*
 * Checks two custom views under Robolectric: the star button inside a row of the main screen's
 * full list, and the text view in the splash's switcher. The first test needs App.start, which
 * runs the splash against an address where nothing listens before MainActivity loads its first
 * list.
 */
package br.com.f3.urbestaxi;

import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.activities.SplashActivity;
import br.com.f3.urbestaxi.component.FavoriteButton;
import br.com.f3.urbestaxi.component.MvBoliTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void favoriteButtonReadsItsIdFromXmlAndShowsTwoStates() {
        MainActivity main = App.start(App.NO_SERVER).get();
        // Row 9 of the full list is a ponto row, and the test expects its star to flip from the
        // not-important to the important drawable on one tap.
        FavoriteButton star = App.row(App.list(main, R.id.lvi_linhas_todas), 9).findViewById(R.id.imbRating);
        assertEquals("ponto", star.getFav_id());
        assertEquals(R.mipmap.ic_rating_not_important_light, shadowOf(star.getBackground()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.mipmap.ic_rating_important_light, shadowOf(star.getBackground()).getCreatedFromResId());
    }

    @Test
    public void mvBoliTextViewUsesItsAssetFont() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Child 1 of the switcher is taken as the title. Comparing with Typeface.DEFAULT only
        // shows that some other typeface was set, not which one.
        TextView title = (TextView) ((ViewSwitcher) splash.findViewById(R.id.imageSwitcher1)).getChildAt(1);
        assertTrue(title instanceof MvBoliTextView);
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
    }
}
