/*
 * Holds a bus line with its departure list, fare and display fields, and finds the next departure
 * for a direction. Both search methods read the current clock and turn HH:mm into an integer. Each
 * takes the first entry in list order that matches the direction and day and is not earlier than
 * now, so the horario list must be in ascending time order for that to be the earliest departure.
 * When nothing is left and nextDay is true, they fall back to an entry from a later day. The
 * calendar field is scratch state that every call overwrites.
 */
package br.com.f3.urbestaxi.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LinhaBean implements Serializable {

    private static final long serialVersionUID = 2486066547707522176L;

    public static final String COLUMN_LIN_COD = "LIN_COD";
    public static final String COLUMN_LIN_DESCRICAO = "LIN_DESCRICAO";
    public static final String COLUMN_LIN_SIGLA_BAIRRO = "LIN_SIGLA_BAIRRO";
    public static final String COLUMN_LIN_SIGLA_TERMINAL = "LIN_SIGLA_TERMINAL";
    public static final String COLUMN_LIN_NUMERO = "LIN_NUMERO";
    public static final String COLUMN_LIN_ORDEM_APRES = "LIN_ORDEM_APRES";
    public static final String COLUMN_LIN_FAVORITA = "LIN_FAVORITA";
    public static final String COLUMN_TAR_COD = "TAR_COD";

    public int codigo;
    public String descricao;
    public String siglaBairro;
    public String siglaTerminal;
    public boolean favorita;
    public int ordemApresentacao;
    public List<HorarioBean> horario;
    public TarifaBean tarifa;
    public String titulo;

    private Calendar calendar;

    public LinhaBean() {
        this.horario = new ArrayList<>();
        // A default TarifaBean, so tarifa is not null after construction.
        this.tarifa = new TarifaBean();
    }

    public void addHorario(HorarioBean horario){
        this.horario.add(horario);
    }

    /**
     * Only null and "0" give false; any other string marks the line as favorite.
     */
    public static boolean favoriteToBoolean(String favorite) {
        return favorite != null && !favorite.equals("0");
    }

    public HorarioBean getProximoHorarioSentido(int sentido, boolean nextDay) {
        HorarioBean horarioProx = null;

        SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm");

        calendar = Calendar.getInstance();
        String horaStr = sdfHora.format(calendar.getTime());
        // Example: 09:30 becomes 930 and 14:05 becomes 1405, so integer order matches clock order
        // within one day.
        int hora = Integer.parseInt(horaStr.replace(":", ""));
        int diaSemana = calendar.get(Calendar.DAY_OF_WEEK);

        for (HorarioBean horarioUtil : horario) {
            if (horarioUtil.sentido == sentido && horarioUtil.contains(diaSemana)) {
                // Equal times count as upcoming, so a departure at the current minute is still
                // returned.
                if (Integer.parseInt(horarioUtil.horario.replace(":", "")) >= hora) {
                    horarioProx = horarioUtil;
                    break;
                }
            }
        }
        if (horarioProx == null && nextDay) {

            // Steps to tomorrow before looping; the loop ends once it returns to today's weekday,
            // so at most six later days are checked.
            calendar.add(Calendar.DATE, 1);

            int weekProx = -1;
            // percorre os dias seguintes até encontrar o primeiro horário disponível
            while (calendar.get(Calendar.DAY_OF_WEEK) != diaSemana && horarioProx == null) {
                weekProx = calendar.get(Calendar.DAY_OF_WEEK);
                for (HorarioBean h : horario) {

                    // On a later day the clock is not compared, so the first entry in list order
                    // that runs on that weekday is returned.
                    if (h.sentido == sentido && h.contains(weekProx)) {
                        horarioProx = h;
                        break;
                    }
                }
                calendar.add(Calendar.DATE, 1);
            }
        }
        return horarioProx;
    }


    /**
     * Works like getProximoHorarioSentido but filters by the given weekday code instead of
     * today's, while still comparing times with the current clock.
     */
    public HorarioBean getProximoHorarioSentidoDia(int sentido, int diaDesejado, boolean nextDay) {
        HorarioBean horarioProx = null;

        SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm");

        calendar = Calendar.getInstance();
        String horaStr = sdfHora.format(calendar.getTime());
        int hora = Integer.parseInt(horaStr.replace(":", ""));

        for (HorarioBean horarioUtil : horario) {
            if (horarioUtil.sentido == sentido && horarioUtil.contains(diaDesejado)) {
                if (Integer.parseInt(horarioUtil.horario.replace(":", "")) >= hora) {
                    horarioProx = horarioUtil;
                    break;
                }
            }
        }
        if (horarioProx == null && nextDay) {

            // The fallback checks only the single day after today's real date, not the day after
            // diaDesejado.
            calendar.add(Calendar.DATE, 1);

            // primeiro horário do dia seguinte ao atual
            int weekProx = calendar.get(Calendar.DAY_OF_WEEK);
            for (HorarioBean h : horario) {

                if (h.sentido == sentido && h.contains(weekProx)) {
                    horarioProx = h;
                    break;
                }
            }
        }
        return horarioProx;
    }
}
