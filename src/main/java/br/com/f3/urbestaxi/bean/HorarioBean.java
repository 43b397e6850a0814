/*
 * Represents one scheduled departure of a line: its time string, accessibility flag, direction,
 * the Calendar weekdays it runs on, and the itineraries attached to it. The day set is one of
 * three shared static arrays chosen by a day-type code (0 Sunday/holiday, 1 Monday to Friday, 2
 * Saturday). contains and find test membership in such an array, and getDiaToSearch maps a
 * Calendar weekday back to the day-type code. LinhaBean's next-departure searches rely on contains
 * and on parsing horario after removing its colon.
 */
package br.com.f3.urbestaxi.bean;

import br.com.f3.urbestaxi.activities.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HorarioBean implements Serializable {

    private static final long serialVersionUID = -3778799241075607977L;

    public static final String COLUMN_HOR_COD = "HOR_COD";
    public static final String COLUMN_LIN_COD = "LIN_COD";
    public static final String COLUMN_HOR_TIPO_DIA = "HOR_TIPO_DIA";
    public static final String COLUMN_HOR_HORARIO = "HOR_HORARIO";
    public static final String COLUMN_HOR_ONIBUS_ADAPTADO = "HOR_ONIBUS_ADAPTADO";
    public static final String COLUMN_HOR_SENTIDO_LINHA = "HOR_SENTIDO_LINHA";

    // 8 = feriado
    public static final Integer[] DOMINGO_FERIADO = {Calendar.SUNDAY, 8 };
    public static final Integer[] SEG_A_SEX = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY };
    public static final Integer[] SABADO = {Calendar.SATURDAY};

    public static final int TODAS = 0;

    public int codigo;
    public String descricao;
    public int itiCod;
    public int linhaCod;
    public List<ItinerarioBean> itinerarios;
    public String horario;
    public boolean adaptado;
    public int sentido;
    /**
     * When set from a day-type code this refers to the shared static array itself, so writing into
     * it would change that array for every instance.
     */
    public Integer[] dia;
    public static final String ITINERARIO_SEM_ATENDIMENTO = "ITINERÁRIO SEM ATENDIMENTO";

    public static final int SAIDA_BAIRRO = 0;
    public static final int SAIDA_TERMINAL = 1;

    public HorarioBean() {
        this.itinerarios = new ArrayList<>();
    }

    /**
     * A tipoDia outside 0 to 2 matches no case and leaves dia null.
     */
    public HorarioBean(String horario, boolean adaptado, int sentido, int tipoDia) {
        this.horario = horario;
        this.adaptado = adaptado;
        this.sentido = sentido;
        this.itinerarios = new ArrayList<>();
        switch (tipoDia) {
            case 0:
                this.dia = DOMINGO_FERIADO;
                break;
            case 1:
                this.dia = SEG_A_SEX;
                break;
            case 2:
                this.dia = SABADO;
                break;
        }
    }

    /**
     * A null itinerarios argument is replaced by an empty list so later add and get calls have a
     * list to work on; dia is stored as given.
     */
    public HorarioBean(String horario, boolean adaptado, int sentido, List<ItinerarioBean> itinerarios, Integer[] dia) {
        this.horario = horario;
        this.adaptado = adaptado;
        this.sentido = sentido;
        if(itinerarios != null) {
            this.itinerarios = itinerarios;
        }else{
            this.itinerarios = new ArrayList<ItinerarioBean>();
        }
        this.dia = dia;
    }

    public void addItinierario(ItinerarioBean itinerario) {
        this.itinerarios.add(itinerario);
    }

    /**
     * Any non-null value other than "0" counts as adapted: "1" gives true, while null and "0" give
     * false.
     */
    public static boolean adptadoToBoolean(String adaptado) {
        return adaptado != null && !adaptado.equals("0");
    }

    public int getAdaptadoDrawable() {
        if (adaptado) {
            return R.mipmap.ic_acess_on;
        } else {
            return R.mipmap.ic_acess_off;
        }
    }

    /**
     * Checks every element with compareTo, so dia must be set and the argument must not be null;
     * for example, SEG_A_SEX with Calendar.MONDAY gives true and with Calendar.SUNDAY gives false.
     */
    public boolean contains(Integer dia) {
        boolean ret = false;
        for (Integer i : this.dia) {
            if (i.compareTo(dia) == 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same membership test as contains, applied to any array passed in.
     */
    public static boolean find(Integer[] vet, Integer tipo) {
        boolean ret = false;
        for (Integer i : vet) {
            if (i.compareTo(tipo) == 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same mapping as the four-argument constructor; any other code leaves dia as it was.
     */
    public void setDias(int tipoDia){
        switch (tipoDia) {
            case 0:
                this.dia = DOMINGO_FERIADO;
                break;
            case 1:
                this.dia = SEG_A_SEX;
                break;
            case 2:
                this.dia = SABADO;
                break;
        }
    }

    /**
     * Compares the argument with each itinerary's tipo and returns the first match in list order,
     * or null when none matches.
     */
    public ItinerarioBean getItinerarioDia(int diaSemama){
        for(ItinerarioBean iti : this.itinerarios){
            if(iti.tipo == diaSemama){
                return iti;
            }
        }
        return null;
    }

    /**
     * Takes the description of the first itinerary in the list; an empty list yields
     * ITINERARIO_SEM_ATENDIMENTO.
     */
    public String getDescricao(int diaCorrente) {
        if(this.itinerarios.size() == 0)
            return ITINERARIO_SEM_ATENDIMENTO;

        return this.itinerarios.get(0).descricao;
    }

    /**
     * Example: Calendar.SUNDAY or 8 gives 0, Calendar.SATURDAY gives 2, and any other value,
     * out-of-range ones included, gives 1.
     */
    public static int getDiaToSearch(int diaCorrente) {
        if (Arrays.asList(DOMINGO_FERIADO).indexOf(diaCorrente) != -1) {
            return 0;
        } else if (Arrays.asList(SABADO).indexOf(diaCorrente) != -1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Matches on the time string only, so the first entry with the same horario wins even if its
     * direction or days differ; a null horario gives -1.
     */
    public static int getIndex(List<HorarioBean> horarios, HorarioBean horario){
        if(horario != null) {
            for (int i = 0; i < horarios.size(); i++) {
                if (horarios.get(i).horario.equals(horario.horario)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
