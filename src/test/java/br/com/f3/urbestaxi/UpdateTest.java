/*
 * Drives the splash screen against a local UpdateServer that serves the newest SQL script in a
 * temporary folder, then inspects what the run left behind. The successful update must report its
 * progress, store its version, add the new ponto, keep an earlier favourite, label the version and
 * post a notification that opens MainActivity. A script with a failing statement must leave no
 * version and no new rows.
 */
package br.com.f3.urbestaxi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.dao.PontoDAO;
import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clears every favourite flag and inserts ponto 5, so the first test shows favourites survive
     * even a statement that resets them.
     */
    static final String SQL = "UPDATE PONTOS SET PON_FAVORITO = '0';\n"
            + "INSERT INTO PONTOS VALUES (5, '11', 'Terminal São João', 'Av. Norte, 5', NULL, NULL, '0', NULL, NULL, NULL, NULL);\n";

    @Test
    public void aNewerVersionIsAppliedKeepingTheFavouritesAndNotified() throws Exception {
        // A first run without a server gives the baseline that the update is later compared
        // against.
        App.runSplash(App.NO_SERVER, new ArrayList<>());
        new PontoDAO(App.context()).updatePonto(2, true);

        // The server reports the newest .sql file's modification time as the version.
        String version = App.script(folder.getRoot(), SQL, 1482668430000L);
        // Port 0 asks the system for any free port, which getPort reads back.
        UpdateServer server = new UpdateServer(folder.getRoot(), 0);
        List<String> messages = new ArrayList<>();
        Intent next;
        try {
            next = App.runSplash(App.url(server), messages);
        } finally {
            // Stopping in finally frees the port even when the splash run throws.
            server.stop();
        }
        assertTrue(messages.toString(), messages.contains("Baixando nova versão… 100%"));
        // The database-updated message must be the second to last one reported.
        assertEquals("Base de dados atualizada", messages.get(messages.size() - 2));
        assertEquals(version, App.prefs().getString("localVersion", null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ListView all = App.list(main, R.id.lvi_linhas_todas);
        // The inserted ponto shows up as the last list item.
        assertEquals("Terminal São João", ((PontoBean) all.getItemAtPosition(all.getCount() - 1)).descricao);
        assertTrue(new PontoDAO(main).isFavorito(2));
        // The label is a leading v plus the script's time in year, day, month, hour, minute,
        // second order.
        assertEquals("v" + new SimpleDateFormat("yyyyddMMHHmmss").format(new Date(1482668430000L)),
                ((TextView) main.findViewById(R.id.tviVersionName)).getText().toString());

        Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anUpdateWithAFailingStatementIsRolledBackAndItsVersionNotKept() throws Exception {
        App.runSplash(App.NO_SERVER, new ArrayList<>());
        int pontos = new PontoDAO(App.context()).getPontos(false).size();

        // The failing statement runs after the valid ones, so their effects must be undone too.
        App.script(folder.getRoot(), SQL + "INSERT INTO NO_SUCH_TABLE VALUES (1);\n", 1482668430000L);
        UpdateServer server = new UpdateServer(folder.getRoot(), 0);
        List<String> messages = new ArrayList<>();
        try {
            App.runSplash(App.url(server), messages);
        } finally {
            server.stop();
        }
        assertFalse(messages.toString(), messages.contains("Base de dados atualizada"));
        assertNull(App.prefs().getString("localVersion", null));
        // An unchanged count shows the insert of ponto 5 was rolled back.
        assertEquals(pontos, new PontoDAO(App.context()).getPontos(false).size());
    }
}
