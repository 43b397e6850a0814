/*
 * Shows the combined list from PontoAdapterSource, whose items can be separators, drivers, points
 * or cooperatives, and reacts to a tap according to the item's type. PontoTodosTask loads the list
 * and is started from onCreateView, onResume and update(), so on first display it runs from both
 * onCreateView and onResume. The task builds the adapter in the background, then attaches it with
 * the click listener in onPostExecute. Tapping a driver or a cooperative dials its number, tapping
 * a point opens PontoInfoActivity, and tapping a separator does nothing.
 */
package br.com.f3.urbestaxi.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.f3.urbestaxi.activities.PontoInfoActivity;
import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.adapter.PontoAdapter;
import br.com.f3.urbestaxi.adapter.PontoAdapterSource;
import br.com.f3.urbestaxi.bean.CooperativaBean;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.bean.Separator;
import br.com.f3.urbestaxi.bean.TaxistaBean;

public class PontosTodosFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.list_pontos, container, false);
		this.context = view.getContext();

		PontoTodosTask tt = new PontoTodosTask();
		tt.execute();

		return view;
	}

	public void update() {
		// Takes the context from the view again, so the view must already be inflated.
		this.context = getCustomContext();
		PontoTodosTask tt = new PontoTodosTask();
		tt.execute();
	}

	private Context getCustomContext() {
		return view.getContext();
	}

	/**
	 * Context taken from the inflated view; both the task's adapter and the PontoInfoActivity
	 * launch use it.
	 */
	private Context context;
	View view;
	ProgressBar pgbWait;
	ListView lviLinhas;
	PontoAdapter adapter;
	LinearLayout llnSorortaxi;
	LinearLayout llnRsTaxi;

	class PontoTodosTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... p) {
			adapter = new PontoAdapter(context, 0, PontoAdapterSource.getObjects(context));
			// setId below renames the list, so this lookup succeeds only on the first run; later
			// runs reuse the stored ListView and ProgressBar.
			if (view.findViewById(android.R.id.list) != null) {
				lviLinhas = (ListView) view.findViewById(android.R.id.list);
				pgbWait = (ProgressBar) view.findViewById(R.id.pgbWait);
				lviLinhas.setId(R.id.lvi_linhas_todas);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lviLinhas.setAdapter(adapter);
			lviLinhas.setOnItemClickListener(PontosTodosFragment.this);
			lviLinhas.invalidate();
			pgbWait.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the item's runtime type: a Separator is checked first and ignored, and an item
	 * of any other unlisted type does nothing.
	 */
	public void onItemClick(AdapterView<?> list, View view, int posicao, long id) {

		Object item = list.getItemAtPosition(posicao);

		if (item instanceof Separator) {
		} else if (item instanceof TaxistaBean) {
			TaxistaBean bean = (TaxistaBean) item;
			call(bean.getFone1());
		} else if (item instanceof PontoBean) {
			PontoBean bean = (PontoBean) item;

			Intent intent = new Intent(context, PontoInfoActivity.class);

			Bundle args = new Bundle();
			args.putSerializable("ponto", bean);

			intent.putExtras(args);

			context.startActivity(intent);
		} else if (item instanceof CooperativaBean) {
			CooperativaBean bean = (CooperativaBean) item;
			call(bean.getTelefone());
		}
	}

	@Override
	public void onClick(View lnrOItem) {
	}

	/**
	 * Dials only when the number is not null, "" or "--"; every non-digit is removed first, so
	 * "(15) 3222-1234" becomes tel:1532221234. ACTION_CALL places the call directly, and any
	 * exception from starting it, such as a missing CALL_PHONE permission, is printed instead of
	 * thrown.
	 */
	private void call(String fone) {
		if (fone == null || fone.equals("--") || fone.equals("")) {

		} else {
			Uri data = Uri.parse("tel:" + fone.replaceAll("[^0-9]", ""));
			Intent intentCall = new Intent(Intent.ACTION_CALL, data);

			try {
				startActivity(intentCall);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads the list each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		PontoTodosTask tt = new PontoTodosTask();
		tt.execute();
	}
}
