/*
 * Hosts three swipeable tabs in a ViewPager built in code: all pontos, favourite pontos and
 * favourite taxistas, with the inner TabsAdapter keeping the action bar tabs and the pager in
 * step. A collapsible search field in the options menu starts Search or SearchTaxista on every
 * text change, choosing by the selected tab position, and each task refills the adapter of the
 * list on screen. Favourite buttons in the lists call onFavoriteClick or onFavoriteClick2, which
 * store the flag through the DAOs and then reload the affected list with FavoriteTask or
 * FavoriteTask2. The search EditText and its menu item are kept in fields so that a page change
 * can collapse the search and clear it.
 */
package br.com.f3.urbestaxi.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import br.com.f3.urbestaxi.R;
import br.com.f3.urbestaxi.adapter.PontoAdapter;
import br.com.f3.urbestaxi.adapter.TaxistaAdapter;
import br.com.f3.urbestaxi.bean.Constants;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.component.FavoriteButton;
import br.com.f3.urbestaxi.dao.PontoDAO;
import br.com.f3.urbestaxi.dao.TaxistaDAO;
import br.com.f3.urbestaxi.facade.PontoFacade;
import br.com.f3.urbestaxi.facade.TaxistaFacade;
import br.com.f3.urbestaxi.fragment.PontosFavoritosFragment;
import br.com.f3.urbestaxi.fragment.PontosTodosFragment;
import br.com.f3.urbestaxi.fragment.TaxistasFavoritosFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PontoActivity extends AppCompatActivity {

	TabsAdapter mTabsAdapter;
	ViewPager mViewPager;
	/**
	 * Stays null until the search item is first expanded; onMenuItemActionCollapse and
	 * onPageSelected read it, and onPageSelected only does so once menuItem, which is set together
	 * with it, is non-null.
	 */
	EditText texSearch = null;
	MenuItem menuItem;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mViewPager = new ViewPager(this);
		// A ViewPager created in code has no id, and FragmentPagerAdapter needs the container id
		// to attach its fragments and find them again.
		mViewPager.setId(R.id.pager);

		mViewPager.setDrawingCacheBackgroundColor(getResources().getColor(android.R.color.black));
		mViewPager.setBackgroundColor(getResources().getColor(android.R.color.black));

		setContentView(mViewPager);

		ActionBar ab = getSupportActionBar();
		// Tab navigation must be on for the tabs added below to appear in the action bar.
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ab.setDisplayShowHomeEnabled(true);
		ab.setLogo(R.mipmap.ic_acb_icon);
		ab.setDisplayUseLogoEnabled(true);
		mTabsAdapter = new TabsAdapter(this, mViewPager);

		// The order of these calls fixes the positions: 0 is all pontos, 1 is favourite pontos and
		// 2 is favourite taxistas. The TextWatcher and Search both test these numbers.
		mTabsAdapter.addTab(ab.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_ponto)), PontosTodosFragment.class, null);
		mTabsAdapter.addTab(ab.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_ponto_favorito)), PontosFavoritosFragment.class, null);
		mTabsAdapter.addTab(ab.newTab().setIcon(getResources().getDrawable(R.mipmap.ic_taxi_favorito)), TaxistasFavoritosFragment.class, null);

		// ACTION_CALL, which PontoInfoActivity uses to dial a ponto, requires CALL_PHONE, so the
		// permission is asked for up front.
		checkPermission();

	}

	@Override
	protected void onResume() {

		super.onResume();

		// The taxistas list exists only after its fragment's view has been inflated. When it
		// exists, it is reloaded from the database every time the activity comes back to the
		// foreground.
		if(findViewById(R.id.lvi_taxistas) != null) {

			new FavoriteTask2().execute((ListView) findViewById(R.id.lvi_taxistas));

		}

	}

	private void checkPermission() {

		int callPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
		List<String> permissions = new ArrayList<>();

		// Only permissions not yet granted are collected, and when nothing is missing the request
		// is skipped.
		if(callPhone != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CALL_PHONE);
		}

		if(!permissions.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					permissions.toArray(new String[permissions.size()]),
					12657);
		}
	}

	@Override
	public void onBackPressed() {

		// Back asks for confirmation before finishing. The negative button's null listener only
		// dismisses the dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.confirmacao))
				.setMessage(getString(R.string.confirmacao_sair))
				.setNegativeButton(getString(R.string.nao), null)
				.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						PontoActivity.this.finish();
					}
				}).show();

	}

	public boolean onCreateOptionsMenu (Menu menu) {

		menu.add(0, Constants.OPTION_MENU_SEARCH, 0, getText(R.string.option_menu_search))
				.setIcon(R.mipmap.ic_action_search_light)
				.setActionView(R.layout.collapsible_edittext)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// The search entry is the only item added, so it is at index 0.
		menu.getItem(0).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			InputMethodManager m = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

			public boolean onMenuItemActionExpand(MenuItem item) {

				// Kept so TabsAdapter.onPageSelected can collapse the search when the page
				// changes.
				menuItem = item;
				texSearch = (EditText)item.getActionView().findViewById(R.id.texSearch);
				texSearch.requestFocus();
				if (m != null) {
					m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				}

				// Each edit starts a new task. On tab 2 it searches taxistas, and on any other tab
				// it searches pontos.
				texSearch.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable e) {

						if(getSupportActionBar().getSelectedTab().getPosition() == 2) {

							// With empty text the task is run with no arguments, so string.length
							// is 0 in doInBackground and the whole list is restored.
							if(e.length() == 0) {
								new SearchTaxista().execute();
							} else {
								// Copies the Editable's characters into a plain String, so
								// "Centro" typed in the field becomes the query "Centro".
								char[] q = new char[e.length()];
								e.getChars(0, e.length(), q, 0);
								new SearchTaxista().execute(String.valueOf(q));
							}

						} else {

							if(e.length() == 0) {
								new Search().execute();
							} else {
								char[] q = new char[e.length()];
								e.getChars(0, e.length(), q, 0);
								new Search().execute(String.valueOf(q));
							}

						}

					}
					public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
					public void  onTextChanged(CharSequence s, int start, int before,int count){}
				});

				return true;
			}

			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Hides the keyboard opened on expand. texSearch is already set, because an expand
				// always comes before a collapse.
				if (m != null) {
					m.hideSoftInputFromWindow(texSearch.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				return true;
			}
		});

		return true;
	}

	public void onFavoriteClick(View v) {
		FavoriteButton fav = (FavoriteButton)v;
		// The tag has the form "codigo|tipo". The pipe is escaped because split takes a regex, so
		// a tag "15|<tipo>" gives codigo[0] = "15" and codigo[1] = tipo.
		String[] codigo = v.getTag().toString().split("\\|");

		switch(Integer.parseInt(codigo[1])) {
		case PontoAdapter.Tipo.PONTO:
			// Only the PONTO type is handled here. The button's current selected state is stored
			// for that ponto, the icon is updated, and the favourite pontos list is reloaded.
			new PontoDAO(this).updatePonto(Integer.parseInt(codigo[0]), fav.isSelected());
			fav.changeResource();

			ListView lv = (ListView)findViewById(R.id.lvi_linhas_favoritas);
			new FavoriteTask().execute(lv);
			break;
		}
	}

	public void onFavoriteClick2(View v) {

		FavoriteButton fav = (FavoriteButton)v;
		String codigo[] = v.getTag().toString().split("\\|");

		switch(Integer.parseInt(codigo[1])) {
		case PontoAdapter.Tipo.PONTO:
			new PontoDAO(this).updatePonto(Integer.parseInt(codigo[0]), fav.isSelected());
			fav.changeResource();
			break;
		case PontoAdapter.Tipo.NORMAL:
			// Taxista codes are passed on as strings, unlike ponto codes, which are parsed to int.
			new TaxistaDAO(this).updateTaxista(codigo[0], fav.isSelected());
			fav.changeResource();

			ListView listView = (ListView)this.findViewById(R.id.lvi_taxistas);

			// The favourite taxistas list is reloaded only when its view is currently inflated.
			if(listView != null) {
				new FavoriteTask2().execute(listView);
			}

			break;
		}

	}

	/**
	 * Connects both directions: choosing a tab moves the pager, and swiping selects the tab. Each
	 * tab carries its TabInfo as its tag, and onTabSelected finds that tag by identity to get the
	 * page index.
	 */
	class  TabsAdapter extends FragmentPagerAdapter   implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

		private final Context mContext;
		private final ActionBar mActionBar;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		public List<Fragment> fragments = new LinkedList<Fragment>();
		public int position;

		public PontoAdapter adapterPonto;


		/**
		 * Holds the fragment class and arguments so that getItem can create the page when it is
		 * first needed.
		 */
		class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

		public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mActionBar = activity.getSupportActionBar();
			mViewPager = pager;
			// The adapter registers itself with the pager when it is constructed, so it must exist
			// before any addTab call.
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public  void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
			TabInfo info = new TabInfo(clss, args);
			tab.setTag(info);
			tab.setTabListener(this);
			mTabs.add(info);
			mActionBar.addTab(tab);
			// Tells the pager that getCount has grown after each tab is added.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {

			TabInfo info = mTabs.get(position);

			// Creates the fragment by class name with the tab's arguments. FragmentPagerAdapter
			// calls getItem only for a position that has no fragment yet.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// A swipe selects the matching action bar tab.
			mActionBar.setSelectedNavigationItem(position);

			// When the page changes with the search open, the search is collapsed and its text
			// cleared. Because the tab was already selected on the line above, the cleared text
			// triggers the TextWatcher with an empty query for the new tab.
			if(menuItem != null && menuItem.isActionViewExpanded()){

				InputMethodManager m = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (m != null) {
					m.hideSoftInputFromWindow(texSearch.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				}

				menuItem.collapseActionView();
				texSearch.setText("");

			}

		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

			Object tag = tab.getTag();

			for (int i=0; i<mTabs.size(); i++) {
				// Matches the tab's TabInfo tag by reference, then moves the pager and records the
				// index in position.
				if (mTabs.get(i) == tag) {
					mViewPager.setCurrentItem(i);
					position = i;
				}

			}

		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

			// When the user leaves any tab, the all-pontos list, if inflated, is scrolled back to
			// the top after 500 ms. The Handler is created on the UI thread, so the scroll runs
			// there.
			final ListView lv = (ListView) findViewById(R.id.lvi_linhas_todas);

			if(lv != null) {

				Handler handler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message message) {
						lv.setSelection(0);
						return false;
					}
				});

				handler.sendEmptyMessageDelayed(0, 500);

			}

		}

	}

	/**
	 * doInBackground only picks up the list's adapter. onPostExecute runs on the UI thread, where
	 * it reloads pontos from PontoFacade (favourites for lvi_linhas_favoritas, all pontos
	 * otherwise) and replaces the adapter's contents.
	 */
	class FavoriteTask extends AsyncTask<ListView, Void, ArrayAdapter<Object>> {

		ListView lv;

		@Override
		protected ArrayAdapter<Object> doInBackground(ListView... lv) {
			this.lv = lv[0];
			return (PontoAdapter)this.lv.getAdapter();
		}

		@Override
		protected void onPostExecute(ArrayAdapter<Object> adapter) {
			Context context = lv.getContext();
			PontoFacade facade = new PontoFacade(context);
			List<PontoBean> itens = null;

			switch (lv.getId()) {
			case R.id.lvi_linhas_favoritas:
				itens = facade.getPontos(true);
				break;
			default:
				itens = facade.getPontos(false);
				break;
			}

			adapter.clear();

			for (PontoBean item: itens) {
				adapter.add(item);
			}

		}

	}

	/**
	 * Filters the pontos of the selected tab: position 1 searches favourites, position 0 searches
	 * all pontos. The query is matched case-insensitively against the address and the description
	 * joined together.
	 */
	class Search extends AsyncTask<String, Void, List<PontoBean>> {

		PontoFacade pontoFacade = new PontoFacade(PontoActivity.this);
		List<PontoBean> pontoListAll = null;
		ListView listView = null;
		ArrayAdapter<PontoBean> adapter = null;

		@Override
		protected List<PontoBean> doInBackground(String... string) {

			int position = getSupportActionBar().getSelectedTab().getPosition();

			if(position == 1) {
				pontoListAll = pontoFacade.getPontos(true);
				listView = (ListView) findViewById(R.id.lvi_linhas_favoritas);
			}else if (position == 0) {
				pontoListAll = pontoFacade.getPontos(false);
				listView = (ListView) findViewById(R.id.lvi_linhas_todas);
			}
			// A task still queued when the taxistas tab opens finds no ponto list and filters nothing.
			if (listView == null) return null;

			adapter = (ArrayAdapter<PontoBean>) listView.getAdapter();

			List<PontoBean> result = new ArrayList<PontoBean>();

			if(string.length > 0) {

				for (int i = 0; i < pontoListAll.size(); i++) {

					// The two fields are joined with no separator. With endereco "Rua A" and
					// descricao "Centro" the text is "RUA ACENTRO", so the query "acen" matches
					// across the join.
					if (pontoListAll.get(i).endereco.toUpperCase()
							.concat(pontoListAll.get(i).descricao.toUpperCase())
							.contains(string[0].toUpperCase())){
						result.add(pontoListAll.get(i));
					}

				}

			} else {
				// With no query, the whole list for the tab is returned unfiltered.
				result = pontoListAll;
			}



			return result;
		}

		@Override
		protected void onPostExecute(List<PontoBean> result) {

			// adapter stays null when doInBackground found no ponto list, so nothing is touched.
			if (adapter == null) return;
			adapter.clear();

			for (PontoBean ponto: result) {
				adapter.add(ponto);
			}
		}

	}

	/**
	 * Same flow as FavoriteTask, but for taxistas, and the list is always reloaded with favourites
	 * only.
	 */
	class FavoriteTask2 extends AsyncTask<ListView, Void, ArrayAdapter<TaxistaBean>> {

		ListView lv;

		@Override
		protected ArrayAdapter<TaxistaBean> doInBackground(ListView... lv) {
			this.lv = lv[0];
			return (TaxistaAdapter)this.lv.getAdapter();
		}

		@Override
		protected void onPostExecute(ArrayAdapter<TaxistaBean> adapter) {
			Context context = lv.getContext();
			TaxistaFacade facade = new TaxistaFacade(context);
			List<TaxistaBean> itens = facade.getTaxistas(true);

			adapter.clear();

			for (TaxistaBean item: itens) {
				adapter.add(item);
			}

		}

	}

	/**
	 * Searches favourite taxistas only, matching the query case-insensitively against nome and
	 * veiculo joined together, for example nome "Ana" with veiculo "Gol" gives "ANAGOL". An empty
	 * query returns them all.
	 */
	class SearchTaxista extends AsyncTask<String, Void, List<TaxistaBean>> {

		TaxistaFacade taxistaFacade = new TaxistaFacade(PontoActivity.this);
		List<TaxistaBean> taxistas = null;
		ListView listView = null;
		ArrayAdapter<TaxistaBean> adapter = null;

		@Override
		protected List<TaxistaBean> doInBackground(String... string) {

			taxistas = taxistaFacade.getTaxistas(true);
			listView = (ListView)findViewById(R.id.lvi_taxistas);
			adapter = (ArrayAdapter<TaxistaBean>) listView.getAdapter();
			List<TaxistaBean> result = new ArrayList<TaxistaBean>();
			if(string.length > 0) {
				for (int i = 0; i < taxistas.size(); i++) {

					if (taxistas.get(i).nome.toUpperCase()
							.concat(taxistas.get(i).veiculo.toUpperCase())
							.contains(string[0].toUpperCase())){
						result.add(taxistas.get(i));
					}

				}
			} else {
				result = taxistas;
			}

			return result;
		}

		@Override
		protected void onPostExecute(List<TaxistaBean> result) {

			adapter.clear();

			for(TaxistaBean taxista: result) {
				adapter.add(taxista);
			}

		}

	}

}
