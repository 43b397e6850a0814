/*
 * Binds one ListView to a mixed list of Separator headers and CooperativaBean, TaxistaBean and
 * PontoBean rows, as built by PontoAdapterSource, choosing a layout by item class. Each call to
 * getView inflates a new row for the recognised types and fills a ViewHolderPonto with only the
 * views that layout has. It then writes the item's data in a second pass over the same type
 * checks. Favorite buttons get a "codigo|tipo" tag that click handlers split on "|". Stand
 * favorites are looked up through PontoFacade row by row, while driver favorites come from the
 * bean's favorito field.
 */
package br.com.f3.urbestaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.bean.CooperativaBean;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.bean.Separator;
import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.component.FavoriteButton;
import br.com.f3.urbestaxi.facade.PontoFacade;

import java.util.List;

public class PontoAdapter extends ArrayAdapter<Object> {

    private PontoFacade pontoFacade;

    public PontoAdapter(Context context, int textViewResourceId, List<Object> objects) {
        super(context, textViewResourceId, objects);
        pontoFacade = new PontoFacade(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Object o = getItem(position);
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolderPonto item = new ViewHolderPonto();

        // The result is kept so the second pass below can test for PontoBean again without
        // repeating instanceof.
        boolean isPonto = o instanceof PontoBean;
        if (isPonto) {
            view = inflater.inflate(R.layout.linha_item, null);

            item.tviTitulo = (TextView) view.findViewById(R.id.tviTitulo);
            item.tviDescricao = (TextView) view.findViewById(R.id.tviDescricao);
            item.tviEndereco = (TextView) view.findViewById(R.id.tviEndereco);
            item.imbRating = (FavoriteButton) view.findViewById(R.id.imbRating);
        } else if (o instanceof TaxistaBean) {
            view = inflater.inflate(R.layout.ponto_detalhe_list_item, null);

            item.tviTaxNome = (TextView) view.findViewById(R.id.tviTaxNome);
            item.tviTaxVeiculo = (TextView) view.findViewById(R.id.tviTaxVeiculo);
            item.tviTaxTel = (TextView) view.findViewById(R.id.tviTaxTel);
            item.imbRating = (FavoriteButton) view.findViewById(R.id.imbRating);
        } else if (o instanceof CooperativaBean) {
            view = inflater.inflate(R.layout.empresa_item, null);

            item.tviNome = (TextView) view.findViewById(R.id.tviNome);
            item.tviTelefone = (TextView) view.findViewById(R.id.tviTelefone);
        } else if (o instanceof Separator) {
            view = inflater.inflate(R.layout.separator, null);

            item.textSeparator = (TextView) view.findViewById(R.id.textSeparator);
        }

        // The holder is stored on the row, although this getView never reads it back.
        view.setTag(item);

        if (isPonto) {
            PontoBean p = (PontoBean) o;
            // The stand's ordem is shown as the title; for example, 7 becomes "7".
            item.tviTitulo.setText(String.valueOf(p.ordem));
            item.tviDescricao.setText(p.descricao.toUpperCase());
            item.tviEndereco.setText(p.endereco.toUpperCase());
            // This queries PontoFacade each time a stand row is drawn.
            item.imbRating.setSelected(pontoFacade.isFavorito(p.codigo));
            // The tag ties the button to a stand; for example, codigo 12 gives "12|3".
            item.imbRating.setTag(String.valueOf(p.codigo).concat("|").concat(String.valueOf(Tipo.PONTO)));
            // Children are made non-focusable so that row taps reach the ListView's item click
            // listener instead of being taken by the button.
            item.tviTitulo.setFocusable(false);
            item.tviDescricao.setFocusable(false);
            item.tviEndereco.setFocusable(false);
            item.imbRating.setFocusable(false);
        } else if (o instanceof TaxistaBean) {
            TaxistaBean t = (TaxistaBean) o;
            // The row shows the alvara label followed by the codigo, not the driver's name.
            item.tviTaxNome.setText(getContext().getString(R.string.alvara).concat(" ").concat(String.valueOf(t.codigo)));
            item.tviTaxVeiculo.setText(t.getVeiculo());
            item.tviTaxTel.setText(t.getFone1());
            item.imbRating.setSelected(t.favorito);
            // Every driver row is tagged with Tipo.NORMAL (0), whatever the driver's own type.
            item.imbRating.setTag(String.valueOf(t.codigo).concat("|").concat(String.valueOf(Tipo.NORMAL)));
            item.imbRating.setFocusable(false);
        } else if (o instanceof CooperativaBean) {
            CooperativaBean c = (CooperativaBean) o;
            item.tviNome.setText(c.descricao);
            item.tviTelefone.setText(c.telefone);
        } else if (o instanceof Separator) {
            Separator s = (Separator) o;
            item.textSeparator.setText(s.separator);
        }

        return view;
    }

    /**
     * One holder serves all four layouts; the fields a row's layout does not use stay null.
     */
    private static class ViewHolderPonto {
        TextView tviTitulo;
        TextView tviDescricao;
        TextView tviEndereco;

        TextView tviTaxNome;
        TextView tviTaxPlaca;
        TextView tviTaxVeiculo;
        TextView tviTaxTel;

        TextView tviNome;
        TextView tviTelefone;

        TextView textSeparator;
        FavoriteButton imbRating;

    }

    /**
     * Integer codes used in the favorite tags, with PONTO for stands and NORMAL for drivers.
     */
    public static class Tipo {
        public static final int ADAPTADO = 1;
        public static final int HIBRIDO = 2;

        public static final int PONTO = 3;
        public static final int NORMAL = 0;
        public static final int EMPRESA = -2;
        public static final int SEPARATOR = -1;
    }
}
