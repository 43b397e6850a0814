package br.com.f3.urbestaxi;

import org.junit.Test;

import java.util.Calendar;

import br.com.f3.urbestaxi.bean.HorarioBean;
import br.com.f3.urbestaxi.bean.LinhaBean;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class LinhaBeanTest {

    @Test
    public void nextDepartureIsTodaysNextTimeInThatDirectionElseTheNextDaysFirst() {
        int today = HorarioBean.getDiaToSearch(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        LinhaBean linha = new LinhaBean();
        HorarioBean lastToday = new HorarioBean("23:59", false, HorarioBean.SAIDA_BAIRRO, today);
        linha.addHorario(new HorarioBean("23:59", false, HorarioBean.SAIDA_TERMINAL, (today + 1) % 3));
        linha.addHorario(lastToday);
        assertSame(lastToday, linha.getProximoHorarioSentido(HorarioBean.SAIDA_BAIRRO, false));

        LinhaBean otherDays = new LinhaBean();
        HorarioBean first = new HorarioBean("00:00", false, HorarioBean.SAIDA_TERMINAL, (today + 1) % 3);
        otherDays.addHorario(first);
        assertSame(first, otherDays.getProximoHorarioSentido(HorarioBean.SAIDA_TERMINAL, true));
        assertNull(otherDays.getProximoHorarioSentido(HorarioBean.SAIDA_BAIRRO, true));
    }
}
