/*
 * Tests YytxService, which posts a status notice and a station-ahead notice and, with voice on,
 * speaks the section and station risks. Each test writes a timetable and starts MainActivity, so
 * its static station list and to-do note exist. The test then builds the service from the intent
 * the activity queued and advances the main looper to fire its delayed steps. Spoken text is read
 * from the shadow text-to-speech engine; when no engine exists at all, nothing was spoken.
 */
package com.dalvilor;

import static com.dalvilor.Fixtures.timetable;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class YytxServiceTest {
    private NotificationManager manager;
    private ShadowNotificationManager notices;

    @Before
    public void setUp() {
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notices = shadowOf(manager);
    }

    /** The service as the app starts it: from the intent MainActivity sends. */
    private static ServiceController<YytxService> startService(MainActivity activity) {
        // Starting from the queued intent keeps whatever the activity put in it; startCommand runs
        // onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(YytxService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
    }

    private static void wait(Duration time) {
        // Advances main-looper time, running every step posted with a delay up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The engine answers that it is ready, as a phone's engine does, and the text it was given. */
    private static String spoken() {
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never calls onInit by itself, so it is called here before reading the
        // text it was given.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(speech).getLastSpokenText();
    }

    /** Voice on or off, 3 minutes before arrival: A1 left half an hour ago, A2, with a to-do, is due in 5. */
    private static MainActivity startSpeaking(boolean voice) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putBoolean("yytx_preference", voice).putString("dzqyyfzs_preference", "3").commit();
        // Lets the shadow engine accept the Chinese locale.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        timetable(new int[]{-30, 5});
        MainActivity activity = Fixtures.start();
        Fixtures.note(activity, 1, "带钥匙");
        return activity;
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static String lines(Notification notification) {
        return java.util.Arrays.toString(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void postsItsNoticeThenTheStationAheadAfterTenSecondsAndAfterEachDeparture() throws Exception {
        // A1 left 28 minutes ago (arrival at -30 plus a 2-minute stop) and A2 arrives at +20, so
        // the section takes 48 minutes.
        timetable(new int[]{-30, 20, 60});
        startService(Fixtures.start());
        assertNotNull(manager.getNotificationChannel("yytx"));
        assertNotNull(manager.getNotificationChannel("qfzInfo"));
        assertEquals("乘务助手1.0", title(notices.getNotification(1)));
        // The station notice, id 2, is not posted until 10 seconds after start.
        assertNull(notices.getNotification(2));
        wait(Duration.ofSeconds(10));
        assertEquals("前方站：A2[区间运行：48分]", title(notices.getNotification(2)));
        manager.cancel(2);
        // After the cancel, 27 minutes pass: A2's arrival at +20, its 2-minute stop and 5 more. Id
        // 2 is there again, so the notice was posted anew.
        wait(Duration.ofMinutes(20 + 2 + 5));
        assertEquals("前方站：A2[区间运行：48分]", title(notices.getNotification(2)));
    }

    @Test
    public void speaksTheSectionRiskAfterDepartureAndTheStationBeforeArrival() throws Exception {
        startService(startSpeaking(true));
        wait(Duration.ofSeconds(10));
        // The section risk, A1's qjfxd "车门未锁", is spoken 10 seconds after start.
        assertEquals("前方到达A2站，本区间安全隐患为：车门未锁。各岗位按照隐患管控措施落实标准", spoken());
        // Two more minutes reach the mark 3 minutes before A2's arrival at +5.
        wait(Duration.ofMinutes(2));
        Station a2 = MainActivity.getStationList().get(1);
        // The arrival speech holds the to-do typed on row 1, A2's times and stop, and its tzfxd
        // risk.
        assertEquals("即将到达：A2站，待办事项带钥匙" + a2.getArriveTime() + "分到，" + a2.getStarTime() + "分开，停车2分A2站安全隐患为：车门夹伤", spoken());
    }

    @Test
    public void speaksNothingWithVoiceOff() throws Exception {
        startService(startSpeaking(false));
        wait(Duration.ofMinutes(3));
        // With voice off, no engine is ever created.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    // The start date moved back a day: every station has passed when the arrival notice is due,
    // so nothing is said and the chain ends.
    @Test
    public void saysNothingOnceTheRunHasEndedBeforeTheArrivalNotice() throws Exception {
        MainActivity activity = startSpeaking(true);
        startService(activity);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Called directly, as the date picker would call it, with the month counting from 0.
        activity.onDateSet(null, yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        wait(Duration.ofMinutes(3));
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void stopsAnnouncingOnceDestroyed() throws Exception {
        ServiceController<YytxService> service = startService(startSpeaking(true));
        wait(Duration.ofSeconds(10));
        TextToSpeech section = ShadowTextToSpeech.getLastTextToSpeechInstance();
        service.destroy();
        wait(Duration.ofMinutes(3));
        // Destroying the service shuts down the engine that was already made.
        assertTrue(shadowOf(section).isShutdown());
        // It is still the same instance, so no new engine was made for the arrival notice.
        assertSame(section, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    // The to-do key the adapter writes is the one the service reads.
    @Test
    public void stationNoticeListsTimesRisksAndToDoAndTheEndOfTheRun() throws Exception {
        // A1 left 8 minutes ago and A2 is due in 10, so the section takes 18 minutes.
        timetable(new int[]{-10, 10});
        MainActivity activity = Fixtures.start();
        Fixtures.note(activity, 1, "带钥匙");
        // Built without an intent, since only getStationInfoNotification is called.
        YytxService service = Robolectric.buildService(YytxService.class).create().get();
        ArrayList<Station> stations = (ArrayList<Station>) MainActivity.getStationList();
        Station a2 = stations.get(1);
        Notification ahead = service.getStationInfoNotification(stations, 1);
        assertEquals("前方站：A2[区间运行：18分]", title(ahead));
        assertEquals("[" + a2.getArriveTime() + "到" + a2.getStarTime() + "开，停2分, 本区间安全隐患为：车门未锁, A2站安全隐患为：车门夹伤, "
                + "各岗位按照隐患管控措施落实标准！, 待办：带钥匙]", lines(ahead));
        // Index 0 has no section before it, so there is no section-risk line.
        assertFalse(lines(service.getStationInfoNotification(stations, 0)).contains("本区间"));
        // -1, which getPostion returns when no station is ahead, gives the end-of-run notice with
        // four fixed lines.
        Notification end = service.getStationInfoNotification(stations, -1);
        assertEquals("列车已终到", title(end));
        assertArrayEquals(new CharSequence[]{"严格落实看车制度", "登车验证", "两小时巡视", "车门车窗锁闭"},
                end.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }
}
