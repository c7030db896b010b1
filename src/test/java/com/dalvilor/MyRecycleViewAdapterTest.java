/*
 * Checks how MyRecycleViewAdapter filters work types per job against the bundled sample zycx data,
 * built with an empty station list. getzyString keeps, in order, the "、"-separated types that have
 * content for the job. getAllContent writes each of those as "##type\ncontent\n\n". Unknown types
 * and types without content are dropped, so the result is "" when none remain.
 */
package com.dalvilor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyRecycleViewAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List[] sample = utils.initExcel_workProgram(context, false);

    private MyRecycleViewAdapter forJob(int job) {
        return new MyRecycleViewAdapter(context, new ArrayList<>(), sample, job);
    }

    @Test
    public void getzyStringKeepsTheTypesWithContentForTheJob() {
        String types = "提醒下车、巡视、验票、未知";
        assertEquals("提醒下车、验票", forJob(0).getzyString(types));
        assertEquals("巡视", forJob(3).getzyString(types));
        assertEquals("巡视、验票", forJob(4).getzyString(types));
        assertEquals("", forJob(3).getzyString("提醒下车"));
    }

    @Test
    public void getAllContentListsEachTypeWithContentForTheJob() {
        assertEquals("##巡视\n每小时巡视全列\n\n", forJob(3).getAllContent("提醒下车、巡视"));
        assertEquals("##提醒下车\n到站前十分钟提醒下车旅客\n\n##验票\n核验车票\n\n", forJob(0).getAllContent("提醒下车、巡视、验票"));
        assertEquals("", forJob(3).getAllContent("未知"));
    }
}
