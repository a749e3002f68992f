package com.dx168.efsmobile.discover;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.discover.calendar.CalendarActivity;
import com.nortevio.data.FinancialCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ApiFactory.clear();
    }

    @Test
    public void calendarListsTheServersReleasesDayByDay() throws Exception {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_calendar);
        List<String> today = serverTitles(LocalDate.now());
        assertFalse(today.isEmpty());
        await(() -> shownTitles(list).equals(today));

        activity.findViewById(R.id.tv_calendar_next).performClick();
        List<String> tomorrow = serverTitles(LocalDate.now().plusDays(1));
        await(() -> shownTitles(list).equals(tomorrow));
    }

    private static List<String> serverTitles(LocalDate date) {
        List<String> titles = new ArrayList<>();
        for (FinancialCalendar release : ApiFactory.getMobileServiceApi().getFinanceCalendar(date.toString()).toBlocking().single().data) {
            titles.add(release.title);
        }
        return titles;
    }

    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
