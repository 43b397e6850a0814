/*
 * Holds a taxi stand's identity, region, meter, phone, address, flags and its list of drivers. The
 * phone and region getters return Constants.NA when the field is null.
 */
package br.com.f3.urbestaxi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PontoBean implements Serializable {

    private static final long serialVersionUID = -6884342302911208038L;
    public int codigo;
    public String descricao;
    public String regiao;
    public String taximetro;
    public String telefone;
    public String endereco;
    public boolean central;
    public String band1;
    public String band2;
    public boolean favorito;
    public String ordem;
    public List<TaxistaBean> taxistas;

    public String tempoParado;

    public PontoBean() {
        this.taxistas= new ArrayList<>();
    }

    /**
     * Unlike the no-argument constructor, this one leaves taxistas null.
     */
    public PontoBean(String descricao, String telefone) {
        this.descricao = descricao;
        this.telefone = telefone;
    }

    /**
     * Only null and "0" give false; any other string marks the stand as favorite.
     */
    public static boolean favoriteToBoolean(String favorite) {
        return favorite != null && !favorite.equals("0");
    }

    public String getTelefone() {
        return telefone != null ? telefone : Constants.NA;
    }

    public String getRegiao() {
        return regiao != null ? regiao : Constants.NA;
    }
}
