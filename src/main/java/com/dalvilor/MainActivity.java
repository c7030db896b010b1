/*
 * Shows the station list for one selected train and refreshes it whenever the train, job, start
 * date or wd value changes. onCreate builds the job spinner, the start date and wd fields and the
 * day counters, then checks storage permission. The data is loaded either at once, when permission
 * is already granted, or in onRequestPermissionsResult. Both paths pick the saved train's stations
 * from stationWf and call initUi. sxList is the shared refresh step: it flags the next station,
 * rebuilds the adapter with the current job and scrolls to that station. stationList, job, context
 * and the loaded tables are static, so other code can read them through the class.
 */
package com.dalvilor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gfy.view.ChildView;
import com.gfy.view.ExpandTabView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also serves as the click handler for the clear and settings buttons and the start-date label,
 * and as the callback for the date picker it opens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private static final String TAG = "MainActivity";
    private RecyclerView mRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    private MyRecycleViewAdapter mAdapter;
    private EditText et_wd;
    private Spinner sp_zdbz;
    private Spinner sp_job;
    /**
     * Starts empty and is replaced, not edited, when the train changes; sxList only flips each
     * element's setQfz flag.
     */
    private static List<Station> stationList = new ArrayList<>();//当前车次的车站列表
    /**
     * Read from utils in setSfCalendar and overwritten in onDateSet, where the time is pinned to
     * 00:00:01.
     */
    private static Calendar sfCalendar = Calendar.getInstance();
    /**
     * Holds the last value parsed from et_wd; it is 0 when the field was left empty.
     */
    private static int wd_current = 0;
    private ExpandTabView expandTabView;
    private ArrayList<View> mViewArray = new ArrayList<>();
    private ChildView viewLeft;
    //车次列表
    private String[] trainNumbers;
    /**
     * Each element before the last is a List<Station> for one train; the last element is the
     * String[] of train numbers. Spinner position i therefore selects element i.
     */
    public static List stationWf;
    /**
     * Passed unchanged to every MyRecycleViewAdapter that initUi and sxList create.
     */
    public static List[] zycxData;
    private Intent intent;
    /**
     * Restored from utils in onCreate and clamped to the train count after loading, so a saved
     * index past the end becomes 0.
     */
    public int trainNumberSelectPos;
    Spinner spinner_trainNumber;
    private TextView tv_sfDate;//始发日期
    private PowerManager.WakeLock wakeLock;//电源管理


    /**
     * The order matters, because onRequestPermissionsResult reads grantResults[0] and [1] as these
     * two entries.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("乘务助手1.0", "onCreate run....");
        setContentView(R.layout.activity_main);
        // Looked up here, as the job spinner's first selection refreshes the list before any
        // permission answer.
        mRecycleView = findViewById(R.id.rv_list);

        initSpiner_job();
        intent = new Intent(this, YytxService.class);
        setSfCalendar();//设置始发日期
        setWd();//设置温度
        setAqtsText();//设置安全天数
        // The saved position is read before verifyStoragePermissions, because the granted path
        // indexes stationWf with it at once.
        trainNumberSelectPos = utils.getTrainNumberSelect(this);
        // Every dialog built with context (onRefresh, onClick, onRequestPermissionsResult) depends
        // on this assignment having run first.
        context = this;
        // Runs last, so the views and intent are ready if the granted path calls initUi at once.
        // Otherwise the data loading waits for onRequestPermissionsResult.
        verifyStoragePermissions(MainActivity.this);

    }

    public static Context context;

    @Override
    protected void onStart() {
        Log.d(TAG, "onStar run...");

        super.onStart();

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop run...");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause() run...");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart() run...");
        super.onRestart();

    }

    /**
     * 初始化下拉菜单
     */
    private void initMenu() {

        // Wraps one ChildView in the expand-tab bar with the single entry 全部. The tab title starts
        // as the ChildView's own text.
        expandTabView = findViewById(R.id.expandtab_view);
        viewLeft = new ChildView(this);
        mViewArray.add(viewLeft);

        ArrayList<String> menuList = new ArrayList<>();
        menuList.add("全部");

        expandTabView.setValue(menuList, mViewArray);
        expandTabView.setTitle(viewLeft.getShowText(), 0);
        viewLeft.setOnSelectListener(new ChildView.OnSelectListener() {

            @Override
            public void getValue(String showText) {
                // Any choice in the dropdown goes through onRefresh, which closes the dropdown and
                // shows the bedding notice.
                onRefresh(viewLeft, showText);
            }
        });

    }

    //是否已获得存储权限
    public boolean isStoragePermissions = false;

    /**
     * 检查存储权限，已授权则加载车次数据，否则向用户申请
     *
     * @param activity 申请权限的界面
     */
    public void verifyStoragePermissions(Activity activity) {
        Log.d("MainActivity", "verifyStoragePermissions star run....");
        try {
//检查读写存储权限
            int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED) {   //已有权限
                // Set before loading, so onResume knows that stationList and zycxData exist.
                isStoragePermissions = true;
                stationWf = utils.initExcel(this, true);
                zycxData = utils.initExcel_workProgram(this, true);
                //测试代码
                if (zycxData != null) {
                    Log.d("MainActivity", "作业程序表返回不是空");
                    for (int i = 0; i < zycxData.length; i++) {
                        Log.d("MainActivityzycxData" + i, zycxData[i].toString());
                    }
                }
                // The train list is always the final element of stationWf. Station lists sit
                // before it at matching indexes.
                trainNumbers = (String[]) stationWf.get(stationWf.size() - 1); //从WF里面获取车次列表
                // A saved train that the sheet no longer holds falls back to the first one.
                if (trainNumberSelectPos >= trainNumbers.length) trainNumberSelectPos = 0;
                stationList = (List<Station>) stationWf.get(trainNumberSelectPos);

                initUi();

            } else {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            // An exception while loading is only printed, so initUi is skipped on that path.
            e.printStackTrace();

        }
        Log.d("MainActivity", "verifyStoragePermissions over....");
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 100;

    /**
     * 更新菜单标题并显示卧具备品定位
     */
    private void onRefresh(View view, String showText) {
        // Closes the open dropdown before the title is compared and the dialog is shown.
        expandTabView.onPressBack();
        int position = getPositon(view);
        // A view not found in mViewArray gives -1, and the title is then left alone. An unchanged
        // title is not reset either.
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("卧具备品定位");
        builder.setMessage("净品卧具包严格执行硬卧车定置4、5、18、19号铺下，软卧车定置3、7、11号铺下。乘务室卧具柜内放置“两件套”“三件套”卧具，严禁另行使用卧具包盛装和个人物品混放占用。途中各车厢空余净品卧具袋及待洗品卧具袋折叠整齐，定位于硬卧4号、软卧3号铺下。");
        builder.setPositiveButton("确定", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 获取代表View的position
     */
    private int getPositon(View tab) {
        // Matches by reference (==), not equals, so only the same ChildView instance counts.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tab) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("乘务助手1.0", "onDestroy run....");

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d("乘务助手1.0", "onResume run....");
        // sxList needs stationList and zycxData, which exist only after the granted path has
        // loaded them.
        if (isStoragePermissions) {
            sxList();
        }
    }

    private void initUi() {
        // Button listeners are attached only here, after the data has loaded, so before that the
        // buttons do nothing.
        findViewById(R.id.btn_clear_dbsx_all).setOnClickListener(this);
        findViewById(R.id.btn_setpr).setOnClickListener(this);
        //显示车站列表
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The first adapter uses the job index as it stands when the data arrives; later changes
        // rebuild it through sxList.
        mAdapter = new MyRecycleViewAdapter(this, stationList, zycxData, job);
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        mRecycleView.setAdapter(mAdapter);
        //设置分割线
        mRecycleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        //车次数据
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, trainNumbers);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner_trainNumber = findViewById(R.id.trainNumber);
        spinner_trainNumber.setAdapter(spinnerAdapter);
        // The saved selection is applied before the listener is attached.
        spinner_trainNumber.setSelection(trainNumberSelectPos, true);
        spinner_trainNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("spinner_trainNumber.setOnItemSelectedListener", "选择：" + position);
                // Every train pick starts the foreground service, using the intent built in
                // onCreate.
                startForegroundService(intent); //启动前台服务
                Log.d("MainActivity", "stationWf.SIZE=" + stationWf.size());
                // The new train's station list replaces the shared one. The position is saved, so
                // the next launch restores it.
                stationList = (List<Station>) stationWf.get(position);//获取选择班次的车站列表

                utils.saveTrainNumberSelect(context, position);
                sxList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void initSpiner_zdbz() {
        // Index 0 is a header entry that opens nothing; the other seven each map to a text in
        // zdbznr.
        String[] strings = {"制度标准", "三严禁，六必须", "卧具备品定位", "清扫工具定位", "交接班作业", "车容车貌", "站前提醒", "列车员30分钟流动巡视项点"};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strings);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sp_zdbz.setAdapter(spinnerAdapter);
        sp_zdbz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the header entry, so showing the spinner's default first item does not
                // open a dialog.
                if (position == 0) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(strings[position]);
                // The text array is offset by one from the labels. Picking 卧具备品定位 (position 2)
                // shows zdbznr[1], the bedding placement text.
                builder.setMessage(zdbznr[position - 1]);
                builder.setPositiveButton("确定", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only the first seven entries hold text. The blank ones after them are not reached through
     * the spinner mapping above.
     */
    private String[] zdbznr = {"三严禁：1.严禁旅客乘降完毕乘务员登车后，旅客再次下车。" +
            "2.严禁乘务员晚出场，早离岗，开车后不进行所负责车门检查" +
            "3.严禁列车乘务人员允许车内旅客站停期间从站台前往其它车厢。 " +
            "“六必须”：1.必须按规定做好双通告、双预告，到站前要提前组织旅客乘降。" +
            "2.必须按规定做去向登记，对各站下车旅客做到心中有数。 " +
            "3.始发必须对全列所有车门进行检查，确认锁闭状况；运行中要加强对车门车窗的动态检查，中途遇换挂机车、机车倒向站及检车作业站，对列车首尾部及重点车厢要进行检查。" +
            "4.必须明确全列车门责任人（包括行李车、邮政车、发电车），做到分工明确、责任到岗；" +
            " 5.必须全面掌握各站下车人数，加强到站前流动检查。" +
            "6.必须在站车交接完毕后到硬席车重点组织乘降，确认乘降完毕后，最后一个登车。",
            "净品卧具包严格执行硬卧车定置4、5、18、19号铺下，软卧车定置3、7、11号铺下。乘务室卧具柜内放置“两件套”“三件套”卧具，严禁另行使用卧具包盛装和个人物品混放占用。途中各车厢空余净品卧具袋及待洗品卧具袋折叠整齐，定位于硬卧4号、软卧3号铺下。", "设置有清洁柜的，五小工具、墩布、笤帚分别悬挂，簸箕置于柜内底面；无清洁柜的，簸箕、墩布、笤帚置于乘务员途中作业车门邻近铺下（车厢两头铺下）、座席下（车厢两头长座席下），隐蔽存放。五小工具置于乘务室座柜内（座席下）。水桶置于乘务室小桌下定位。", "交接班上下岗时，乘务员人容整齐，必须统一列队；列车长召开小结会，点评当班存在问题，布置接班重点工作。", "行李架物品无大包突出、无尖角铁器、无背包带垂落，做到整齐美观，途中随时整理。", "卧铺车厢提示下车旅客时，必须打开视频记录仪摄录作业过程。", "1、所负责区域车门车窗锁闭状态。" +
            "2、掌握车内温度、电茶炉、厕所使用状态，洗面间台面保持清洁、洗面盆无堵塞。" +
            "3、重点旅客、行为异常旅客关注。" +
            "4、卫生做到随脏随扫。", "", "", "", "", "", "", "", ""};

    private void initSpiner_job() {
        // The job index is the position in this array (硬座 = 0 up to 列车长 = 4), which is stored in
        // the static job field.
        sp_job = findViewById(R.id.spinner_job);
        String[] strings = {"硬座", "硬卧", "软卧", "值班员", "列车长"};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strings);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sp_job.setAdapter(spinnerAdapter);
        sp_job.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                job = position;
                // This runs on the spinner's first selection too, which can come before the
                // station data is loaded.
                sxList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Static, so the adapter code and the refresh both see the job from the latest spinner pick.
     */
    public static int job = 0;

    public void startService(View view) {
    }


    public void stopService(View view) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_clear_dbsx_all:
                // Clearing happens only after confirmation. sxList then rebuilds the list so
                // cleared items disappear.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除所有历史待办事项");
                builder.setMessage("确定要删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        utils.clearDbsx(context);
                        sxList();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                break;
            case R.id.btn_setpr:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.tv_sfdate:
                // The picker opens on today's date, not on the saved start date.
                Calendar cd = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(this, this, cd.get(Calendar.YEAR),
                        cd.get(Calendar.MONTH),
                        cd.get(Calendar.DAY_OF_MONTH));
                dpd.show();
                break;
            default:
                break;
        }

    }

    /**
     * 选择日期后 执行的方法
     *
     * @param view
     * @param year       年
     * @param month      月
     * @param dayOfMonth 日
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, so picking March gives month = 2, shown as 3月.
        String strData = String.format("始发日期%d年%d月%d日", year, (month + 1), dayOfMonth);
        // Stored with a zero-based month, which matches what saveSfDate and setSfCalendar expect.
        sfCalendar.set(year, month, dayOfMonth, 0, 0, 1);
        saveSfDate(year, month, dayOfMonth);
        tv_sfDate.setText(strData);
        sxList();
    }

    /**
     * Refreshes the list. It asks utils for the next station's index, marks only that station,
     * replaces the adapter and scrolls. It is called after each change to the train, job, start
     * date or wd value, and after clearing.
     */
    private void sxList() {
        // -1 means utils found no next station for the current list.
        int pp = utils.getPostion(stationList, this);
        Log.d("前方站postion=", pp + "");

        // All flags are cleared first, so a station marked on an earlier refresh does not stay
        // marked.
        for (int k = 0; k < stationList.size(); k++) {
            stationList.get(k).setQfz(false);
        }
        if (pp != -1) {
            stationList.get(pp).setQfz(true);
        }
        // A new adapter is built instead of notifying the old one, so the current job and zycxData
        // take effect.
        mAdapter = new MyRecycleViewAdapter(this, stationList, zycxData, job);
        mRecycleView.setAdapter(mAdapter);
        int POS = stationList.size();
        Log.d(TAG, "sxList()_POS=" + POS);
        // With no next station the list scrolls to the end. For example, 12 stations scroll to
        // position 11.
        if (pp == -1) {
            mRecycleView.smoothScrollToPosition(POS - 1);

        } else {
            mRecycleView.smoothScrollToPosition(pp);
        }

    }

    /**
     * 保存语音提示是否选中
     *
     * @param yysz 是否选中
     */
    private void saveYytsSelect(boolean yysz) {
        // Every save method writes to the same trainNumberPa preferences file; commit writes
        // synchronously.
        SharedPreferences.Editor editor = getSharedPreferences("trainNumberPa", MODE_PRIVATE).edit();
        editor.putBoolean("yytsSelect", yysz);
        editor.commit();
    }


    /**
     * 保存温度
     */
    private void saveWd(int wd) {
        SharedPreferences.Editor editor = getSharedPreferences("trainNumberPa", MODE_PRIVATE).edit();
        editor.putInt("wd", wd);
        editor.commit();
    }

    /**
     * 保存始发日期
     */
    private void saveSfDate(int year, int month, int day) {
        // The month is saved zero-based, so March is stored as 2.
        SharedPreferences.Editor editor = getSharedPreferences("trainNumberPa", MODE_PRIVATE).edit();
        editor.putInt("sfYear", year);
        editor.putInt("sfMonth", month);
        editor.putInt("sfDay", day);
        editor.commit();
    }

    /**
     * 申请电源锁，保持CPU运行.
     */
    private void acquireWakeLock() {
        // A lock is created and acquired only when none is held, so repeated calls do not stack
        // acquisitions.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off. The class
            // name serves as the lock tag.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass()
                    .getCanonicalName());
            if (null != wakeLock) {
                Log.i(TAG, "call acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }

    /**
     * 释放设备电源锁.
     */
    private void releaseWakeLock() {
        // It is released only when held. Clearing the field lets the next acquireWakeLock create a
        // new lock.
        if (null != wakeLock && wakeLock.isHeld()) {
            Log.i(TAG, "call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }


    /**
     * Returns the shared list itself, so changes to setQfz made by sxList are visible to callers.
     */
    public static List<Station> getStationList() {
        return stationList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Both entries must be granted. A single grant, or an empty result from a cancelled
            // request, counts as a refusal.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                isStoragePermissions = true;

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("警告");
                builder.setMessage("您未通过所需权限，将使用示例车次数据！");
                builder.setPositiveButton("确定", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            // Without the permission, tag false loads the bundled sample sheets.
            stationWf = utils.initExcel(this, isStoragePermissions);
            zycxData = utils.initExcel_workProgram(this, isStoragePermissions);
            // Same steps as the granted path in verifyStoragePermissions: take the train list from
            // the end, clamp the saved index, then build the UI.
            trainNumbers = (String[]) stationWf.get(stationWf.size() - 1);
            if (trainNumberSelectPos >= trainNumbers.length) trainNumberSelectPos = 0;
            stationList = (List<Station>) stationWf.get(trainNumberSelectPos);

            initUi();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 列车始发日期
     */
    public void setSfCalendar() {
        // The label's click is routed to onClick, whose tv_sfdate case opens the date picker.
        tv_sfDate = findViewById(R.id.tv_sfdate);
        sfCalendar = utils.getSfCalendar(this);
        // Calendar.MONTH is zero-based, so 1 is added for display.
        String sfData = String.format("始发%d年%d月%d日", sfCalendar.get(Calendar.YEAR), sfCalendar.get(Calendar.MONTH) + 1, sfCalendar.get(Calendar.DAY_OF_MONTH));
        tv_sfDate.setText(sfData);
        tv_sfDate.setOnClickListener(this);
    }

    public void setWd() {
        et_wd = findViewById(R.id.et_wd);
        // The stored value is shown as text; a fresh install shows whatever utils.getWd returns.
        wd_current = utils.getWd(this);
        et_wd.setText(wd_current + "");
        et_wd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled, so one press saves once instead of twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("回车", et_wd.getText().toString());
                    String s = et_wd.getText().toString();
                    // An empty field is treated as 0 and written back, so the field and the saved
                    // value agree.
                    if (s == null || s.equals("")) {
                        wd_current = 0;
                        et_wd.setText("0");
                    } else {
                        wd_current = Integer.parseInt(et_wd.getText().toString());
                    }
                    saveWd(wd_current);//保存温度
                    sxList();
                    // The service is started again after each saved value, as after a train pick.
                    startForegroundService(intent);
                }
                // Returning false leaves the key event to the EditText's default handling.
                return false;
            }
        });

    }

    private int chechish;

    private List<String> tygList;

    /**
     * 设置安全天数
     */
    public void setAqtsText() {
        Calendar oldca = Calendar.getInstance();
        oldca.set(2020, Calendar.SEPTEMBER, 12, 18, 0, 0);
        Calendar newCa = Calendar.getInstance();
        // Counts the days from a fixed start moment to now.
        int yqts = utils.getDaysDistance(oldca, newCa);
        // Each counter adds its own fixed offset to that count. If utils returns 10 days, the
        // labels show 2924 and 1809.
        int daqts = yqts + 2914;
        int jaqts = yqts + 1799;
        TextView tv_daqts = findViewById(R.id.tv_daqts);
        TextView tv_jaqts = findViewById(R.id.tv_jaqts);
        tv_daqts.setText("段安全天数：" + daqts);
        tv_jaqts.setText("局安全天数：" + jaqts);
    }

}
