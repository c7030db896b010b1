/*
 * Robolectric tests of MainActivity as a crew uses it. Each test writes dksk.xls and zycx.xls
 * through Fixtures, or neither, starts the activity, then checks list rows, dialogs, the
 * "trainNumberPa" and "dbsx" preference files, and started services. Without the files or the
 * permission, the app shows bundled sample data, whose first station is 北京西. The helpers read row
 * text and name colour, replay the permission answer, and empty the queue of started services, so
 * each assertion sees only what the step under test caused.
 */
package com.dalvilor;

import static com.dalvilor.Fixtures.click;
import static com.dalvilor.Fixtures.idle;
import static com.dalvilor.Fixtures.ok;
import static com.dalvilor.Fixtures.row;
import static com.dalvilor.Fixtures.timetable;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void newProcess() {
        // Static data left by an earlier test would otherwise be shown instead of this test's
        // sheets, so both fields are cleared and every start reads the sheets afresh.
        MainActivity.stationWf = null;
        MainActivity.zycxData = null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The activity is built without granting storage, so the app asks and the test decides the
     * answer.
     */
    private static MainActivity startUnanswered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void answer(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        // The prompt asks for two permissions, so the same result is given twice, once for each.
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{result, result});
        idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static int nameColor(MainActivity activity, int pos) {
        return ((TextView) row(activity, pos).findViewById(R.id.tv_station_name)).getCurrentTextColor();
    }

    private static void drainStartedServices(MainActivity activity) {
        // Each call pops one queued start and the loop stops at null, so the next check sees only
        // starts made after this point.
        while (shadowOf(activity).getNextStartedService() != null) {
        }
    }

    // Without files: the bundled sample and the given warning.
    @Test
    public void openShowsDateDelaySafetyDaysSpinnersButtonsAndStations() {
        MainActivity activity = Fixtures.start();
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1 in the expected label.
        assertEquals(String.format("始发%d年%d月%d日", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)), text(activity, R.id.tv_sfdate));
        assertEquals("0", text(activity, R.id.et_wd));
        Calendar reference = Calendar.getInstance();
        reference.set(2020, 8, 12, 18, 0, 0);
        // Whole days since a fixed reference, by integer division of milliseconds; each counter
        // grows by one per day over its own fixed offset.
        long days = (now.getTimeInMillis() - reference.getTimeInMillis()) / (24 * 60 * 60 * 1000);
        assertEquals("段安全天数：" + (days + 2914), text(activity, R.id.tv_daqts));
        assertEquals("局安全天数：" + (days + 1799), text(activity, R.id.tv_jaqts));
        Spinner jobs = activity.findViewById(R.id.spinner_job);
        // There are five jobs, and later tests pick index 4 for its own buttons and notice.
        assertEquals(5, jobs.getCount());
        assertEquals("列车长", jobs.getItemAtPosition(4));
        assertEquals("K102", ((Spinner) activity.findViewById(R.id.trainNumber)).getItemAtPosition(1));
        assertFalse(text(activity, R.id.btn_clear_dbsx_all).isEmpty());
        assertFalse(text(activity, R.id.btn_setpr).isEmpty());
        assertTrue(activity.getSupportActionBar().isShowing());
        // With no sheets, a warning names the missing file and the list shows the five bundled
        // sample stations.
        assertEquals("/cwzs/zycx.xls文件不存在，显示的是示例车次数据！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals("1北京西[右侧]", text(row(activity, 0), R.id.tv_station_name));
    }

    @Test
    public void loadsBothSheetsFromStorageForTheSavedTrain() throws Exception {
        // There are two trains, so the saved selection 1 picks T2 with its three stations B1 to
        // B3.
        timetable(new int[]{10, 20}, new int[]{30, 40, 50});
        // This zycx row has content only in the first job column, the job selected at start.
        Fixtures.sheet("zycx.xls", java.util.Arrays.asList(new String[]{"序号", "类型", "硬座", "硬卧", "软卧", "值班员", "列车长"},
                new String[]{"1", "提醒下车", "自带作业", "", "", "", ""}));
        utils.saveTrainNumberSelect(RuntimeEnvironment.getApplication(), 1);
        MainActivity activity = Fixtures.start();
        // No warning dialog appears, because both sheets were found on storage.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        View first = row(activity, 0);
        assertEquals("1B1[左]", text(first, R.id.tv_station_name));
        // The work dialog lists each of the station's types "提醒下车、巡视" that has content for the
        // job, as "##type\ncontent\n\n"; 巡视 has none here, so there is only one block.
        assertEquals("##提醒下车\n自带作业\n\n", shadowOf(click(first, R.id.tv_dzqzy)).getMessage());
    }

    // A saved train that the sheet no longer holds: the first train is shown and can be changed.
    @Test
    public void savedTrainMissingFromTheSheetShowsTheFirst() throws Exception {
        timetable(new int[]{10, 20});
        // Index 1 is past the end of a sheet with one train.
        utils.saveTrainNumberSelect(RuntimeEnvironment.getApplication(), 1);
        MainActivity activity = Fixtures.start();
        assertEquals("T1", ((Spinner) activity.findViewById(R.id.trainNumber)).getSelectedItem());
        assertEquals("1A1[左]", text(row(activity, 0), R.id.tv_station_name));
    }

    @Test
    public void choosingATrainShowsItsStationsSavesItAndStartsTheService() throws Exception {
        timetable(new int[]{10, 20}, new int[]{30, 40, 50});
        MainActivity activity = Fixtures.start();
        // Start-up already queued a service start, so the queue is emptied to prove that the
        // selection itself starts one.
        drainStartedServices(activity);
        ((Spinner) activity.findViewById(R.id.trainNumber)).setSelection(1);
        idle();
        assertEquals("1B1[左]", text(row(activity, 0), R.id.tv_station_name));
        // The chosen index is saved under "trainNumber", and a new start reads it back.
        assertEquals(1, prefs("trainNumberPa").getInt("trainNumber", 0));
        assertEquals(YytxService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        MainActivity again = Fixtures.start();
        // A fresh start restores the saved index and that train's stations.
        assertEquals(1, ((Spinner) again.findViewById(R.id.trainNumber)).getSelectedItemPosition());
        assertEquals("1B1[左]", text(row(again, 0), R.id.tv_station_name));
    }

    @Test
    public void choosingAJobRedrawsWorkItemsButtonsAndRealTimeNotice() throws Exception {
        timetable(new int[]{10, 20});
        MainActivity activity = Fixtures.start();
        View first = row(activity, 0);
        // No zycx.xls is written here, so job 0 keeps only the sample types that have content,
        // here "提醒下车".
        assertEquals("到站前进行：提醒下车", text(first, R.id.tv_dzqzy));
        assertEquals(View.VISIBLE, first.findViewById(R.id.zwjs_button).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.yg_button).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_ssjd).getVisibility());
        ((Spinner) activity.findViewById(R.id.spinner_job)).setSelection(4);
        idle();
        first = row(activity, 0);
        assertEquals("到站前进行：巡视", text(first, R.id.tv_dzqzy));
        assertEquals(View.GONE, first.findViewById(R.id.zwjs_button).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.yg_button).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tg_button).getVisibility());
        // Only the first station has "限速"; this job shows the field, while job 0 hid it.
        assertEquals("限速", text(first, R.id.tv_ssjd));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_ssjd).getVisibility());
    }

    @Test
    public void settingTheStartDateSavesItAndWorksOutTheStationAhead() throws Exception {
        // Two stations have passed and the third is 30 minutes off, so row 2 is the station ahead.
        timetable(new int[]{-60, -30, 30});
        MainActivity activity = Fixtures.start();
        assertEquals(Color.GREEN, nameColor(activity, 2));
        activity.findViewById(R.id.tv_sfdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        ok(picker);
        // After a pick the label reads "始发日期…", a different form from the label shown at start.
        assertEquals(String.format("始发日期%d年%d月%d日", tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth()),
                text(activity, R.id.tv_sfdate));
        // The month is stored counting from 0, as the picker gives it.
        assertEquals(tomorrow.getMonthValue() - 1, prefs("trainNumberPa").getInt("sfMonth", -1));
        assertEquals(tomorrow.getDayOfMonth(), prefs("trainNumberPa").getInt("sfDay", -1));
        // With the start moved one day later, every station is ahead again, so row 0 becomes the
        // first.
        assertEquals(Color.GREEN, nameColor(activity, 0));
        assertEquals(Color.BLACK, nameColor(activity, 2));
    }

    @Test
    public void enteringTheDelayShiftsStationsAndRestartsTheService() throws Exception {
        // A delay of 40 puts the first station at +10 minutes, ahead again; a delay of 0 leaves it
        // passed, so row 1 is ahead.
        timetable(new int[]{-30, 30});
        MainActivity activity = Fixtures.start();
        drainStartedServices(activity);
        EditText delay = activity.findViewById(R.id.et_wd);
        delay.setText("40");
        // The typed delay is applied on Enter.
        delay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(40, prefs("trainNumberPa").getInt("wd", 0));
        assertEquals(Color.GREEN, nameColor(activity, 0));
        // A new service start is queued after the delay changes.
        assertNotNull(shadowOf(activity).getNextStartedService());
        delay.setText("");
        delay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        // Empty input is taken as 0 and written back into the field.
        assertEquals("0", delay.getText().toString());
        assertEquals(0, prefs("trainNumberPa").getInt("wd", -1));
        assertEquals(Color.GREEN, nameColor(activity, 1));
    }

    @Test
    public void stationAheadIsGreenAndScrolledTo() throws Exception {
        int[] minutes = new int[12];
        for (int i = 0; i < minutes.length; i++) {
            // Offsets for i from 0 to 11 run from -285 to +45 minutes; index 9 is at -15 and index
            // 10 at +15, so row 10 is the first not yet reached.
            minutes[i] = (i - 10) * 30 + 15;
        }
        timetable(minutes);
        MainActivity activity = Fixtures.start();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // This is checked before nameColor, which scrolls: start has already scrolled the list to
        // row 10, so row 0 is not bound.
        assertNotNull(list.findViewHolderForAdapterPosition(10));
        assertNull(list.findViewHolderForAdapterPosition(0));
        assertEquals(Color.GREEN, nameColor(activity, 10));
        assertEquals(Color.BLACK, nameColor(activity, 9));
        assertEquals(Color.BLACK, nameColor(activity, 11));
    }

    @Test
    public void noStationAheadOnceAllHavePassed() throws Exception {
        // Both stations have passed, so no row is green.
        timetable(new int[]{-60, -30});
        MainActivity activity = Fixtures.start();
        assertEquals(Color.BLACK, nameColor(activity, 0));
        assertEquals(Color.BLACK, nameColor(activity, 1));
    }

    @Test
    public void toDoNoteIsSavedUnderDateTrainAndRowAndEmptyTextRemovesIt() throws Exception {
        timetable(new int[]{10, 20});
        MainActivity activity = Fixtures.start();
        TextView note = row(activity, 1).findViewById(R.id.tv_dbsx);
        assertEquals("点此输入待办事项", note.getText().toString());
        Fixtures.note(activity, 1, "带钥匙");
        Calendar now = Calendar.getInstance();
        // The key is the year, the month counting from 0, the day, train index 0 and row 1,
        // written one after another with no separator.
        String key = "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + now.get(Calendar.DAY_OF_MONTH) + 0 + 1;
        assertEquals("带钥匙", prefs("dbsx").getString(key, ""));
        assertEquals("带钥匙", note.getText().toString());
        // A saved note shows in #DC143C, and the hint shows when no note is saved.
        assertEquals(Color.parseColor("#DC143C"), note.getCurrentTextColor());
        Fixtures.note(activity, 1, "");
        // Empty text removes the key instead of saving an empty note.
        assertFalse(prefs("dbsx").contains(key));
        assertEquals("点此输入待办事项", note.getText().toString());
    }

    @Test
    public void clearingAllToDosAsksThenRemovesEveryNote() throws Exception {
        timetable(new int[]{10, 20});
        MainActivity activity = Fixtures.start();
        Fixtures.note(activity, 0, "带钥匙");
        activity.findViewById(R.id.btn_clear_dbsx_all).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The app asks first, and only OK clears the notes.
        assertEquals("确定要删除吗？", shadowOf(dialog).getMessage());
        ok(dialog);
        // The whole dbsx file is emptied and the row is redrawn with its hint.
        assertTrue(prefs("dbsx").getAll().isEmpty());
        assertEquals("点此输入待办事项", text(row(activity, 0), R.id.tv_dbsx));
    }

    @Test
    public void announcementsNameTheNextStation() throws Exception {
        timetable(new int[]{10, 20});
        MainActivity activity = Fixtures.start();
        // This is A2, the station whose arrival time the notice quotes.
        Station next = MainActivity.getStationList().get(1);
        View first = row(activity, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.zwjs_button).getVisibility());
        assertEquals("自我介绍", shadowOf(click(first, R.id.zwjs_button)).getTitle());
        String notice = shadowOf(click(first, R.id.yg_button)).getMessage().toString();
        // The notice names the next station, its timetabled arrival and its 2-minute stop.
        assertTrue(notice, notice.contains("前方停车站是A2站，正点到站时间是" + next.getArriveTime() + "，停车2分"));
        assertEquals("A2到站前通告：\n", shadowOf(click(first, R.id.tg_button)).getTitle());
        View last = row(activity, 1);
        // The last row has no next station, so both notice buttons are hidden.
        assertEquals(View.GONE, last.findViewById(R.id.yg_button).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.tg_button).getVisibility());
    }

    @Test
    public void riskAndWorkDetailsListEachTypeForTheJob() throws Exception {
        timetable(new int[]{10, 20});
        MainActivity activity = Fixtures.start();
        // The station risk detail for job 0 comes from the sample zycx: type "车门夹伤" with its
        // content.
        assertEquals("##车门夹伤\n开关车门前确认无人\n\n", shadowOf(click(row(activity, 0), R.id.tv_tzfxd)).getMessage());
        AlertDialog section = click(row(activity, 0), R.id.tv_qjfxd);
        assertEquals("A1站--A2站间风险", shadowOf(section).getTitle());
        // The last row has no section ahead, and tapping its section risk brings up no different
        // dialog.
        assertSame(section, click(row(activity, 1), R.id.tv_qjfxd));
        AlertDialog after = click(row(activity, 1), R.id.tv_kchzy);
        // After-run work uses kchzy "整理车厢" with its job-0 content.
        assertEquals("终到后作业：\n", shadowOf(after).getTitle());
        assertEquals("##整理车厢\n整理行李架，清扫地面\n\n", shadowOf(after).getMessage());
    }

    @Test
    public void settingsAreStoredInTheSettingFile() {
        MainActivity activity = Fixtures.start();
        activity.findViewById(R.id.btn_setpr).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The settings screen is built from the intent the button started, as the system would
        // build it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ((CheckBoxPreference) settings.findPreference("yytx_preference")).setChecked(true);
        assertTrue(settings.findPreference("setting_preference") instanceof EditTextPreference);
        SharedPreferences stored = prefs(SettingActivity.PREFER_NAME);
        assertTrue(stored.getBoolean("yytx_preference", false));
        // Defaults "11" and "5" are in the file once the screen is set up, although they were
        // never touched.
        assertEquals("11", stored.getString("dzqyyfzs_preference", null));
        assertEquals("5", stored.getString("kchyyfzs_preference", null));
    }

    // The job spinner's first selection comes before any answer, and must not crash.
    @Test
    public void withoutPermissionShowsScreenAndAsks() {
        MainActivity activity = startUnanswered();
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The spinner's early selection must not end the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedWarnsAndShowsSampleTimetable() throws Exception {
        // The sheet is on storage, but the denial keeps the app from reading it.
        timetable(new int[]{10, 20});
        MainActivity activity = startUnanswered();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("您未通过所需权限，将使用示例车次数据！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("1北京西[右侧]", text(row(activity, 0), R.id.tv_station_name));
    }

    @Test
    public void grantedAtPromptShowsRowsWithWorkItems() throws Exception {
        timetable(new int[]{10, 20});
        MainActivity activity = startUnanswered();
        // The permission is granted on the application as well, as a real grant does, so the reads
        // after the answer succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Fixtures.STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        View first = row(activity, 0);
        assertEquals("1A1[左]", text(first, R.id.tv_station_name));
        assertEquals("到站前进行：提醒下车", text(first, R.id.tv_dzqzy));
    }
}
