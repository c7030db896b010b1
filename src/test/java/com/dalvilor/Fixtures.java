/*
 * Writes Excel sheets with jxl into the cwzs folder of external storage and drives MainActivity
 * under Robolectric for the tests. timetable lays trains out as dksk.xls rows and hands them to
 * sheet, and start grants storage permission before the activity is built, so the sheets are read
 * at start. The UI helpers note, click, ok and row each end with idle, so work the app posts to
 * the main looper has run before a test reads views, preferences or dialogs.
 */
package com.dalvilor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Sheets written into cwzs/ as a crew copies them there, and the app started as a user starts it. */
final class Fixtures {
    /**
     * Both storage permissions, in the order the app asks for them; the tests grant them before
     * start and compare them with the prompt.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Each String[] becomes one sheet row: cell c of row r goes to column c, row r, so rows may
     * differ in length.
     */
    static void sheet(String name, List<String[]> rows) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "cwzs");
        // The mkdirs result is ignored because the folder may already exist from an earlier sheet
        // in the same test.
        dir.mkdirs();
        WritableWorkbook book = Workbook.createWorkbook(new File(dir, name));
        WritableSheet sheet = book.createSheet("sheet1", 0);
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).length; c++) {
                sheet.addCell(new Label(c, r, rows.get(r)[c]));
            }
        }
        // Nothing reaches the file until write, and close then releases it, so both must run
        // before the app reads the sheet.
        book.write();
        book.close();
    }

    /**
     * dksk.xls with trains T1, T2, ...: one array of minutes from now a train, one station each,
     * named A1, A2, ... for T1, B1, ... for T2, each stopping 2 minutes.
     */
    static void timetable(int[]... trains) throws Exception {
        // The layout is a title row, one row of train numbers and a 19-cell header row, then each
        // train's station rows, with a lone "0" row before every train after the first.
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"时刻表"});
        String[] numbers = new String[trains.length];
        for (int t = 0; t < trains.length; t++) {
            numbers[t] = "T" + (t + 1);
        }
        rows.add(numbers);
        // The header row has 19 columns, matching the station rows below.
        rows.add(new String[19]);
        java.util.Arrays.fill(rows.get(2), "列");
        // Truncating to the minute makes a train at offset 0 show the current hh:mm, and every
        // offset gives a whole-minute time.
        LocalDateTime base = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        for (int t = 0; t < trains.length; t++) {
            if (t > 0) {
                rows.add(new String[]{"0"});
            }
            for (int i = 0; i < trains[t].length; i++) {
                LocalDateTime at = base.plusMinutes(trains[t][i]);
                String first = i == 0 ? "是" : "";
                // The day column counts from today, so a station at +30 minutes when it is now
                // 23:50 falls tomorrow and gets day "2". Only the first station of each train gets
                // "是" and "限速"; every station carries the same work and risk columns.
                rows.add(new String[]{"" + (i + 1), (char) ('A' + t) + "" + (i + 1), hhmm(at), hhmm(at.plusMinutes(2)), "2",
                        "" + (ChronoUnit.DAYS.between(LocalDate.now(), at.toLocalDate()) + 1), first, "", "", "", "",
                        "左", "提醒下车、巡视", "乘降组织", "整理车厢", "车门夹伤", "车门未锁", i == 0 ? "限速" : "", ""});
            }
        }
        sheet("dksk.xls", rows);
    }

    /**
     * Hour and minute are padded to two digits, so 9:05 becomes "09:05".
     */
    private static String hhmm(LocalDateTime at) {
        return String.format("%02d:%02d", at.getHour(), at.getMinute());
    }

    static MainActivity start() {
        // The grant is made on the application before the build, so the activity reads the sheets
        // from storage at start instead of waiting on a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Two seconds of main-looper time let posted and delayed work, such as list layout,
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A to-do note typed into the dialog of the row at pos. */
    static void note(MainActivity activity, int pos, String text) {
        AlertDialog dialog = click(row(activity, pos), R.id.tv_dbsx);
        ((EditText) shadowOf(dialog).getView()).setText(text);
        ok(dialog);
    }

    /** The dialog that a tap on the view id in row opens. */
    static AlertDialog click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
        // This returns the most recently shown dialog, so a tap that opens none yields an earlier
        // dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The list's row at pos, scrolled into view. */
    static View row(MainActivity activity, int pos) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // A row that is off screen has no view holder until the list lays it out, so scrolling and
        // idling come first; without them the lookup below returns null.
        list.scrollToPosition(pos);
        idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }
}
