/*
 * Describes one route variant: code, description, a tipo value among the ITINERARIO_* codes,
 * direction and an ordered list of stops. Stops are appended, or inserted at a position, and
 * descPontos turns them into their descriptions in list order. HorarioBean keeps a list of these
 * and picks one by matching tipo.
 */
package br.com.f3.urbestaxi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItinerarioBean implements Serializable {
    private static final long serialVersionUID = 8422598082399959411L;

    public static final String COLUMN_ITI_COD = "ITI_COD";
    public static final String COLUMN_ITI_DESCRICAO = "ITI_DESCRICAO";
    public static final String COLUMN_ITI_SENTIDO = "ITI_SENTIDO_LINHA";
    public static final String COLUMN_ITI_TIPO = "ITI_TIPO";
    public static final String COLUMN_ITP_TIPO = "ITP_TIPO";

    /**
     * Values 1 to 7 equal Calendar.SUNDAY to Calendar.SATURDAY numerically, and 8 equals the
     * holiday value in HorarioBean.DOMINGO_FERIADO.
     */
    public static final Integer ITINERARIO_PADRAO = 0;
    public static final Integer ITINERARIO_DOMINGO = 1;
    public static final Integer ITINERARIO_SEGUNDA = 2;
    public static final Integer ITINERARIO_TERCA = 3;
    public static final Integer ITINERARIO_QUARTA = 4;
    public static final Integer ITINERARIO_QUINTA = 5;
    public static final Integer ITINERARIO_SEXTA = 6;
    public static final Integer ITINERARIO_SABADO = 7;
    public static final Integer ITINERARIO_FERIADO = 8;
    public static final Integer ITINERARIO_EXTRA = 9;

    public int codigo;
    public String descricao;
    public int tipo;
    public int sentido;
    public List<ItinerarioPontoBean> pontos;

    public ItinerarioBean() {
        this.pontos = new ArrayList<>();
    }

    public ItinerarioBean(int sentido) {
        this.sentido = sentido;
        this.pontos = new ArrayList<ItinerarioPontoBean>();
    }

    /**
     * Stores the given list as is; with a null pontos, addPonto and descPontos throw
     * NullPointerException.
     */
    public ItinerarioBean(int sentido, List<ItinerarioPontoBean> pontos) {
        this.sentido = sentido;
        this.pontos = pontos;
    }

    public void addPonto(ItinerarioPontoBean ponto){
        this.pontos.add(ponto);
    }

    /**
     * Inserts at index i and shifts later stops back; i must be between 0 and the list size, or
     * List.add throws IndexOutOfBoundsException.
     */
    public void addPonto(int i, ItinerarioPontoBean ponto){
        this.pontos.add(i, ponto);
    }

    /**
     * Builds a new list, so changing the result leaves pontos untouched; a null description is
     * kept as a null entry.
     */
    public List<String> descPontos() {
        List<String> pontosString = new ArrayList<>();
        for (ItinerarioPontoBean ponto : pontos) {
            pontosString.add(ponto.descricao);
        }
        return pontosString;
    }
}
