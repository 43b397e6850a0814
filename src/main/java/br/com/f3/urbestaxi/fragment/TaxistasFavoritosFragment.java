/*
 * Lists the favorite drivers and dials a driver's first phone number when the driver is tapped.
 * Nothing loads until update() runs LinhaTask, which fetches TaxistaFacade.getTaxistas(true) in
 * the background. Its onPostExecute then attaches the adapter and click listener and hides the
 * progress bar.
 */
package br.com.f3.urbestaxi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.adapter.TaxistaAdapter;
import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.facade.TaxistaFacade;

public class TaxistasFavoritosFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.list, container, false);

		return view;
	}

	public void update() {
		LinhaTask tt = new LinhaTask();
		tt.execute();
	}

	View view;
	ProgressBar pgbWait;
	ListView lviTaxistas;
	TaxistaAdapter adapter;

	class LinhaTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... p) {
			TaxistaFacade facade = new TaxistaFacade(view.getContext());
			adapter = new TaxistaAdapter(view.getContext(), 0, facade.getTaxistas(true));
			// setId below renames the list, so this lookup succeeds only on the first run; later
			// runs reuse the stored views.
			if (view.findViewById(android.R.id.list) != null) {
				lviTaxistas = (ListView) view.findViewById(android.R.id.list);
				pgbWait = (ProgressBar) view.findViewById(R.id.pgbWait);
				lviTaxistas.setId(R.id.lvi_taxistas);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lviTaxistas.setAdapter(adapter);
			lviTaxistas.setOnItemClickListener(TaxistasFavoritosFragment.this);
			pgbWait.setVisibility(View.GONE);
		}
	}

	/**
	 * Every item is cast to TaxistaBean, since this adapter holds only drivers.
	 */
	public void onItemClick(AdapterView<?> list, View view, int posicao, long id) {
		TaxistaBean taxista = (TaxistaBean) list.getItemAtPosition(posicao);
		call(taxista.getFone1());
	}

	/**
	 * Does nothing for null, "" or "--"; otherwise it strips non-digits, so "15 9999-0000" gives
	 * tel:1599990000. startActivity is not wrapped here, so an exception from ACTION_CALL reaches
	 * the caller.
	 */
	private void call(String fone) {
		if (fone == null || fone.equals("--") || fone.equals("")) {

		} else {
			Uri data = Uri.parse("tel:" + fone.replaceAll("[^0-9]", ""));
			Intent intentCall = new Intent(Intent.ACTION_CALL, data);
			startActivity(intentCall);
		}
	}
}
