package com.dalvilor;

import static com.dalvilor.Fixtures.idle;
import static com.dalvilor.Fixtures.row;
import static com.dalvilor.Fixtures.timetable;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void newProcess() {
        MainActivity.stationWf = null;
        MainActivity.zycxData = null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MainActivity startUnanswered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void answer(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{result, result});
        idle();
    }

    // J15: the job spinner's first selection comes before any answer, and must not crash.
    @Test
    public void withoutPermissionShowsScreenAndAsks() {
        MainActivity activity = startUnanswered();
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedWarnsAndShowsSampleTimetable() throws Exception {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Fixtures.STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        View first = row(activity, 0);
        assertEquals("1A1[左]", text(first, R.id.tv_station_name));
        assertEquals("到站前进行：提醒下车", text(first, R.id.tv_dzqzy));
    }
}
