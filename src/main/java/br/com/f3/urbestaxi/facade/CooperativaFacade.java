/*
 * Builds a new CooperativaDAO from the stored Context on each call and returns its list of
 * cooperatives unchanged.
 */
package br.com.f3.urbestaxi.facade;

import android.content.Context;

import br.com.f3.urbestaxi.bean.CooperativaBean;
import br.com.f3.urbestaxi.dao.CooperativaDAO;

import java.util.List;

public class CooperativaFacade {
	private Context context;

	public CooperativaFacade(Context context) {
		this.context = context;
	}

	public List<CooperativaBean> getCooperativas() {
		CooperativaDAO dao = new CooperativaDAO(context);
		return dao.getCooperativas();
	}
}
