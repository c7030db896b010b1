/*
 * Tests of utils: reading dksk.xls into trains, finding the station ahead, and counting whole days
 * between calendars. The station ahead is checked by writing the start date and delay into
 * "trainNumberPa", the file getPostion reads. The stations are built so that their day column
 * decides which date each one falls on.
 */
package com.dalvilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The given arrival is used as the departure too, with the given day; the other fields are
     * left empty.
     */
    private static Station station(String arrive, String day) {
        return new Station(false, "1", "甲", arrive, arrive, "0", day, "", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    private void save(LocalDateTime start, int wd) {
        context.getSharedPreferences("trainNumberPa", Context.MODE_PRIVATE).edit().putInt("sfYear", start.getYear())
                .putInt("sfMonth", start.getMonthValue() - 1).putInt("sfDay", start.getDayOfMonth()).putInt("wd", wd).commit();
    }

    @Test
    public void initExcelReadsTrainNumbersGroupsAndColumns() throws Exception {
        String[] station = {"1", "甲", "08:00", "08:05", "5", "1", "g", "n", "s", "l", "j", "k", "dz", "zt", "kc", "tz", "qj", "ss", "bz"};
        // "T9" after an empty cell is not read, because train numbers stop at the first gap.
        // Stations are grouped until a "0" row, so T1 gets two and T2 gets one.
        Fixtures.sheet("dksk.xls", Arrays.asList(new String[]{"时刻表"}, new String[]{"T1", "T2", "", "T9"}, new String[19],
                station, station, new String[]{"0"}, station, new String[]{"0"}));
        List result = utils.initExcel(context, true);
        // Two station groups, followed by the array of train numbers.
        assertEquals(3, result.size());
        assertArrayEquals(new String[]{"T1", "T2"}, (String[]) result.get(2));
        assertEquals(2, ((List) result.get(0)).size());
        assertEquals(1, ((List) result.get(1)).size());
        Station s = (Station) ((List) result.get(1)).get(0);
        assertEquals(Arrays.asList("1", "甲", "08:00", "08:05", "5", "1", "g", "n", "s", "l", "j", "k", "dz", "zt", "kc", "tz", "qj", "ss", "bz"),
                Arrays.asList(s.getTrainNumber(), s.getStationName(), s.getArriveTime(), s.getStarTime(), s.getStopTime(), s.getDay(),
                        s.getIsGzt(), s.getIsnjsd(), s.getIsSsz(), s.getIsLjz(), s.getIsJchg(), s.getKmfx(), s.getDzqzy(), s.getZtzy(),
                        s.getKchzy(), s.getTzfxd(), s.getQjfxd(), s.getSsjd(), s.getBeizhu()));
    }

    // Station time = start date + day - 1 + arrival + delay; the first not before now is ahead.
    @Test
    public void getPostionCountsStartDateDayAndDelay() {
        // Both stations are 10 minutes before now, one on day 1 of the run and one on day 2.
        LocalDateTime passed = LocalDateTime.now().minusMinutes(10);
        String hhmm = String.format("%02d:%02d", passed.getHour(), passed.getMinute());
        List<Station> stations = Arrays.asList(station(hhmm, "1"), station(hhmm, "2"));
        save(passed, 0);
        // Started today: day 1 has passed and day 2 falls tomorrow, so the result is index 1.
        assertEquals(1, utils.getPostion(stations, context));
        save(passed, 20);
        // A 20-minute delay moves day 1 to 10 minutes from now, so the result is index 0.
        assertEquals(0, utils.getPostion(stations, context));
        save(passed.minusDays(1), 0);
        // Started yesterday: day 2 is today, 10 minutes ago, so no station is ahead and -1 comes
        // back.
        assertEquals(-1, utils.getPostion(stations, context));
    }

    @Test
    public void getDaysDistanceCountsWholeDaysTowardZero() {
        Calendar start = Calendar.getInstance();
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 36);
        // 36 hours is one whole day, and the fraction is dropped.
        assertEquals(1, utils.getDaysDistance(start, end));
        assertEquals(-1, utils.getDaysDistance(end, start));
        end.add(Calendar.HOUR_OF_DAY, -13);
        // 23 hours rounds toward zero, giving 0.
        assertEquals(0, utils.getDaysDistance(start, end));
    }
}
