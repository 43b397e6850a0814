/*
 * ArrayAdapter for a stand's drivers, used by TaxistaActivity and by its search, which refills
 * this adapter in place. Rows are recycled through convertView, with a ViewHolder kept in the
 * view's tag, and every field is rewritten on each bind. The favorite button's tag "codigo|0" is
 * what the activity's favorite handler splits.
 */
package br.com.f3.urbestaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.component.FavoriteButton;

import java.util.List;

public class TaxistaAdapter extends ArrayAdapter<TaxistaBean>{

	public TaxistaAdapter(Context context, int textViewResourceId, List<TaxistaBean> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TaxistaBean p = getItem(position);
		ViewHolder viewHolder;

		// A layout is inflated only for new rows; a recycled row takes its holder from the tag,
		// which works because this adapter uses a single layout.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.ponto_detalhe_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tviTaxNome = (TextView) view.findViewById(R.id.tviTaxNome);
			viewHolder.tviTaxVeiculo = (TextView) view.findViewById(R.id.tviTaxVeiculo);
			viewHolder.tviTaxTel = (TextView) view.findViewById(R.id.tviTaxTel);
			viewHolder.imbRating = (FavoriteButton) view.findViewById(R.id.imbRating);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// Every field is set on each call so that a recycled row never keeps the previous driver's
		// text or favorite state.
		viewHolder.tviTaxNome.setText(getContext().getString(R.string.alvara).concat(" ").concat(String.valueOf(p.codigo)));
		viewHolder.tviTaxVeiculo.setText(p.getVeiculo());
		viewHolder.tviTaxTel.setText(p.getFone1());
		viewHolder.imbRating.setSelected(p.favorito);
		viewHolder.imbRating.setTag(String.valueOf(p.codigo).concat("|").concat(String.valueOf(PontoAdapter.Tipo.NORMAL)));
		// The button is made non-focusable so that row taps still reach the activity's
		// onItemClick.
		viewHolder.imbRating.setFocusable(false);

		return view;
	}

	private static class ViewHolder {
		TextView tviTaxNome, tviTaxPlaca, tviTaxVeiculo, tviTaxTel;
		FavoriteButton imbRating;
	}
}
