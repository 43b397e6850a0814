/*
 * Shows the taxi drivers of the PontoBean passed in the launching intent, loading them with
 * TaxistaTask off the UI thread and binding them through TaxistaAdapter. The search item in the
 * action bar starts a SearchTaxista on every text change. That task reloads the stand's drivers
 * and refills the existing adapter with those whose name plus vehicle contains the query, ignoring
 * case. Tapping a row dials the driver's first phone number, and onFavoriteClick2 saves a favorite
 * toggle using the button tag "codigo|tipo". SearchTaxista reuses the adapter that TaxistaTask
 * installs, so a search only works once the first load has finished.
 */
package br.com.f3.urbestaxi.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.f3.urbestaxi.adapter.TaxistaAdapter;
import br.com.f3.urbestaxi.bean.Constants;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.component.FavoriteButton;
import br.com.f3.urbestaxi.dao.TaxistaDAO;
import br.com.f3.urbestaxi.facade.TaxistaFacade;

import java.util.ArrayList;
import java.util.List;

public class TaxistaActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ProgressBar pgbWait;
    ListView lviTaxistas;
    PontoBean ponto;
    EditText texSearch = null;

    /* Lifecycle */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pgbWait = (ProgressBar) findViewById(R.id.pgbWait);
        // The extras must hold a serializable PontoBean under the key "ponto"; without it,
        // getExtras() or the cast fails before any list is built.
        ponto = (PontoBean) getIntent().getExtras().getSerializable("ponto");
        getSupportActionBar().setSubtitle(ponto.descricao);
        lviTaxistas = (ListView) findViewById(android.R.id.list);
        lviTaxistas.setOnItemClickListener(this);

        TaxistaTask t = new TaxistaTask();
        // The list stays empty, with the progress bar shown, until onPostExecute installs the
        // adapter.
        t.execute(ponto);
    }

    /**
     * Fills the taxistas field of the given PontoBean in the background and returns that same
     * object, so the activity's ponto field ends up holding the loaded list too.
     */
    class TaxistaTask extends AsyncTask<PontoBean, Void, PontoBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pgbWait.setVisibility(View.VISIBLE);
        }

        @Override
        protected PontoBean doInBackground(PontoBean... params) {
            TaxistaFacade f = new TaxistaFacade(TaxistaActivity.this);
            PontoBean p = params[0];
            p.taxistas = f.getTaxistas(p.codigo);

            return p;
        }

        @Override
        protected void onPostExecute(PontoBean p) {
            super.onPostExecute(p);
            // A resource id of 0 is passed because TaxistaAdapter inflates its own row layout in
            // getView.
            TaxistaAdapter a = new TaxistaAdapter(TaxistaActivity.this, 0, p.taxistas);
            lviTaxistas.setAdapter(a);
            pgbWait.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the only item added here, which is why getItem(0) below reaches it.
        menu.add(0, Constants.OPTION_MENU_SEARCH, 0, getText(R.string.option_menu_search)).setIcon(R.mipmap.ic_action_search_light)
                .setActionView(R.layout.collapsible_edittext)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        menu.getItem(0).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            // The service is looked up once, when the listener is created; the null checks below
            // skip keyboard handling if it is missing.
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                texSearch = (EditText) item.getActionView().findViewById(R.id.texSearch);
                texSearch.requestFocus();
                if (m != null) {
                    m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                texSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        SearchTaxista search = new SearchTaxista();
                        // An empty field runs the task with no argument, which restores the full
                        // list instead of filtering by an empty query.
                        if (editable.length() == 0) {
                            search.execute();
                        } else {
                            // The current text is copied into a plain String, so the task gets a
                            // snapshot of the query rather than the live Editable.
                            char[] c = new char[editable.length()];
                            editable.getChars(0, editable.length(), c, 0);
                            search.execute(String.valueOf(c));
                        }
                    }
                });

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                if (m != null) {
                    // texSearch is assigned on expand, so collapsing depends on an earlier expand.
                    m.hideSoftInputFromWindow(texSearch.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

	/* Listeners */

    /**
     * Telefona para o taxista selecionado
     */
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Rows hold TaxistaBean items, so the position maps straight to a driver; call ignores
        // missing or placeholder numbers.
        TaxistaBean t = (TaxistaBean) l.getItemAtPosition(position);
        TaxistaActivity.this.call(t.getFone1());
    }

    /**
     * Expects a FavoriteButton whose tag is "codigo|tipo" as set by the adapters, for example
     * "42|0". tag[0] and the button's current selected state go to TaxistaDAO, and then the button
     * updates its image.
     */
    public void onFavoriteClick2(View v) {
        FavoriteButton b = (FavoriteButton) v;
        String[] tag = v.getTag().toString().split("\\|");
        Integer.parseInt(tag[1]);
        TaxistaDAO dao = new TaxistaDAO(this);
        dao.updateTaxista(tag[0], b.isSelected());
        b.changeResource();
    }

	/* Util */

    private void call(String phone) {
        // Treats null, "--" and the empty string as no number, so nothing happens.
        if (phone == null || phone.equals("--") || phone.equals("")) {
            return;
        }
        // Strips every non-digit before the tel: URI is built; for example, "(51) 3333-4444"
        // becomes "5133334444".
        phone = phone.replaceAll("[^0-9]", "");
        Uri uri = Uri.parse("tel:" + phone);
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission.
        Intent i = new Intent(Intent.ACTION_CALL, uri);
        startActivity(i);
    }

    //Search
    class SearchTaxista extends AsyncTask<String, Void, List<TaxistaBean>> {
        /**
         * Each text change creates a new task, because an AsyncTask instance can be executed only
         * once.
         */
        TaxistaFacade taxistaFacade = new TaxistaFacade(TaxistaActivity.this);
        List<TaxistaBean> taxistas = null;
        ListView listView = null;
        ArrayAdapter<TaxistaBean> adapter = null;

        @Override
        protected List<TaxistaBean> doInBackground(String... params) {
            // Reloads the stand's drivers from the facade on every search instead of filtering
            // what is shown, so each query starts from the full set.
            taxistas = taxistaFacade.getTaxistas(ponto.codigo);
            listView = (ListView) findViewById(android.R.id.list);
            adapter = ((ArrayAdapter<TaxistaBean>) listView.getAdapter());

            List<TaxistaBean> result = new ArrayList<>();
            if (params.length > 0) {
                for (int i = 0; i < taxistas.size(); i++) {
                    // Matching runs on the name and vehicle joined and upper-cased; for example,
                    // "JOAO" and "GOL" give "JOAOGOL", so the query "ogo" matches across the join.
                    if (taxistas.get(i).nome.toUpperCase().concat(taxistas.get(i).veiculo.toUpperCase()).contains(params[0].toUpperCase())) {
                        result.add(taxistas.get(i));
                    }
                }
            } else {
                result = taxistas;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<TaxistaBean> taxistas) {
            // Refills in place the adapter found in doInBackground; clear and add notify the
            // ListView by default.
            adapter.clear();
            for (TaxistaBean p : taxistas) {
                adapter.add(p);
            }
        }
    }
}
