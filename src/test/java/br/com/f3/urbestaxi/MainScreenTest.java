/*
 * Drives MainActivity through App.start, so each test begins after the splash has handed over and
 * the full list has rows. Favourites are written directly through PontoDAO and TaxistaDAO, and
 * then App.selectTab switches pages so the favourites and taxistas lists reload from that stored
 * state. Search text goes in through the action bar field. Results are awaited with App.waitFor
 * because filtering is asynchronous, as the captured AsyncTask executor in one test shows. Row
 * positions refer to the data the app loads: the full list has 13 rows.
 */
package br.com.f3.urbestaxi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.PontoInfoActivity;
import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.component.FavoriteButton;
import br.com.f3.urbestaxi.dao.PontoDAO;
import br.com.f3.urbestaxi.dao.TaxistaDAO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void versionLabelAndEachTabsListLoadWhenShown() {
        // This must be stored before start, because the label is filled as the screen is built.
        // The expected label is "v" followed by the year, day, month, hour, minute and second of
        // this text.
        App.prefs().edit()
                .putString("localVersion", "Tue Aug 30 19:44:58 BRST 2016").commit();
        MainActivity main = App.start(App.NO_SERVER).get();
        assertEquals("v20163008194458", ((TextView) main.findViewById(R.id.tviVersionName)).getText().toString());

        // The favourites are stored before the page changes. The favourites tab is then expected
        // to show ponto 2 first, and the taxistas tab one entry.
        new PontoDAO(main).updatePonto(2, true);
        new TaxistaDAO(main).updateTaxista("45", true);
        App.selectTab(main, 1);
        assertEquals("Praça da Matriz", ((PontoBean) App.list(main, R.id.lvi_linhas_favoritas).getItemAtPosition(0)).descricao);
        App.selectTab(main, 2);
        assertEquals(1, App.list(main, R.id.lvi_taxistas).getCount());
    }

    @Test
    public void tappingARowOpensThePontoOrCallsItsPhone() {
        MainActivity main = App.start(App.NO_SERVER).get();
        ListView all = App.list(main, R.id.lvi_linhas_todas);

        // Row 9 is a ponto, so tapping it opens PontoInfoActivity with the bean as its "ponto"
        // extra. Rows 4 and 1 dial directly, and row 0 starts nothing.
        shadowOf(all).performItemClick(9);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(PontoInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Rodoviária", ((PontoBean) info.getSerializableExtra("ponto")).descricao);

        shadowOf(all).performItemClick(4);
        assertEquals("tel:15991110012", App.call(main));
        shadowOf(all).performItemClick(1);
        assertEquals("tel:1532221000", App.call(main));
        shadowOf(all).performItemClick(0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchFiltersTheShownTabEmptyTextRestoresItAndAPageChangeCollapsesIt() {
        MainActivity main = App.start(App.NO_SERVER).get();
        EditText search = App.openSearch(main);
        search.setText("vergueiro");
        // The filter looks beyond the title: "vergueiro" finds the Rodoviária row. Further down,
        // "MATRIZ" in capitals still finds one row, so case is ignored.
        App.waitFor(() -> App.list(main, R.id.lvi_linhas_todas).getCount() == 1);
        assertEquals("Rodoviária", ((PontoBean) App.list(main, R.id.lvi_linhas_todas).getItemAtPosition(0)).descricao);
        search.setText("");
        // Empty text brings back all 13 rows instead of matching none.
        App.waitFor(() -> App.list(main, R.id.lvi_linhas_todas).getCount() == 13);
        search.setText("MATRIZ");
        App.waitFor(() -> App.list(main, R.id.lvi_linhas_todas).getCount() == 1);

        // Changing the page hides the search field and empties it, so the new tab opens
        // unfiltered.
        App.selectTab(main, 1);
        assertFalse(search.isShown());
        assertEquals("", search.getText().toString());
    }

    @Test
    public void aSearchStillQueuedWhenTheTaxistasTabOpensDoesNotCrash() {
        MainActivity main = App.start(App.NO_SERVER).get();
        List<Runnable> queued = new ArrayList<>();
        // Filter tasks are captured instead of run, so the search begun on the first tab is still
        // pending when the taxistas tab opens. Running them afterwards, idling after each one,
        // checks that a late result does not crash and leaves zero rows there.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        App.openSearch(main).setText("MATRIZ");
        App.selectTab(main, 2);
        while (!queued.isEmpty()) {
            queued.remove(0).run();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, App.list(main, R.id.lvi_taxistas).getCount());
    }

    @Test
    public void afterARotationWithTheSearchOpenAPageChangeShowsTheNewTab() {
        ActivityController<MainActivity> controller = App.start(App.NO_SERVER);
        App.openSearch(controller.get()).setText("MATRIZ");
        // The favourite is stored before recreate, so the rebuilt activity's favourites tab has a
        // row to show after a search was left open across the rotation.
        new PontoDAO(controller.get()).updatePonto(2, true);
        MainActivity main = controller.recreate().get();
        App.selectTab(main, 1);
        assertEquals(1, App.list(main, R.id.lvi_linhas_favoritas).getCount());
    }

    @Test
    public void starsStoreTheFavouriteFlipAndTheFavouritesTabsFollow() {
        MainActivity main = App.start(App.NO_SERVER).get();
        FavoriteButton ponto = App.row(App.list(main, R.id.lvi_linhas_todas), 9).findViewById(R.id.imbRating);
        FavoriteButton taxista = App.row(App.list(main, R.id.lvi_linhas_todas), 4).findViewById(R.id.imbRating);
        // The state is read before the tap, so the check holds whatever the star showed at start.
        boolean before = ponto.isSelected();
        ponto.performClick();
        taxista.performClick();
        // Row 9's star stores ponto 1 and row 4's star stores taxista 12, which ties those
        // full-list rows to these ids.
        assertTrue(new PontoDAO(main).isFavorito(1));
        assertTrue(new TaxistaDAO(main).getTaxistas(true).get(0).codigo.equals("12"));
        assertFalse(before == ponto.isSelected());

        App.selectTab(main, 1);
        assertEquals(1, App.list(main, R.id.lvi_linhas_favoritas).getCount());
        App.selectTab(main, 2);
        ListView taxistas = App.list(main, R.id.lvi_taxistas);
        assertEquals(1, taxistas.getCount());
        // Unstarring from the taxistas tab writes straight to storage, leaving no favourite
        // taxista.
        App.row(taxistas, 0).findViewById(R.id.imbRating).performClick();
        assertTrue(new TaxistaDAO(main).getTaxistas(true).isEmpty());
    }

    @Test
    public void backAsksAndSimCloses() {
        MainActivity main = App.start(App.NO_SERVER).get();
        // Back does not finish at once. It shows a confirmation, and the positive button finishes
        // the activity once the looper runs.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Deseja sair do aplicativo?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void callPhoneIsRequestedAtStart() {
        MainActivity main = App.start(App.NO_SERVER).get();
        // CALL_PHONE is not granted here. App.start's loop has already drained the started
        // intents, and the last recorded request must name only that permission.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
