/*
 * Starts the app with no update server and checks that the main screen comes up with three
 * action-bar tabs. It also checks that the all-lines list holds the bundled data, grouped under
 * separators in a fixed order, and is on screen.
 */
package br.com.f3.urbestaxi;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.bean.CooperativaBean;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.bean.Separator;
import br.com.f3.urbestaxi.bean.TaxistaBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToTheTabbedScreenWithTheBundledData() {
        MainActivity main = App.start(App.NO_SERVER).get();
        assertEquals(3, main.getSupportActionBar().getTabCount());
        ListAdapter list = ((ListView) main.findViewById(R.id.lvi_linhas_todas)).getAdapter();

        // cooperativas, adapted, hybrid, pontos (by number), each under its separator
        String shape = "";
        // Builds a compact signature of the list: "|" for a Separator, "c" for a CooperativaBean,
        // a PontoBean's ordem plus a space, and "t" plus tipo for any other item, which is cast to
        // TaxistaBean.
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItem(i);
            shape += o instanceof Separator ? "|" : o instanceof CooperativaBean ? "c"
                    : o instanceof PontoBean ? ((PontoBean) o).ordem + " " : "t" + ((TaxistaBean) o).tipo;
        }
        // Two cooperativas, one taxista of tipo 1, two of tipo 2, then pontos in numeric order 1,
        // 2, 9, 10; text order would put 10 before 2.
        assertEquals("|cc|t1|t2t2|1 2 9 10 ", shape);
        assertTrue(main.findViewById(R.id.lvi_linhas_todas).isShown());
    }
}
