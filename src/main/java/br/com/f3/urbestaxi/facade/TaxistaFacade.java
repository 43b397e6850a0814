/*
 * Forwards each call to a new TaxistaDAO built from the stored Context and adds no logic. Because
 * the DAO opens and closes its database for every query, keeping a facade around keeps no
 * connection open.
 */
package br.com.f3.urbestaxi.facade;

import android.content.Context;

import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.dao.TaxistaDAO;

import java.util.List;

public class TaxistaFacade {
	private Context context;

	public TaxistaFacade(Context context) {
		this.context = context;
	}

	/**
	 * filtro true means favorites only.
	 */
	public List<TaxistaBean> getTaxistas(boolean filtro) {
		TaxistaDAO dao = new TaxistaDAO(context);
		return dao.getTaxistas(filtro);
	}
	
	public List<TaxistaBean> getTaxistas(int codigo) {
		TaxistaDAO dao = new TaxistaDAO(context);
		return dao.getTaxistas(codigo);
	}
	
	/**
	 * codigo is the point code matched against PON_COD.
	 */
	public int countTaxistas(int codigo) {
		TaxistaDAO dao = new TaxistaDAO(context);
		return dao.countTaxistas(codigo);
	}
	
	public List<TaxistaBean> getTaxistasByTipo(int tipo) {
		TaxistaDAO dao = new TaxistaDAO(context);
		return dao.getTaxistasByTipo(tipo);
	}
}
