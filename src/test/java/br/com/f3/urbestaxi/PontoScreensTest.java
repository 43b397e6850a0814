/*
 * Covers the ponto detail screen and the taxistas list it opens. Robolectric records started
 * activities without launching them, so each screen is built by hand from the intent the previous
 * screen started. openPonto reaches the detail screen the way a tap does, through a row of the
 * main screen's full list, with the telephony feature declared first.
 */
package br.com.f3.urbestaxi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.PontoInfoActivity;
import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.activities.TaxistaActivity;
import br.com.f3.urbestaxi.component.FavoriteButton;
import br.com.f3.urbestaxi.dao.TaxistaDAO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PontoScreensTest {

    /** The app from its start, with the info screen of the ponto at that row of the "all" list. */
    static PontoInfoActivity openPonto(int row) {
        // Set before the app starts, so every screen built afterwards sees a device with
        // telephony.
        shadowOf(App.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainActivity main = App.start(App.NO_SERVER).get();
        shadowOf(App.list(main, R.id.lvi_linhas_todas)).performItemClick(row);
        // setup runs create through resume, so the screen reads its "ponto" extra just as a real
        // launch would.
        return Robolectric.buildActivity(PontoInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pontoInfoShowsThePontoDialsAndOpensItsTaxistas() {
        PontoInfoActivity info = openPonto(9);
        // The vehicle count appears later than the other fields, so the test waits for it before
        // reading them.
        App.waitFor(() -> text(info, R.id.tviPonQtdVeiculo).equals("(3)"));
        assertEquals("Rodoviária", info.getSupportActionBar().getSubtitle());
        // The seven fields are joined with "|" into one string, so a single comparison shows which
        // field differs.
        assertEquals("Av. Afonso Vergueiro, 1000|Centro|(15) 3211-0001|Digital|R$ 4,50 + R$ 2,80/km|R$ 4,50 + R$ 3,40/km|R$ 32,00/h",
                String.join("|", text(info, R.id.tviPonLocalizacao), text(info, R.id.tviTaxPlaca), text(info, R.id.tviPonTelefone),
                        text(info, R.id.tviTaximetro), text(info, R.id.tviBand1), text(info, R.id.tviBand2), text(info, R.id.tviTempoParado)));

        info.findViewById(R.id.imbDialer).performClick();
        // The dial data carries only the digits of the phone shown on the screen.
        assertEquals("tel:1532110001", App.call(info));
        info.findViewById(R.id.frlTaxistas).performClick();
        Intent taxistas = shadowOf(info).getNextStartedActivity();
        assertEquals(TaxistaActivity.class.getName(), taxistas.getComponent().getClassName());

        // The home item finishes the screen.
        info.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(info.isFinishing());
    }

    @Test
    public void taxistasOfAPontoShowSearchDialStarAndClose() {
        PontoInfoActivity info = openPonto(9);
        info.findViewById(R.id.frlTaxistas).performClick();
        TaxistaActivity taxistas = Robolectric.buildActivity(TaxistaActivity.class, shadowOf(info).getNextStartedActivity()).setup().visible().get();
        // The activity's list uses android.R.id.list, and the expected three rows are the ponto's
        // taxistas.
        ListView list = App.list(taxistas, android.R.id.list);
        assertEquals(3, list.getCount());
        // findViewById on the activity returns the first matching views, so these are the first
        // taxista's name, vehicle and phone.
        assertEquals("Alvará 7|SPIN|(15) 99111-0007", String.join("|", text(taxistas, R.id.tviTaxNome),
                text(taxistas, R.id.tviTaxVeiculo), text(taxistas, R.id.tviTaxTel)));

        // Tapping row 1 dials that taxista directly. Starring row 2 then makes taxista 31 the only
        // stored favourite.
        shadowOf(list).performItemClick(1);
        assertEquals("tel:15991110012", App.call(taxistas));
        ((FavoriteButton) App.row(list, 2).findViewById(R.id.imbRating)).performClick();
        assertEquals("31", new TaxistaDAO(taxistas).getTaxistas(true).get(0).codigo);

        EditText search = App.openSearch(taxistas);
        // One taxista matches "corolla". Empty text brings all three back.
        search.setText("corolla");
        App.waitFor(() -> list.getCount() == 1);
        search.setText("");
        App.waitFor(() -> list.getCount() == 3);

        MenuItem up = new RoboMenuItem(android.R.id.home);
        taxistas.onOptionsItemSelected(up);
        assertTrue(taxistas.isFinishing());
    }
}
