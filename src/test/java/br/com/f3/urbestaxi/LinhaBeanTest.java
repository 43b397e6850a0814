/*
 * Plain JUnit tests, without the Robolectric runner, of the schedule and itinerary beans: which
 * departure counts as next for a direction, how weekdays map to day codes, how entries are
 * matched, and in what order stops come out. Today's code is computed from the real clock with
 * HorarioBean.getDiaToSearch, so no date is fixed.
 */
package br.com.f3.urbestaxi;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.bean.HorarioBean;
import br.com.f3.urbestaxi.bean.ItinerarioBean;
import br.com.f3.urbestaxi.bean.ItinerarioPontoBean;
import br.com.f3.urbestaxi.bean.LinhaBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LinhaBeanTest {

    @Test
    public void nextDepartureIsTodaysNextTimeInThatDirectionElseTheNextDaysFirst() {
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The asserts below show the codes as 0, 1 and 2, so (today + 1) % 3 always names a code
        // other than today's.
        int today = HorarioBean.getDiaToSearch(weekday);
        LinhaBean linha = new LinhaBean();
        HorarioBean lastToday = new HorarioBean("23:59", false, HorarioBean.SAIDA_BAIRRO, today);
        // This terminal-direction entry sits on another day and comes first, yet the neighbourhood
        // lookup is expected to skip it and return lastToday.
        linha.addHorario(new HorarioBean("23:59", false, HorarioBean.SAIDA_TERMINAL, (today + 1) % 3));
        linha.addHorario(lastToday);
        assertSame(lastToday, linha.getProximoHorarioSentido(HorarioBean.SAIDA_BAIRRO, false));

        LinhaBean otherDays = new LinhaBean();
        HorarioBean first = new HorarioBean("00:00", false, HorarioBean.SAIDA_TERMINAL, (today + 1) % 3);
        otherDays.addHorario(first);
        // The only entry lies on another day, so it can only come back through the fallback to a
        // later day's first time. No neighbourhood entry exists on any day, so that direction
        // gives null.
        assertSame(first, otherDays.getProximoHorarioSentido(HorarioBean.SAIDA_TERMINAL, true));
        assertNull(otherDays.getProximoHorarioSentido(HorarioBean.SAIDA_BAIRRO, true));
        // The day-specific lookup, given the current weekday, is expected to agree with the plain
        // lookup above.
        assertSame(lastToday, linha.getProximoHorarioSentidoDia(HorarioBean.SAIDA_BAIRRO, weekday, false));
    }

    @Test
    public void dayCodesLookupsAndStops() {
        assertEquals(0, HorarioBean.getDiaToSearch(Calendar.SUNDAY));
        // 8 maps to the same code as Sunday, so a day value one past Saturday wraps around.
        assertEquals(0, HorarioBean.getDiaToSearch(8));
        assertEquals(2, HorarioBean.getDiaToSearch(Calendar.SATURDAY));
        assertEquals(1, HorarioBean.getDiaToSearch(Calendar.WEDNESDAY));

        HorarioBean weekday = new HorarioBean("07:45", true, HorarioBean.SAIDA_BAIRRO, 1);
        assertTrue(weekday.contains(Calendar.FRIDAY));
        assertFalse(weekday.contains(Calendar.SUNDAY));
        assertEquals(R.mipmap.ic_acess_on, weekday.getAdaptadoDrawable());
        // The entry has no itinerary added, and for a day it covers its description is expected to
        // be ITINERARIO_SEM_ATENDIMENTO.
        assertEquals(HorarioBean.ITINERARIO_SEM_ATENDIMENTO, weekday.getDescricao(Calendar.FRIDAY));
        List<HorarioBean> horarios = Arrays.asList(new HorarioBean("06:00", false, 0, 1), weekday);
        // The probe differs from the stored entry in its adapted flag and day code, yet it is
        // found at index 1, so those fields are not part of the match. A null probe gives -1.
        assertEquals(1, HorarioBean.getIndex(horarios, new HorarioBean("07:45", false, 1, 0)));
        assertEquals(-1, HorarioBean.getIndex(horarios, null));

        ItinerarioBean itinerario = new ItinerarioBean(HorarioBean.SAIDA_BAIRRO);
        ItinerarioPontoBean terminal = new ItinerarioPontoBean();
        terminal.descricao = "Terminal";
        ItinerarioPontoBean centro = new ItinerarioPontoBean();
        centro.descricao = "Centro";
        itinerario.addPonto(terminal);
        // Index 0 inserts Centro ahead of Terminal, so descPontos follows list position rather
        // than the order of the calls.
        itinerario.addPonto(0, centro);
        assertEquals(Arrays.asList("Centro", "Terminal"), itinerario.descPontos());
    }
}
