/*
 * Exercises the edges of updating, scheduling and the screens: an unreachable or unchanged update
 * server, the gap between scheduled checks, rows without a phone, the raw version label, the exit
 * dialog's negative button, and search on the favourites tabs. The update tests write a script
 * with a fixed modification time into a temporary folder and serve it with UpdateServer, stopping
 * the server in finally so a failed step does not leave it running. The tests expect pontos() to
 * be 4 whenever the data was left unchanged.
 */
package br.com.f3.urbestaxi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.PontoInfoActivity;
import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.dao.PontoDAO;
import br.com.f3.urbestaxi.dao.TaxistaDAO;
import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static int pontos() {
        // The false flag gives the full list here, whereas true gives favourites elsewhere, so the
        // size shows whether an update touched the data.
        return new PontoDAO(App.context()).getPontos(false).size();
    }

    @Test
    public void anUnreachableServerOrTheSameVersionLeavesTheData() throws Exception {
        App.runSplash(App.NO_SERVER, new ArrayList<>());
        // An unreachable server leaves localVersion unset.
        assertNull(App.prefs().getString("localVersion", null));
        assertEquals(4, pontos());

        // The returned text is the version the server will report. Storing it as localVersion
        // beforehand makes the check see no change, so the data stays and no notification is
        // posted.
        String version = App.script(folder.getRoot(), UpdateTest.SQL, 1482668430000L);
        App.prefs().edit().putString("localVersion", version).commit();
        // App.url reads back the port the server actually got.
        UpdateServer server = new UpdateServer(folder.getRoot(), 0);
        try {
            App.runSplash(App.url(server), new ArrayList<>());
        } finally {
            server.stop();
        }
        assertEquals(4, pontos());
        assertEquals(0, App.notifications());
    }

    @Test
    public void aScheduledCheckWithinFiveMinutesOfTheLastIsSkipped() throws Exception {
        App.start(App.NO_SERVER);
        // The last check is stamped at now, so the alarm's run falls inside the five-minute gap
        // and a script on a live server is still not applied.
        App.prefs().edit().putLong("lastCheckVersion", System.currentTimeMillis()).commit();
        App.script(folder.getRoot(), UpdateTest.SQL, 1482668430000L);
        UpdateServer server = new UpdateServer(folder.getRoot(), 0);
        App.prefs().edit().putString("updateUrl", App.url(server)).commit();
        try {
            ScheduleTest.fireAlarm();
        } finally {
            server.stop();
        }
        assertEquals(4, pontos());
    }

    @Test
    public void missingPhonesCallNothingAndFavouritesTabsOpenOrCall() {
        MainActivity main = App.start(App.NO_SERVER).get();
        // Row 7 has no phone, so tapping it starts no call.
        shadowOf(App.list(main, R.id.lvi_linhas_todas)).performItemClick(7);
        assertNull(App.call(main));
        // The fourth ponto is passed straight to the detail screen. Its missing phone shows as
        // "--", and the dialer starts nothing.
        Intent info = new Intent(main, PontoInfoActivity.class).putExtra("ponto", new PontoDAO(main).getPontos(false).get(3));
        PontoInfoActivity hospital = Robolectric.buildActivity(PontoInfoActivity.class, info).setup().get();
        assertEquals("--", ((TextView) hospital.findViewById(R.id.tviPonTelefone)).getText().toString());
        hospital.findViewById(R.id.imbDialer).performClick();
        assertNull(App.call(hospital));

        // Rows of the favourite pontos tab open the detail screen, while rows of the taxistas tab
        // dial straight away.
        new PontoDAO(main).updatePonto(2, true);
        new TaxistaDAO(main).updateTaxista("45", true);
        App.selectTab(main, 1);
        shadowOf(App.list(main, R.id.lvi_linhas_favoritas)).performItemClick(0);
        assertEquals(PontoInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        App.selectTab(main, 2);
        shadowOf(App.list(main, R.id.lvi_taxistas)).performItemClick(0);
        assertEquals("tel:15991110045", App.call(main));
    }

    @Test
    public void theVersionLabelShowsOtherTextsAsTheyAreAndNothingWhenNoneIsStored() {
        // With no localVersion the label is empty. A stored text that lacks the form
        // MainScreenTest turns into a "v" label is shown unchanged.
        assertEquals("", ((TextView) App.start(App.NO_SERVER).get().findViewById(R.id.tviVersionName)).getText().toString());
        App.prefs().edit().putString("localVersion", "Tue Aug 30 19:44:58 GMT-03:00 2016").commit();
        // A fresh activity is built because the first one had already filled its label when it was
        // created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Tue Aug 30 19:44:58 GMT-03:00 2016", ((TextView) main.findViewById(R.id.tviVersionName)).getText().toString());
    }

    @Test
    public void naoStaysAndAGrantedCallPermissionIsNotAskedFor() {
        // With CALL_PHONE already granted, no request is recorded, and the exit dialog's negative
        // button leaves the activity running.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = App.start(App.NO_SERVER).get();
        assertNull(shadowOf(main).getLastRequestedPermission());
        main.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
    }

    @Test
    public void searchFiltersTheFavouritesTabs() {
        MainActivity main = App.start(App.NO_SERVER).get();
        new PontoDAO(main).updatePonto(1, true);
        new PontoDAO(main).updatePonto(2, true);
        new TaxistaDAO(main).updateTaxista("31", true);
        new TaxistaDAO(main).updateTaxista("45", true);
        App.selectTab(main, 1);
        ListView pontos = App.list(main, R.id.lvi_linhas_favoritas);
        EditText search = App.openSearch(main);
        // The same search field filters whichever favourites tab is shown. On the taxistas tab,
        // "cobalt" keeps only taxista 45 of the two.
        search.setText("MATRIZ");
        App.waitFor(() -> pontos.getCount() == 1);

        App.selectTab(main, 2);
        ListView taxistas = App.list(main, R.id.lvi_taxistas);
        // The field is fetched again because the page change hid it, and a new tap opens it again.
        search = App.openSearch(main);
        search.setText("cobalt");
        App.waitFor(() -> taxistas.getCount() == 1);
        assertEquals("45", ((TaxistaBean) taxistas.getItemAtPosition(0)).codigo);
        // A last page change with the search still open runs the collapse again. Nothing is
        // asserted beyond that it does not fail.
        App.selectTab(main, 0);
    }
}
