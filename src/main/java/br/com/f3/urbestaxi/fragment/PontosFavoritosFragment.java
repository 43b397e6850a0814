/*
 * Shows the list of favorite points and opens PontoInfoActivity for a tapped point. onCreateView
 * only inflates the layout, and nothing loads until update() is called. update starts a LinhaTask,
 * whose background step queries PontoFacade.getPontos(true) and builds the adapter, and whose
 * onPostExecute attaches the adapter and click listener and hides the progress bar. The tapped
 * PontoBean goes to the activity as the serializable extra "ponto".
 */
package br.com.f3.urbestaxi.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.f3.urbestaxi.activities.PontoInfoActivity;
import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.adapter.PontoAdapter;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.facade.PontoFacade;

import java.util.ArrayList;
import java.util.List;

public class PontosFavoritosFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.list_pontos, container, false);

		return view;
	}

	/**
	 * Must run after onCreateView, because the task reads view.
	 */
	public void update() {
		LinhaTask tt = new LinhaTask();
		tt.execute();
	}

	View view;
	ProgressBar pgbWait;
	ListView lviLinhas;
	PontoAdapter adapter;
	ImageView imvSorotaxi;

	class LinhaTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... p) {
			PontoFacade facade = new PontoFacade(view.getContext());
			List<Object> list = new ArrayList<Object>();

			for (PontoBean bean : facade.getPontos(true)) {
				list.add(bean);
			}
			adapter = new PontoAdapter(view.getContext(), 0, list);
			// setId renames the list below, so this lookup succeeds only on the first run; later
			// runs keep the ListView and ProgressBar already stored in the fields.
			if (view.findViewById(android.R.id.list) != null) {
				lviLinhas = (ListView) view.findViewById(android.R.id.list);
				pgbWait = (ProgressBar) view.findViewById(R.id.pgbWait);
				lviLinhas.setId(R.id.lvi_linhas_favoritas);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lviLinhas.setAdapter(adapter);
			lviLinhas.setOnItemClickListener(PontosFavoritosFragment.this);
			pgbWait.setVisibility(View.GONE);
		}
	}

	public void onItemClick(AdapterView<?> list, View view, int posicao, long id) {

		PontoBean item = (PontoBean) list.getItemAtPosition(posicao);

		Intent intent = new Intent(view.getContext(), PontoInfoActivity.class);

		Bundle args = new Bundle();
		args.putSerializable("ponto", item);

		intent.putExtras(args);

		view.getContext().startActivity(intent);
	}
}
