/*
 * Driver record with vehicle, plate, two phones, a favorite flag and an int tipo, alongside nested
 * Tipo constants from 0 to 2. The display getters return "--" in place of null, and vehicle and
 * plate come back upper-cased.
 */
package br.com.f3.urbestaxi.bean;

import java.io.Serializable;

public class TaxistaBean implements Serializable {
    private static final long serialVersionUID = 2734828422425130719L;

    public String codigo;
    public String nome;
    public int tipo;
    public String veiculo;
    public String placa;
    public String fone1;
    public String fone2;
    public boolean favorito;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    /**
     * Upper-cases with the default locale; for example, a stored "abc1d23" is returned as
     * "ABC1D23".
     */
    public String getVeiculo() {
        return veiculo == null ? "--" : veiculo.toUpperCase();
    }

    public void setVeiculo(String veiculo) {
        this.veiculo = veiculo;
    }

    public String getPlaca() {
        return placa == null ? "--" : placa.toUpperCase();
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    /**
     * Returned as stored, with no upper-casing; only null is replaced with "--".
     */
    public String getFone1() {
        return fone1 == null ? "--" : fone1;
    }

    public void setFone1(String fone1) {
        this.fone1 = fone1;
    }

    public void setFone2(String fone2) {
        this.fone2 = fone2;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    /**
     * Only null and "0" give false; any other string marks the driver as favorite.
     */
    public static boolean favoriteToBoolean(String favorite) {
        return favorite != null && !favorite.equals("0");
    }

    public static class Tipo{
        public static int NORMAL = 0;
        public static int ADAPTADO = 1;
        public static int HIBRIDO = 2;
    }
}
