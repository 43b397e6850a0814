/*
 * Builds the app's main screen: a version label taken from a stored preference, three action-bar
 * tabs backed by a ViewPager (all pontos, favourite pontos, favourite taxistas), and a collapsible
 * search box that filters the list on the selected tab. SectionsPagerAdapter keeps tabs and pages
 * in step both ways and records each page's fragment by position, so search and tab changes can
 * call update() on it. Non-empty search text starts a Search or SearchTaxista AsyncTask, which
 * reloads rows through a facade, keeps those containing the text in any letter case, and refills
 * the list's adapter. Favourite buttons route to onFavoriteClick or onFavoriteClick2, which write
 * the new state through a DAO and then refresh a list. The search item and its EditText are stored
 * when the box expands and are read later by onPageSelected.
 */
package br.com.f3.urbestaxi.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.f3.urbestaxi.adapter.PontoAdapter;
import br.com.f3.urbestaxi.adapter.PontoAdapterSource;
import br.com.f3.urbestaxi.bean.Constants;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.bo.autoupdate.SampleAlarmReceiver;
import br.com.f3.urbestaxi.component.FavoriteButton;
import br.com.f3.urbestaxi.dao.PontoDAO;
import br.com.f3.urbestaxi.dao.TaxistaDAO;
import br.com.f3.urbestaxi.facade.PontoFacade;
import br.com.f3.urbestaxi.facade.TaxistaFacade;
import br.com.f3.urbestaxi.fragment.PontosFavoritosFragment;
import br.com.f3.urbestaxi.fragment.PontosTodosFragment;
import br.com.f3.urbestaxi.fragment.TaxistasFavoritosFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    private ActionBar               bar;
    /**
     * Search menu item, stored on first expand; it stays null until then, which is why
     * onPageSelected tests it before collapsing.
     */
    private MenuItem                menuItem;
    private SectionsPagerAdapter    mSectionsPagerAdapter;
    /**
     * Assigned only when the search text is cleared while tab 0 is selected.
     */
    private PontosTodosFragment     pontosTodosFragment;
    /**
     * EditText inside the search action view, looked up again on every expand; collapse and
     * page-change handlers assume an expand has already happened.
     */
    private EditText                texSearch = null;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    /**
     * Step order matters: bar is assigned before pagerInit because pagerInit creates its tabs from
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Empty default means no stored version, so the label is left blank and no parsing is
        // attempted.
        String localVersion = getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE)
                .getString("localVersion","");
        ((TextView) findViewById(R.id.tviVersionName)).setText(localVersion);

        if (!localVersion.isEmpty()) {
            // The pattern follows the layout of Date.toString() with the zone fixed to the literal
            // BRST. "Tue Jan 05 14:30:00 BRST 2016" becomes "v20160501143000", with the day
            // written before the month.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'BRST' yyyy", Locale.ENGLISH);
            try {
                Date strDate = sdf.parse(localVersion);
                ((TextView) findViewById(R.id.tviVersionName)).setText(
                        "v".concat(new SimpleDateFormat("yyyyddMMHHmmss", Locale.ENGLISH)
                                .format(strDate))
                );
            } catch (Exception e) {
                // On a parse failure the label keeps the raw stored string set just above.
                Log.e("F3-URBES", e.getMessage());
            }
        }

        // Set up the action bar.
        bar = getSupportActionBar();
        // Tabs added in pagerInit are shown only in tab navigation mode.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.setLogo(R.mipmap.ic_acb_icon);
        bar.setDisplayUseLogoEnabled(true);
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.backgroud_grey)));

        pagerInit();

        // Asks for the phone-call permission on every creation where it is not yet granted.
        checkPermission();

        // Registers the SampleAlarmReceiver alarm each time the activity is created.
        new SampleAlarmReceiver().setAlarm(this);
    }

    /**
     * The order of the three addTab calls fixes positions 0, 1 and 2. afterTextChanged,
     * onTabSelected and Search all switch on those positions.
     */
    private void pagerInit() {
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);

        mSectionsPagerAdapter = new SectionsPagerAdapter(this, mViewPager);
        // Each tab passes null arguments, so its fragment is created with no arguments bundle.
        mSectionsPagerAdapter.addTab(bar.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_ponto)),
                PontosTodosFragment.class, null);
        mSectionsPagerAdapter.addTab(bar.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_ponto_favorito)),
                PontosFavoritosFragment.class, null);
        mSectionsPagerAdapter.addTab(bar.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_taxi_favorito)),
                TaxistasFavoritosFragment.class, null);

        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

     @Override
     public void onBackPressed() {
         // Choosing "no" only dismisses the dialog, since its listener is null. Choosing "yes"
         // finishes the activity.
         new AlertDialog.Builder(this)
                 .setIcon(android.R.drawable.ic_dialog_alert)
                 .setTitle( getString(R.string.confirmacao) )
                 .setMessage( getString(R.string.confirmacao_sair) )
                 .setNegativeButton( getString(R.string.nao), null)
                 .setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {

                     @Override
                     public void onClick(DialogInterface arg0, int arg1) {
                         MainActivity.this.finish();
                     }
                 }).show();
     }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // COLLAPSE_ACTION_VIEW shows only the icon until it is tapped, then expands the
        // collapsible_edittext layout in place.
        menu.add(0, Constants.OPTION_MENU_SEARCH, 0, getText(R.string.option_menu_search))
            .setIcon( R.mipmap.ic_action_search_light)
            .setActionView( R.layout.collapsible_edittext )
            .setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS |
                              MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // Index 0 is the search item added just above, the only item this method adds.
        menu.getItem(0).setOnActionExpandListener( new MenuItem.OnActionExpandListener() {

            // The keyboard service is fetched once, when the listener is created, and shared by
            // expand and collapse.
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Kept so that a page change can later collapse the search box.
                menuItem = item;

                texSearch = (EditText) item.getActionView().findViewById(R.id.texSearch);
                texSearch.requestFocus();
                texSearch.setTextColor(getResources().getColor(R.color.text_grey_2));
                texSearch.setHintTextColor(getResources().getColor(R.color.linha_info_item_border));

                if (m != null)
                    m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

                // Reacts once typing settles. Empty text restores the current tab's list; other
                // text starts a background filter.
                texSearch.addTextChangedListener(
                        new TextWatcher() {

                            @Override
                            public void afterTextChanged(Editable s) {

                                // The tab is read when the text changes. Positions follow the
                                // order set in pagerInit.
                                switch (getSupportActionBar().getSelectedTab().getPosition()) {
                                    case 0:
                                        // Empty text reloads the tab through its fragment. If the
                                        // page was never created, getFragment returns null and the
                                        // resulting exception is caught and ignored.
                                        if (s.length()==0) {
                                            try {
                                                pontosTodosFragment = ((PontosTodosFragment) mSectionsPagerAdapter.getFragment(0));
                                                pontosTodosFragment.update();
                                            } catch (Exception e) { }
                                        } else {
                                            // Copies the Editable into a fresh String, so the task
                                            // gets a fixed snapshot of the query.
                                            char[] chars = new char[s.length()];
                                            s.getChars(0, s.length(), chars, 0);
                                            // Search picks the favourite or full ponto list from
                                            // the tab selected when it runs.
                                            new Search().execute(String.valueOf(chars));
                                        }
                                        break;
                                    case 1:
                                        if (s.length()==0) {
                                              try {
                                                   ((PontosFavoritosFragment) mSectionsPagerAdapter.getFragment(1)).update();
                                              } catch (Exception e) { }
                                        } else {
                                            char[] chars = new char[s.length()];
                                            s.getChars(0, s.length(), chars, 0);
                                            new Search().execute(String.valueOf(chars));
                                        }
                                        break;
                                    case 2:
                                        if (s.length()==0) {
                                            try {
                                                ((TaxistasFavoritosFragment) mSectionsPagerAdapter.getFragment(2)).update();
                                            } catch (Exception e) { }
                                        } else {
                                            char[] chars = new char[s.length()];
                                            s.getChars(0, s.length(), chars, 0);
                                            // The taxistas tab uses its own task, which matches on
                                            // name and vehicle.
                                            new SearchTaxista().execute(String.valueOf(chars));
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }
                        }
                );

                return true; // Return true to expand the action item.
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Hides the keyboard using the window token of the EditText stored on expand.
                if (m != null)
                    m.hideSoftInputFromWindow(texSearch.getApplicationWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
                return true;  // Return true to collapse the action item.
            }
        });

        return true;
    }

    /**
     * Links action-bar tabs and ViewPager pages in both directions. A tab's index in mTabs is also
     * its page position and its action-bar position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter implements
            ActionBar.TabListener, ViewPager.OnPageChangeListener
    {
        /**
         * Index of the last tab matched in onTabSelected.
         */
        public int position;
        private Context     mContext = null;
        private ActionBar   mActionBar = null;
        private ViewPager   mViewPager = null;
        /**
         * Maps page position to its fragment and is filled by getItem and instantiateItem.
         * destroyItem removes nothing, so an entry can outlive its page's view.
         */
        private HashMap<Integer, Fragment> mPageReferenceMap = new HashMap<>();
        private final ArrayList<TabInfo>    mTabs = new ArrayList<TabInfo>();

        /**
         * Leaves context, action bar and pager null; only the two-argument constructor connects
         * tabs and pages.
         */
        public SectionsPagerAdapter(FragmentManager parent) {
            super(parent);
        }

        /**
         * Registers itself as the pager's adapter and page listener, so swipes reach
         * onPageSelected.
         */
        public SectionsPagerAdapter(AppCompatActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mActionBar = activity.getSupportActionBar();
            mViewPager = pager;
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * Returns null for a position whose page has not been instantiated yet.
         */
        public Fragment getFragment(int key) {
            return mPageReferenceMap.get(key);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            TabInfo info = mTabs.get(position);

            // Creates the fragment by class name via reflection, which requires a public
            // no-argument constructor.
            Fragment fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created activity gets its pages back from the fragment manager without getItem,
            // so they are kept here too.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only delegates; the fragment stays in mPageReferenceMap.
            super.destroyItem(container, position, object);
        }

        /**
         * TabInfo goes into mTabs before the tab reaches the action bar. The first tab added
         * becomes selected at once and fires onTabSelected, whose tag lookup must already find it.
         */
        public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args)
        {
            final TabInfo info = new TabInfo(clss, args);
            tab.setTag(info);
            tab.setTabListener(this);
            mTabs.add(info);
            mActionBar.addTab(tab);
            notifyDataSetChanged();
        }

        /**
         * Places the tab at the given position in the action bar, while mTabs still appends at its
         * end.
         */
        public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args, int position)
        {
            final TabInfo info = new TabInfo(clss, args);
            tab.setTag(info);
            tab.setTabListener(this);
            mTabs.add(info);
            mActionBar.addTab(tab, position);
            notifyDataSetChanged();
        }

        public void removeTab(int position)
        {
            // Removes the tab from the list and the action bar; mPageReferenceMap keeps whatever
            // it holds for that position.
            mTabs.remove(position);
            mActionBar.removeTabAt(position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Posts to a handler on the current thread, so the refresh runs after the selection
            // work below. It reads the selected tab again at that moment. Returning false also
            // lets the handler's own no-op handleMessage run.
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (getSupportActionBar().getSelectedTab().getPosition()) {
                        case 0:
                            try {
                                ((PontosTodosFragment) mSectionsPagerAdapter.getFragment(0)).update();
                            } catch (Exception e) { }
                            break;
                        case 1:
                            try {
                                ((PontosFavoritosFragment) mSectionsPagerAdapter.getFragment(1)).update();
                            } catch (Exception e) { }
                            break;
                        case 2:
                            try {
                                ((TaxistasFavoritosFragment) mSectionsPagerAdapter.getFragment(2)).update();
                            } catch (Exception e) { }
                            break;
                    }
                    return false;
                }
            }).sendEmptyMessage(0);


            // Matches the tag by identity against the stored TabInfo objects to find the page
            // index, then shows that page.
            Object tag = tab.getTag();
            for (int i = 0; i < mTabs.size(); i++) {
                if (mTabs.get(i) == tag) {
                    mViewPager.setCurrentItem(i);
                    position = i;
                }
            }


        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // When any tab loses selection and the all-pontos list is in the layout, that list
            // scrolls back to its first row after 500 ms.
            final ListView lv = (ListView) findViewById(R.id.lvi_linhas_todas);
            if (lv != null) {
                new Handler (new Handler.Callback () {
                    @Override
                    public boolean handleMessage (Message msg) {
                        lv.setSelection(0);
                        return false;
                    }
                }).sendEmptyMessageDelayed(0, 500);
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe selects the matching tab, so tab and page stay in step.
            mActionBar.setSelectedNavigationItem(position);
            // With search open, a page change closes it and clears the text. The tab has already
            // been switched, so the empty text makes afterTextChanged call update() on the new
            // tab's fragment.
            if (menuItem!=null && menuItem.isActionViewExpanded()) {
                InputMethodManager m = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                if (m != null)
                    m.hideSoftInputFromWindow(texSearch.getApplicationWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
                menuItem.collapseActionView();
                texSearch.setText("");
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        /**
         * Fragment class and arguments for one tab; it doubles as the tab's tag for identity
         * lookup.
         */
        class TabInfo {
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(Class<?> _class, Bundle args) {
                this.clss = _class;
                this.args = args;
            }
        }
    }

    /**
     * Método utilizado para eventos de clique em favoritar/desfavoritar
     */
    public void onFavoriteClick(View v) {
        // The view's tag holds "id|type". A tag without "|" throws an index error, and a
        // non-numeric part throws NumberFormatException. Only the ponto type is handled here.
        final FavoriteButton fb = (FavoriteButton) v;
        final String[] split = v.getTag().toString().split("\\|");
        int _case = Integer.parseInt(split[1]);

        PontoDAO pontoDAO;
        switch (_case) {
            case PontoAdapter.Tipo.PONTO: // Lista de pontos favoritos
                pontoDAO = new PontoDAO(this);
                // Stores the button's current selected state for the ponto id, then updates the
                // icon and reloads the favourites list.
                pontoDAO.updatePonto(Integer.parseInt(split[0]), fb.isSelected());
                fb.changeResource();
                // findViewById returns null when the favourites list is not in the layout;
                // FavoriteTask then does nothing.
                new FavoriteTask().execute((ListView) findViewById(R.id.lvi_linhas_favoritas));
                break;
        }
    }

    public void onFavoriteClick2(View v) {
        final FavoriteButton fb = (FavoriteButton) v;
        final String[] split = v.getTag().toString().split("\\|");
        // The same "id|type" tag as onFavoriteClick. A taxista id is passed on as a string, while
        // a ponto id is parsed to int.
        int _case = Integer.parseInt(split[1]);

        TaxistaDAO dao;
        PontoDAO pdao;
        switch (_case) {
            case PontoAdapter.Tipo.NORMAL: // Lista de taxistas
                dao = new TaxistaDAO(this);
                dao.updateTaxista(split[0], fb.isSelected());

                fb.changeResource();

                // Rebuilds the "all" list from PontoAdapterSource so the change shows up there. From
                // the favourite taxistas tab that page may be destroyed; it reloads when shown again.
                ListView listView = (ListView) findViewById(R.id.lvi_linhas_todas);
                if (listView != null) {
                    // Replaces the whole all-pontos list with fresh rows from PontoAdapterSource.
                    final PontoAdapter adapter = (PontoAdapter) listView.getAdapter();
                    adapter.clear();
                    adapter.addAll(PontoAdapterSource.getObjects(MainActivity.this));
                    adapter.notifyDataSetChanged();
                }

                break;
            // Ponto favourites from this handler only update storage and the icon; no list is
            // rebuilt.
            case PontoAdapter.Tipo.PONTO: // Lista de pontos
                pdao = new PontoDAO(this);
                pdao.updatePonto(Integer.parseInt(split[0]), fb.isSelected());
                fb.changeResource();
                break;
        }
    }

    /**
     * doInBackground only hands the list's adapter to onPostExecute, which runs on the main
     * thread. There it reloads favourite or all pontos and refills the adapter.
     */
    class FavoriteTask extends AsyncTask<ListView, Void, ArrayAdapter<Object>> {

        ListView lv;
        @Override
        protected ArrayAdapter<Object> doInBackground(ListView... listViews) {
            lv = listViews[0];
            // A missing list returns null, and onPostExecute skips the reload.
            if (lv == null) return null;

            return (PontoAdapter) lv.getAdapter();
        }

        @Override
        protected void onPostExecute(ArrayAdapter<Object> objects) {
            if (lv != null && objects != null) {
                Context ctx = lv.getContext();
                PontoFacade facade = new PontoFacade(ctx);

                List<PontoBean> pontos;
                // The list's id decides which set is loaded: the favourites list gets favourites,
                // any other list gets all pontos.
                if (lv.getId() == R.id.lvi_linhas_favoritas) {
                    pontos = facade.getPontos(true);
                } else {
                    pontos = facade.getPontos(false);
                }

                // ArrayAdapter notifies its list on each clear and add by default, so no explicit
                // notify is needed.
                objects.clear();
                for(PontoBean pb : pontos) {
                    objects.add(pb);
                }
            }
        }
    }

    /**
     * Returns the list's adapter and tells it, on the main thread, that its data changed. The
     * first ListView argument must not be null.
     */
    class FavoriteTask2 extends AsyncTask<ListView, Void, ArrayAdapter<Object>> {
        ListView lv;
        @Override
        protected ArrayAdapter<Object> doInBackground(ListView... listViews) {
            lv = listViews[0];
            return (PontoAdapter) lv.getAdapter();
        }

        @Override
        protected void onPostExecute(ArrayAdapter<Object> objects) {
            objects.notifyDataSetChanged();
        }
    }

    /**
     * Filters favourite taxistas by a case-insensitive substring of name plus vehicle. Name "Ana"
     * and vehicle "Gol" give "ANAGOL", so the query "nag" matches across the join.
     */
    class SearchTaxista extends AsyncTask<String, Void, List<TaxistaBean>> {

        TaxistaFacade taxistaFacade = new TaxistaFacade(MainActivity.this);
        List<TaxistaBean> taxistas = null;
        ListView listView = null;
        ArrayAdapter<TaxistaBean> adapter = null;

        @SuppressWarnings("unchecked")
        @Override
        protected List<TaxistaBean> doInBackground(String... stringNames) {

            // Reloads all favourite taxistas on every run, so each query filters the full set and
            // not the previous result.
            taxistas = taxistaFacade.getTaxistas(true);
            listView = (ListView) findViewById(R.id.lvi_taxistas);
            adapter = (ArrayAdapter<TaxistaBean>) listView.getAdapter();
            List<TaxistaBean> newTaxistas = new ArrayList<TaxistaBean>();

            if (stringNames.length > 0) {
                for (int i = 0; i < taxistas.size(); i++) {
                    if (( taxistas.get(i).nome.toUpperCase().concat(taxistas.get(i).veiculo.toUpperCase()) )
                            .contains(stringNames[0].toUpperCase())) {
                        newTaxistas.add(taxistas.get(i));
                    }
                }
            } else {
                // With no query argument the whole list is returned unfiltered.
                newTaxistas = taxistas;
            }
            return newTaxistas;
        }

        @Override
        protected void onPostExecute(List<TaxistaBean> taxistas) {
            // Replaces the adapter's rows with the filtered result, one add per taxista.
            adapter.clear();
            for(TaxistaBean tb : taxistas) {
                adapter.add(tb);
            }
        }
    }

    /**
     * Same filtering as SearchTaxista but on pontos, matching address plus description. "Rua A"
     * with "Centro" gives "RUA ACENTRO".
     */
    class Search extends AsyncTask<String, Void, List<PontoBean>> {

        PontoFacade pontoFacade = new PontoFacade(MainActivity.this);
        List<PontoBean> pontos = null;
        ListView listView = null;
        ArrayAdapter<PontoBean> adapter = null;

        @SuppressWarnings("unchecked")
        @Override
        protected List<PontoBean> doInBackground(String... stringNames) {

            // Tab 1 filters favourite pontos and tab 0 filters all pontos; the tab is read when
            // the task runs, not when the text changed. A task still queued when the taxistas tab
            // opens finds no ponto list there and filters nothing.
            int position = getSupportActionBar().getSelectedTab().getPosition();
            if (position == 1) {
                pontos = pontoFacade.getPontos(true);
                listView = (ListView) findViewById(R.id.lvi_linhas_favoritas);
            } else if (position == 0) {
                pontos = pontoFacade.getPontos(false);
                listView = (ListView) findViewById(R.id.lvi_linhas_todas);
            }
            // Returns null when no tab 0 or tab 1 list is found. The adapter then stays null and
            // onPostExecute skips the update.
            if (listView == null) return null;

            adapter = (ArrayAdapter<PontoBean>) listView.getAdapter();
            List<PontoBean> newPontos = new ArrayList<PontoBean>();

            if (stringNames.length > 0) {
                for (int i = 0; i < pontos.size(); i++) {
                    if (( pontos.get(i).endereco.toUpperCase().concat(pontos.get(i).descricao.toUpperCase()) )
                            .contains(stringNames[0].toUpperCase())) {
                        newPontos.add(pontos.get(i));
                    }
                }
            } else {
                // With no query argument the whole list is used unchanged.
                newPontos = pontos;
            }
            return newPontos;
        }

        @Override
        protected void onPostExecute(List<PontoBean> pontos) {
            // The null check covers the case where doInBackground found no list.
            if (adapter != null) {
                adapter.clear();
                for(PontoBean pb : pontos) {
                    adapter.add(pb);
                }
            }
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Stores the section number as an argument, where onCreateView reads it back. An
            // instance made without this factory has no arguments to read.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // Fills the label from the section_format string resource with the stored section
            // number.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

    /**
     * The settings id is consumed with no action. Other items, including search, go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Identifies this permission request when its result is delivered to the activity.
     */
    private static final int PERMISSION_REQUEST_CODE = 12657;
    private void checkPermission() {
        // Requests CALL_PHONE only while it is not granted; a granted permission skips the dialog.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSION_REQUEST_CODE);
        }
    }
}
