/*
 * Fare record with a code and three fare values kept as strings, together with column-name
 * constants and three integer ticket-type codes from 0 to 2.
 */
package br.com.f3.urbestaxi.bean;

import java.io.Serializable;

public class TarifaBean implements Serializable {
    private static final long serialVersionUID = 1090974259833995033L;

    public static final String COLUMN_TAR_COD = "TAR_COD";
    public static final String COLUMN_VALOR_VT = "VALOR_VT";
    public static final String COLUMN_VALOR_SOCIAL = "VALOR_SOCIAL";
    public static final String COLUMN_VALOR_ESTUDANTE = "VALOR_ESTUDANTE";

    public static final int PASSE_SOCIAL = 1;
    public static final int PASSE_ESTUDANTE = 2;
    public static final int VALE_TRANSPORTE = 0;

    public int codigo;
    public String valorVT;
    public String valorSocial;
    public String valorEstudante;
}
