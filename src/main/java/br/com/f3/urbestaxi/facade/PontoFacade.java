/*
 * Creates a fresh PontoDAO from the stored Context for each call and forwards to it: getPontos
 * passes the filter flag through, and isFavorito passes the point code.
 */
package br.com.f3.urbestaxi.facade;

import android.content.Context;

import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.dao.PontoDAO;

import java.util.List;

public class PontoFacade {
	private Context context;

	public PontoFacade(Context context) {
		this.context = context;
	}

	public List<PontoBean> getPontos(boolean filtro) {
		PontoDAO dao = new PontoDAO(context);
		return dao.getPontos(filtro);
	}
	
	public boolean isFavorito(int codigo) {
		PontoDAO dao = new PontoDAO(context);
		return dao.isFavorito(codigo);
	}
}
