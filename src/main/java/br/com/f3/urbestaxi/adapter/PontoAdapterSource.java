/*
 * Builds the flat list that PontoAdapter shows, in four sections, each headed by a Separator with
 * a localized title. The sections come in this order: cooperatives, drivers of
 * TaxistaBean.Tipo.ADAPTADO, drivers of TaxistaBean.Tipo.HIBRIDO, and then stands. All data comes
 * from the three facades created here with the given context, and each is queried once per call.
 */
package br.com.f3.urbestaxi.adapter;

import android.content.Context;

import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.bean.CooperativaBean;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.bean.Separator;
import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.facade.CooperativaFacade;
import br.com.f3.urbestaxi.facade.PontoFacade;
import br.com.f3.urbestaxi.facade.TaxistaFacade;

import java.util.ArrayList;
import java.util.List;

public class PontoAdapterSource {

    public static List<Object> getObjects(Context context) {
        PontoFacade pontoFacade = new PontoFacade(context);
        TaxistaFacade taxistaFacade = new TaxistaFacade(context);
        CooperativaFacade cooperativaFacade = new CooperativaFacade(context);

        List<Object> objectList = new ArrayList<>();

        List<CooperativaBean> cooperativaList = cooperativaFacade.getCooperativas();
        List<PontoBean> pontoList = pontoFacade.getPontos(false);
        List<TaxistaBean> taxistaAdapts = taxistaFacade.getTaxistasByTipo(TaxistaBean.Tipo.ADAPTADO);
        List<TaxistaBean> taxistaHibrid = taxistaFacade.getTaxistasByTipo(TaxistaBean.Tipo.HIBRIDO);

        // Headers are added even when the section under them is empty, so an empty section shows
        // only its title; PontoAdapter picks each row's layout from these instance types.
        objectList.add(new Separator(context.getString(R.string.separator_empresas)));
        objectList.addAll(cooperativaList);
        objectList.add(new Separator(context.getString(R.string.separator_veiculos_adaptados)));
        objectList.addAll(taxistaAdapts);
        objectList.add(new Separator(context.getString(R.string.separator_veiculos_hibridos)));
        objectList.addAll(taxistaHibrid);
        objectList.add(new Separator(context.getString(R.string.separator_pontos)));
        objectList.addAll(pontoList);

        return objectList;
    }
}
