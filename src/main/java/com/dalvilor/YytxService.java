/*
 * A foreground service that keeps a train crew informed of upcoming stations and of the risk
 * points for each stop and for each section between stations, using Chinese text-to-speech and a
 * notification that is refreshed as the train moves. onCreate creates two notification channels,
 * goes foreground, and takes the timetable list that MainActivity holds. onStartCommand reads two
 * lead-time settings and starts two self-rescheduling Runnables on one Handler. The first speaks
 * each stop notice ahead of arrival through ztyybb. The second speaks the section notice and
 * refreshes notification 2 after each departure, through qjyybb. Each announcement builds a new
 * TextToSpeech engine: its onInit composes and speaks the text, and its onDone shuts the engine
 * down, while the speech field keeps the engine created most recently.
 */
package com.dalvilor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class YytxService extends Service {
    private static final String TAG = "YytxService";
    /**
     * Set to true by setForeWindow. It is static, so other classes can read it without a service
     * instance.
     */
    public static boolean isStarted=false;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The selected train's stations, assigned in onStartCommand and in runnable. bbtxyy reads this
     * field rather than a local list, so one of those two must run before it.
     */
    private ArrayList<Station> stationList;
    private Button button;
    /**
     * Index of the selected train within stationWf, re-read from preferences before each lookup so
     * that a change of train takes effect on the next run.
     */
    int trainNumberPostion = 0;
    /**
     * The TextToSpeech engine created most recently. Each announcement replaces it, and onDestroy
     * and the call-state listener act only on the engine it currently holds.
     */
    TextToSpeech speech = null;
    /**
     * Created when the service is constructed, so it is bound to the main thread's looper. Every
     * Runnable below is posted here, which lets onDestroy cancel all of them with one call.
     */
    public Handler handler_yybb = new Handler();
    /**
     * Static and assigned in onCreate. createNotificationChannel and every notify call depend on
     * onCreate having run first.
     */
    private static NotificationManager notificationManager;
    /**
     * One element per train, each cast to ArrayList<Station> when it is read. The element chosen
     * is the one at trainNumberPostion.
     */
    private List stationWf;
    public final static String CHANNEL_NAME = "风险点提醒";
    public final static String CHANNEL_ID = "fxdyytx";

    public YytxService() {
        Log.d(TAG, " YytxService  run!!!!");

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, " onBind  run!!!!");
        return null;
    }

    /**
     * Runs bbtxyy and then reposts itself every tzfxMinute minutes. For example, the default of 11
     * gives 11 * 60 * 1000 = 660000 ms between runs.
     */
    Runnable runnable_yybb = new Runnable() {
        @Override
        public void run() {
            Log.d("handler_tzfx_run", "run!!!!");
            bbtxyy();

            handler_yybb.postDelayed(this, tzfxMinute * 60 * 1000);
        }
    };

    Runnable runnableQjfx = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "RunnableQjfx_run!!!!");
        }
    };

    Runnable runnableTzfx = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "runnableTzfx_run!!!!");
        }
    };

    /**
     * Lead time in minutes before an arrival at which the stop notice is due. The default of 11 is
     * replaced by the preference value in onStartCommand.
     */
    private int tzfxMinute =11;

    /**
     * Speaks the stop notice for the station that utils.getPostion reports for the selected train.
     * Nothing happens if voice prompts are off, if every station has passed, or if that station
     * has no stop risk.
     */
    public void ztyybb() {
        if (!utils.getYytsSelect(YytxService.this)) return;
        trainNumberPostion = utils.getTrainNumberSelect(YytxService.this);
        ArrayList<Station> stationList = (ArrayList<Station>) stationWf.get(trainNumberPostion);
        int pos = utils.getPostion(stationList, this);
        // -1 means every station has passed, so there is no station to announce.
        if (pos == -1) return;

        final String tzfxd = stationList.get(pos).getTzfxd();
        // The to-do lookup key joins, with no separators, the year, the zero-based Calendar month,
        // the day of the month, the train index and the station position. The same key is built in
        // bbtxyy and in getStationInfoNotification.
        String dbsx = utils.getDbsx(YytxService.this, "" + utils.getSfCalendar(YytxService.this).get(Calendar.YEAR) +
                utils.getSfCalendar(YytxService.this).get(Calendar.MONTH) +
                utils.getSfCalendar(YytxService.this).get(Calendar.DAY_OF_MONTH) +
                utils.getTrainNumberSelect(YytxService.this) + pos);
        // This condition covers the whole engine creation, so a station with no stop risk creates
        // no engine at all.
        if (!tzfxd.equals(""))
            speech = new TextToSpeech(YytxService.this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    // onInit is called asynchronously once the engine has bound. All composing and
                    // speaking is done here, because speak cannot be used before initialisation
                    // has succeeded.
                    if (i == TextToSpeech.SUCCESS) {
                        int result = speech.setLanguage(Locale.CHINESE);
                        // The notice is spoken only when Chinese voice data is installed and
                        // supported.
                        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                            String dbsxString = "";
                            if (!dbsx.equals("")) {
                                dbsxString = "待办事项" + dbsx;
                            }
                            // The spoken order is station name, then any to-do items, then arrival
                            // time, departure time and stop minutes, and finally the stop risk.
                            String speakText = "即将到达：" + stationList.get(pos).getStationName() + "站，" + dbsxString +
                                    stationList.get(pos).getArriveTime() + "分到，" +
                                    stationList.get(pos).getStarTime() + "分开，停车" +
                                    stationList.get(pos).getStopTime() + "分";
                            speakText += stationList.get(pos).getStationName() + "站安全隐患为：" + tzfxd;

                            // onDone shuts the engine down after its one utterance, so every
                            // announcement releases the engine it created.
                            speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String s) {

                                    Log.d("语音", "开始播放");

                                }

                                @Override
                                public void onDone(String s) {
                                    Log.d("语音", "播放结束");
                                    speech.shutdown();
                                }

                                @Override
                                public void onError(String s) {

                                }
                            });
                            // QUEUE_FLUSH drops anything this engine already has queued. "11" is
                            // the utterance ID that the progress callbacks receive.
                            speech.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, "11");
                        }


                    }
                }
            });
    }

    /**
     * Speaks the section notice for the section that ends at the current position. The section's
     * risk is stored on the station before it (pos - 1), so pos must be at least 1. A value of -1
     * (all stations passed) or 0 (no previous station) returns early.
     */
    public void qjyybb() {
        if (!utils.getYytsSelect(YytxService.this)) return;
        trainNumberPostion = utils.getTrainNumberSelect(YytxService.this);
        ArrayList<Station> stationList = (ArrayList<Station>) stationWf.get(trainNumberPostion);
        final int pos = utils.getPostion(stationList, this);
        if (pos <= 0) return;
        final String qjfxd = stationList.get(pos - 1).getQjfxd();
        if (qjfxd.equals("")) return;
        Log.d("站名列表", "真");
        speech = new TextToSpeech(YytxService.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i == TextToSpeech.SUCCESS) {
                    int result = speech.setLanguage(Locale.CHINESE);
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        // The station named here is the one at pos, that is, the end of the
                        // section the train is running in.
                        String speakText = "前方到达" + stationList.get(pos).getStationName() + "站，本区间安全隐患为：" + qjfxd + "。各岗位按照隐患管控措施落实标准";
                        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {

                                Log.d("语音", "开始播放");

                            }

                            @Override
                            public void onDone(String s) {
                                Log.d("语音", "播放结束");
                                speech.shutdown();
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });
                        speech.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, "11");
                    }


                }
            }
        });
    }

    /**
     * Compares the current time with the timetable and, when a section window or a stop window is
     * open, gives that notice. The section notice is shown as a notification and, if voice is on,
     * spoken. The stop notice is spoken only. It reads the stationList field, not a fresh lookup.
     */
    public void bbtxyy() {
        int pos = utils.getPostion(stationList, this);
        if (pos == -1) return;
        String qjfxd = "";
        if (pos > 0)
            qjfxd = stationList.get(pos - 1).getQjfxd();
        final String tzfxd = stationList.get(pos).getTzfxd();
        Log.d("YytxService_bbtxyy站停风险", stationList.get(pos).getTzfxd());
        // Returns when neither the section ending at pos nor the stop at pos carries a risk.
        if (qjfxd.equals("") && tzfxd.equals("")) return;
        String[] vs;
        Calendar calendar = Calendar.getInstance();
        // The clock is moved back by utils.getWd minutes before any comparison, so every window is
        // measured against that adjusted time.
        calendar.add(Calendar.MINUTE, -utils.getWd(this));

        int min = calendar.get(Calendar.MINUTE);
        int t = calendar.get(Calendar.SECOND);
        int xcDang = calendar.get(Calendar.HOUR_OF_DAY);


        if (!qjfxd.equals("")) {

            // Times are parsed as "H:M". If a value has no colon, or a part is not a number,
            // parsing throws here.
            vs = stationList.get(pos - 1).getStarTime().split(":");
            int h = Integer.parseInt(vs[0]);
            int m = Integer.parseInt(vs[1]);
            // seconds since midnight; a scheduled hour earlier than now counts as the next day
            int xcCha = xcDang * 60 * 60 + min * 60 + t;
            h = (xcDang > h) ? h + 24 : h;
            int xcZt = h * 60 * 60 + m * 60;
            // The section window is measured from the previous station's departure. Its lower edge
            // is qjfxMinute minutes after it and its upper edge is a fixed 420 s (7 minutes) after
            // it.
            if (xcCha >= xcZt + qjfxMinute * 60 && xcCha < xcZt + 420) {
                Log.d("YytxService_bbtxyy", "应该播报区间");
                // The notification is posted before the voice setting is checked, so it appears
                // even when voice prompts are off. ID 2 replaces any earlier station notice.
                Notification noti = getStationInfoNotification(this.stationList, pos);
                notificationManager.notify(2, noti);

                // This return also skips the stop-risk check below.
                if (!utils.getYytsSelect(YytxService.this)) return;
                if (stationList.size() > 0) {
                    Log.d("站名列表", "真");
                    speech = new TextToSpeech(YytxService.this, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int i) {
                            if (i == TextToSpeech.SUCCESS) {
                                int result = speech.setLanguage(Locale.CHINESE);
                                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                    String speakText = "本区间风险点：" + stationList.get(pos - 1).getQjfxd();
                                    speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onStart(String s) {

                                            Log.d("语音", "开始播放");

                                        }

                                        @Override
                                        public void onDone(String s) {
                                            Log.d("语音", "播放结束");
                                            speech.shutdown();
                                        }

                                        @Override
                                        public void onError(String s) {

                                        }
                                    });
                                    speech.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, "11");
                                }


                            }
                        }
                    });
                } else {
                    Log.d("站名列表", "假");
                }
            }
        }


        if (!tzfxd.equals("")) {
            // When voice prompts are off, the stop-risk branch does nothing at all, because this
            // branch only speaks.
            if (!utils.getYytsSelect(this)) return;
            vs = stationList.get(pos).getArriveTime().split(":");
            int h = Integer.parseInt(vs[0]);
            int m = Integer.parseInt(vs[1]);
            int xcCha = xcDang * 60 * 60 + min * 60 + t;
            h = (xcDang > h) ? h + 24 : h;
            int xcZt = h * 60 * 60 + m * 60;
            // Worked example: arrival at 10:30 with tzfxMinute 11 gives xcZt 37800 and a window of
            // 37140 up to but not including 37620 s, which is 10:19:00 to 10:26:59. The notice
            // stops three minutes before arrival.
            if (xcCha >= xcZt - tzfxMinute * 60 && xcCha < xcZt - 180) {
                Log.d("YytxService_bbtxyy", "应该播报");
                if (stationList.size() > 0) {
                    Log.d("站名列表", "真");
                    speech = new TextToSpeech(YytxService.this, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int i) {
                            if (i == TextToSpeech.SUCCESS) {
                                int result = speech.setLanguage(Locale.CHINESE);
                                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                    // The to-do text is read inside onInit, at the moment of
                                    // speaking, rather than when the window was checked.
                                    String dbsx = utils.getDbsx(YytxService.this, "" + utils.getSfCalendar(YytxService.this).get(Calendar.YEAR) +
                                            utils.getSfCalendar(YytxService.this).get(Calendar.MONTH) +
                                            utils.getSfCalendar(YytxService.this).get(Calendar.DAY_OF_MONTH) +
                                            utils.getTrainNumberSelect(YytxService.this) + pos);
                                    String dbsxString = "";
                                    if (!dbsx.equals(""))
                                        dbsxString = "待办事项" + dbsx;
                                    String speakText = "即将到达：" + stationList.get(pos).getStationName() + "站，" + dbsxString +
                                            stationList.get(pos).getArriveTime() + "分到，" +
                                            stationList.get(pos).getStarTime() + "分开，停车" +
                                            stationList.get(pos).getStopTime() + "分";
                                    speakText += "停站风险点：" + tzfxd;
                                    speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onStart(String s) {

                                            Log.d("语音", "开始播放");

                                        }

                                        @Override
                                        public void onDone(String s) {
                                            Log.d("语音", "播放结束");
                                            speech.shutdown();
                                        }

                                        @Override
                                        public void onError(String s) {

                                        }
                                    });
                                    speech.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, "11");
                                }


                            }
                        }
                    });
                } else {
                    Log.d("站名列表", "假");
                }


            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification with ID 1.
        stopForeground(true);
        // Pending notices and announcements end with the service, and so does its speech engine.
        handler_yybb.removeCallbacksAndMessages(null);
        if (speech != null) speech.shutdown();
        Log.d(TAG, "onDestroy RUN...");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate RUN...");
        // The manager must be assigned first, because createNotificationChannel uses it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The "yytx" channel must exist before startForeground, because getNotification builds its
        // notification on that channel.
        createNotificationChannel(this, "yytx", "后台运行不能关闭", NotificationManager.IMPORTANCE_HIGH);

        createNotificationChannel(this, "qfzInfo", "前方站信息", NotificationManager.IMPORTANCE_HIGH);

        startForeground(1, getNotification());

        // This takes a reference to MainActivity's static list rather than a copy. onStartCommand
        // indexes it at once, so MainActivity must fill it before the service is started.
        this.stationWf = MainActivity.stationWf;


    }

    /**
     * The stop-notice chain. It speaks the notice for the current station, then schedules its next
     * run relative to the station after it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "runnable_run!!!!");

            ztyybb();
            trainNumberPostion = utils.getTrainNumberSelect(YytxService.this);
            // Reassigning the field keeps the list that bbtxyy reads in step with the selected
            // train.
            stationList = (ArrayList<Station>) stationWf.get(trainNumberPostion);

            int pos = utils.getPostion(stationList, YytxService.this);
            // Only a current station that has a station after it gets a follow-up run.
            if (pos < stationList.size() - 1 && pos != -1) {
                Calendar cCal = utils.getCurrentStationCalendar(YytxService.this, stationList.get(pos + 1));
                Calendar now = Calendar.getInstance();
                long timeCha = utils.differCalendar(now, cCal);
                // The chain fires tzfxMinute minutes before the next station's calendar time. If
                // that moment has already passed, the delay is negative and the Handler runs it at
                // once. After the last station, or once all have passed, nothing is posted, so the
                // chain ends.
                handler_yybb.postDelayed(this, timeCha - tzfxMinute * 60 * 1000);
            }

        }
    };

    /**
     * The section-notice chain. It speaks the section notice, refreshes notification 2 for the
     * current position, and reschedules itself to qjfxMinute minutes after the current station's
     * departure.
     */
    Runnable runnable_qjfx = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "runnable_qjfx_run!!!!");

            qjyybb();

            trainNumberPostion = utils.getTrainNumberSelect(YytxService.this);
            ArrayList<Station> stationList = (ArrayList<Station>) stationWf.get(trainNumberPostion);

            int pos = utils.getPostion(stationList, YytxService.this);

            // The notification is posted even when pos is -1. In that case
            // getStationInfoNotification builds the end-of-journey message.
            Notification noti = getStationInfoNotification(stationList, pos);
            notificationManager.notify(2, noti);

            if (pos < stationList.size() - 1 && pos != -1) {
                Calendar cCal = utils.getCurrentStationCalendar(YytxService.this, stationList.get(pos));
                // Departure is taken as the station's calendar time plus its stop minutes. Stop
                // time must be a whole number of minutes, or parseInt throws.
                cCal.add(Calendar.MINUTE, Integer.parseInt(stationList.get(pos).getStopTime()));
                Calendar now = Calendar.getInstance();
                long timeCha = utils.differCalendar(now, cCal);
                Log.d(TAG, "timeCha_qjfx=" + timeCha);
                // Example: the station's time is 20 minutes away and it stops for 2 minutes, so
                // with qjfxMinute 5 the next run comes 27 minutes from now.
                handler_yybb.postDelayed(this, timeCha + qjfxMinute * 60 * 1000);
            }

        }
    };

    /**
     * Minutes after the previous station's departure at which the section notice is due. The
     * default is 5, and the setting is applied in onStartCommand.
     */
    private int qjfxMinute = 5;

    /**
     * Every start re-reads both lead times and restarts both chains.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand RUN...");

        SharedPreferences sPre = getSharedPreferences(SettingActivity.PREFER_NAME, MODE_PRIVATE);
        // A missing value falls back to the string default. Any failure to read or parse the value
        // falls back to the numeric default.
        try {
            qjfxMinute = Integer.parseInt(sPre.getString("kchyyfzs_preference", "5"));
        } catch (Exception e) {
            qjfxMinute = 5;
        }

        try {
            tzfxMinute = Integer.parseInt(sPre.getString("dzqyyfzs_preference", "11"));
        } catch (Exception e) {
            tzfxMinute = 11;
        }

        if (utils.getYytsSelect(YytxService.this)) {
            Log.d(TAG, "语音开启");
        } else {
            Log.d(TAG, "语音未开启");
        }

        Log.d(TAG, "onStartCommand: qjfxMinute=" + qjfxMinute);
        Log.d(TAG, "onStartCommand: tzfxMinute=" + tzfxMinute);
        // Removing the two Runnables before posting them again means that repeated start commands
        // do not stack up duplicate chains.
        handler_yybb.removeCallbacks(runnable);
        handler_yybb.removeCallbacks(runnable_qjfx);

        trainNumberPostion = utils.getTrainNumberSelect(YytxService.this);
        stationList = (ArrayList<Station>) stationWf.get(trainNumberPostion);
        int pos = utils.getPostion(stationList, this);
        // The first stop notice is timed from the station at pos itself. Later runs of runnable
        // time themselves from pos + 1.
        if (pos != -1) {
            Calendar cCal = utils.getCurrentStationCalendar(YytxService.this, stationList.get(pos));
            Calendar now = Calendar.getInstance();
            long timeCha = utils.differCalendar(now, cCal);
            Log.d(TAG, "timeCha_tzfx=" + timeCha);
            handler_yybb.postDelayed(runnable, timeCha - tzfxMinute * 60 * 1000);
        }


        // The section chain always starts 10 s after a start command, even when every station has
        // passed, so the notification is refreshed right away.
        handler_yybb.postDelayed(runnable_qjfx, 10000);


        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Prepares, but does not show, a 500 by 100 pixel overlay placed at (300, 300) from the top
     * left. On API 26 and above it uses TYPE_APPLICATION_OVERLAY, and below that TYPE_PHONE. The
     * flags keep the overlay from taking key focus and let touches outside it reach the windows
     * behind. It must run before showFloatingWindow, which uses windowManager and layoutParams.
     */
    private void setForeWindow() {
        isStarted = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = 500;
        layoutParams.height = 100;
        layoutParams.x = 300;
        layoutParams.y = 300;
    }

    /**
     * Drags the overlay window. It keeps the last raw touch point and adds each movement to the
     * window's layout position. Example: a press at (100, 200) followed by a move to (110, 195)
     * shifts the window by +10 in x and -5 in y.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;

                    windowManager.updateViewLayout(v, layoutParams);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the button's own handling still
            // receives it.
            return false;
        }
    }

    /**
     * The button is added only when overlay permission has been granted. Otherwise nothing is
     * shown.
     */
    private void showFloatingWindow() {
        if (Settings.canDrawOverlays(this)) {
            button = new Button(getApplicationContext());
            button.setText("张三你好！");
            button.setBackgroundColor(Color.BLUE);

            windowManager.addView(button, layoutParams);
            button.setOnTouchListener(new FloatingOnTouchListener());
        }
    }

    /**
     * Builds the notification used by startForeground, on the "yytx" channel. DEFAULT_ALL requests
     * the default sound, vibration and lights.
     */
    public Notification getNotification() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "yytx");
        builder.setTicker("乘务助手1.0");
        builder.setContentTitle("乘务助手1.0");
        builder.setContentText("通知栏提醒正在运行");
        builder.setSubText("这里显示setSubText！");
        builder.setContentInfo("这里显示ContentInfo");
        builder.setNumber(2);

        builder.setAutoCancel(true);


        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(bm);

        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        return builder.build();
    }



    /**
     * Builds the next-station notification. For a negative pos it shows an end-of-journey message.
     * Otherwise it shows the station's times and its risks. The section run time is the gap
     * between the previous station's calendar time and this station's, in whole minutes, minus the
     * previous station's stop. For example, 10:00 to 10:40 with a 3-minute stop gives 40 - 3 = 37.
     */
    public Notification getStationInfoNotification(ArrayList<Station> stationList, int pos) {


        Intent intent1 = new Intent(this, MainActivity.class);
        PendingIntent pendingInt1 = PendingIntent.getActivity(this, 0, intent1, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "qfzInfo");
        builder.setSmallIcon(R.mipmap.ic_launcher);

        Station stationSelect;
        long yxsj_qujian = 0;
        if (pos < 0) {

            stationSelect = null;
            builder.setContentTitle("列车已终到");
            builder.setContentText("严格落实看车制度" + "[详情已被系统折叠]");

        } else {

            stationSelect = stationList.get(pos);
            if (pos - 1 >= 0) {
                // Integer division drops any part of a minute.
                yxsj_qujian = utils.differCalendar(utils.getCurrentStationCalendar(this, stationList.get(pos - 1)), utils.getCurrentStationCalendar(this, stationSelect)) / (1000 * 60);
                yxsj_qujian = yxsj_qujian - Integer.parseInt(stationList.get(pos - 1).getStopTime());

            }


            builder.setContentTitle("前方站：" + stationSelect.getStationName() + "[区间运行：" + yxsj_qujian + "分]");
            builder.setContentText(stationSelect.getArriveTime() + "到" + stationSelect.getStarTime() + "开，停" + stationSelect.getStopTime() + "分（详情已被系统折叠）");

        }

        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentIntent(pendingInt1);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        // For -1, the expanded view lists the on-arrival duties and the method returns early, so
        // the station-specific lines below are not reached.
        if (pos == -1) {
            style.setBigContentTitle("列车已终到");
            style.addLine("严格落实看车制度");
            style.addLine("登车验证");
            style.addLine("两小时巡视");
            style.addLine("车门车窗锁闭");
            style.setSummaryText("乘务助手1.03");
            builder.setStyle(style);
            return builder.build();
        }
        String qjfxd;
        // Position 0 has no section before it, so the section-risk line is left out and the run
        // time stays 0.
        if (pos - 1 >= 0) {


            qjfxd = stationList.get(pos - 1).getQjfxd();
        } else {
            qjfxd = "";
        }

        style.setBigContentTitle("前方到达：" + stationSelect.getStationName() + "[区间运行:" + yxsj_qujian + "分]");
        style.addLine(stationSelect.getArriveTime() + "到" + stationSelect.getStarTime() + "开，停" + stationSelect.getStopTime() + "分");
        if (!qjfxd.equals(""))
            style.addLine("本区间安全隐患为：" + qjfxd);
        style.addLine(stationSelect.getStationName() + "站安全隐患为：" + stationSelect.getTzfxd());
        style.addLine("各岗位按照隐患管控措施落实标准！");
        // This uses the same to-do key as ztyybb and bbtxyy, so all three read the same entry for
        // a station on a given day.
        String dbsx = utils.getDbsx(this, "" + utils.getSfCalendar(this).get(Calendar.YEAR) +
                utils.getSfCalendar(this).get(Calendar.MONTH) +
                utils.getSfCalendar(this).get(Calendar.DAY_OF_MONTH) +
                utils.getTrainNumberSelect(this) + pos);
        if (!dbsx.equals(""))
            style.addLine("待办：" + dbsx);

        style.setSummaryText("乘务助手1.03");
        builder.setStyle(style);

        return builder.build();
    }




    /**
     * Registers the channel with the manager set up in onCreate. Registering an ID that already
     * exists leaves that channel in place, so calling this on each onCreate is harmless.
     */
    private void createNotificationChannel(Context context, String channelID, String channelNAME, int level) {
        NotificationChannel channel = new NotificationChannel(channelID, channelNAME, level);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Builds a station notice with a custom layout that shows the section risk and the stop risk.
     * Tapping the stop-risk text opens MainActivity. FLAG_UPDATE_CURRENT makes any matching
     * PendingIntent take the new Intent's extras.
     */
    public Notification getStationInfoNotification2(Station station) {


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "qfzInfo");


        Intent resultIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notificaiton);


        rv.setTextViewText(R.id.tv_5_s, "区间风险：" + station.getQjfxd());

        rv.setTextViewText(R.id.tv_5_e, "站停风险：" + station.getTzfxd());
        rv.setOnClickPendingIntent(R.id.tv_5_e, pendingIntent);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle("前方站：" + station.getStationName());
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(style)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setCustomContentView(rv)
                .build();
    }


    /**
     * Registers a call-state listener. When the phone rings, it stops and shuts down the engine
     * held in speech, so that the announcement does not talk over the call.
     */
    public void phonyListener() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {

                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    if (speech != null) {

                        speech.stop();
                        speech.shutdown();
                    }
                }

                super.onCallStateChanged(state, phoneNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);

    }

}
