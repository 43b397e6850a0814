/*
 * One stop within an itinerary, holding its description and presentation order, with column-name
 * constants for its table.
 */
package br.com.f3.urbestaxi.bean;

import java.io.Serializable;

public class ItinerarioPontoBean implements Serializable {
    private static final long serialVersionUID = 5921065331555595945L;

    public static final String COLUMN_ITP_COD = "ITP_COD";
    public static final String COLUMN_ITI_COD = "ITI_COD";
    public static final String COLUMN_ITP_ORDEM_APRES = "ITP_ORDEM_APRES";
    public static final String COLUMN_ITP_PONTO = "ITP_PONTO";

    public int ordemApresentacao;

    public String descricao;

}
