/*
 * Static helpers that read train timetable and work-program spreadsheets with the jxl library and
 * work out station times from saved preferences. Before parsing, each reader copies its source
 * into the app cache: either a file from the external "cwzs" folder or a bundled asset. The
 * "trainNumberPa" preferences hold the departure date (sfYear/sfMonth/sfDay) and the minute offset
 * "wd". getCurrentStationCalendar combines those with a Station's arrival time and day number, and
 * getPostion uses it to find the next station. Other helpers keep free text under the "dbsx"
 * preferences and turn a bundled answer sheet into a new workbook under cwzs.
 */
package com.dalvilor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class utils {
    private static final String TAG = "utils";

    /**
     * Counts whole days by dividing the millisecond gap by 86,400,000 and truncating. Endpoints 36
     * hours apart give 1, and an end 36 hours before the start gives -1, because the division
     * truncates toward zero.
     */
    public static int getDaysDistance(Calendar start, Calendar end) {
        long diff = end.getTime().getTime() - start.getTime().getTime();
        return (int) (diff / (1000 * 60 * 60 * 24));
    }

    /**
     * Returns one List of Station per train block, followed by a final String[] of train names
     * taken from row 1. On IOException or BiffException it returns whatever listsum holds so far,
     * which may lack that final array, so callers can't count on the last element being a
     * String[].
     */
    public static List initExcel(Context instance, boolean tag) {
        List listsum = new ArrayList();
        try {
            InputStream is = null;
            // tag decides whether external storage is consulted at all; when false, the bundled
            // asset is read directly.
            if (tag) {
                File f = getFile("dksk.xls");
                if (f == null) {
                    // show() does not block, so the method keeps going and copies the asset while
                    // the dialog is on screen.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
                    dialog.setTitle("警告");
                    dialog.setMessage("/cwzs/zycx.xls文件不存在，显示的是示例车次数据！");
                    dialog.setPositiveButton("确定", null);
                    dialog.create().show();
                    is = instance.getResources().getAssets().open("dksk.xls");
                } else {
                    is = new FileInputStream(f);
                }
                Log.d(TAG, "initExcel已有权限");
            } else {
                is = instance.getResources().getAssets().open("dksk.xls");
                Log.d(TAG, "initExcel没有权限");
            }

            // Copying into the cache hands Workbook.getWorkbook a real File whether the source was
            // an asset or an external file; test.xls is overwritten on every call.
            File cacheFile = new File(instance.getCacheDir(), "test.xls");
            FileOutputStream fos = new FileOutputStream(cacheFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fos.close();
            is.close();
            Workbook book = Workbook.getWorkbook(cacheFile);
            Sheet sheet = book.getSheet(0);
            int Rows = sheet.getRows();
            int Cols = sheet.getColumns();
            Log.d("excel表一共有:", Rows + "行" + Cols + "列");
            int index;
            ArrayList<String> arrayListCar = new ArrayList();
            // Reads row 1 from left to right and stops at the first empty cell. Cells
            // "A","B","","C" give ["A","B"], and "C" is dropped.
            for (index = 0; index < Cols; index++) {
                Log.d(TAG, "0行" + index + "列" + "=" + sheet.getCell(index, 1).getContents());
                if (sheet.getCell(index, 1).getContents().equals("")) {
                    break;
                }
                arrayListCar.add(sheet.getCell(index, 1).getContents());
            }
            String[] arrayCar = arrayListCar.toArray(new String[arrayListCar.size()]);

            List listTemp = new ArrayList();
            // Data starts at row 3. A row whose column 0 is exactly "0" closes the current block
            // and starts a new one; the "0" row itself is not stored. Consecutive "0" rows, or a
            // "0" in row 3, add empty blocks.
            for (int i = 3; i < Rows; i++) {
                String xh = sheet.getCell(0, i).getContents();
                if (xh.equals("0")) {
                    listsum.add(listTemp);
                    listTemp = new ArrayList();
                } else {

                    String stationName = sheet.getCell(1, i).getContents();
                    String arriveTime = sheet.getCell(2, i).getContents();

                    String starTime = sheet.getCell(3, i).getContents();
                    String stopTime = sheet.getCell(4, i).getContents();
                    String day = sheet.getCell(5, i).getContents();
                    String isGzt = sheet.getCell(6, i).getContents();

                    String isnjsd = sheet.getCell(7, i).getContents();
                    String isSsz = sheet.getCell(8, i).getContents();
                    String isJchg = sheet.getCell(10, i).getContents();
                    String isLjz = sheet.getCell(9, i).getContents();
                    String kmfx = sheet.getCell(11, i).getContents();
                    String dzqzy = sheet.getCell(12, i).getContents();
                    String ztzy = sheet.getCell(13, i).getContents();
                    String kchzy = sheet.getCell(14, i).getContents();
                    String tzfxd = sheet.getCell(15, i).getContents();
                    String qjfxd = sheet.getCell(16, i).getContents();
                    String ssjd = sheet.getCell(17, i).getContents();
                    String beizhu = sheet.getCell(18, i).getContents();

                    listTemp.add(new Station(false, xh, stationName, arriveTime, starTime, stopTime, day, isGzt, isnjsd, isSsz, isJchg, isLjz, kmfx, dzqzy, ztzy, kchzy, tzfxd, qjfxd, ssjd, beizhu));
                    // The final sheet row flushes the open block, since no "0" row follows it. For
                    // column-0 values "1","2","0","1" in rows 3 to 6, the blocks are [[1,2],[1]].
                    if (i == Rows - 1) {
                        listsum.add(listTemp);
                    }

                }
            }
            // Because the names are appended after every block, block k sits at index k and the
            // name array at size()-1.
            listsum.add(arrayCar);
            return listsum;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();

        }
        return listsum;
    }

    /**
     * Builds five parallel lists, one entry per sheet row from row 1 onward. List n holds
     * WorkProgram(column 1, column n+2), so the same index in each list refers to the same row.
     * The array slots are filled only after the loop, so on an exception all five stay null.
     */
    public static List[] initExcel_workProgram(Context instance, boolean tag) {
        List[] listsum = new List[5];
        List listsum1 = new ArrayList();
        try {
            InputStream is = null;
            if (tag) {
                File f = getFile("zycx.xls");
                if (f != null) {
                    is = new FileInputStream(f);
                } else {
                    is = instance.getResources().getAssets().open("zycx.xls");
                }
                Log.d(TAG, "initExcel已有权限");
            } else {
                is = instance.getResources().getAssets().open("zycx.xls");
                Log.d(TAG, "initExcel没有权限");
            }

            File cacheFile = new File(instance.getCacheDir(), "test2.xls");
            FileOutputStream fos = new FileOutputStream(cacheFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fos.close();
            is.close();
            Workbook book = Workbook.getWorkbook(cacheFile);
            Sheet sheet = book.getSheet(0);
            int Rows = sheet.getRows();
            int Cols = sheet.getColumns();
            Log.d("excel表一共有:", Rows + "行" + Cols + "列");
            List list0 = new ArrayList();
            List list1 = new ArrayList();
            List list2 = new ArrayList();
            List list3 = new ArrayList();
            List list4 = new ArrayList();
            // Row 0 is treated as a header and skipped; column 0 is never read.
            for (int i = 1; i < Rows; i++) {
                String fc = sheet.getCell(1, i).getContents();
                String xb = sheet.getCell(2, i).getContents();
                String dz = sheet.getCell(3, i).getContents();
                String dshb = sheet.getCell(4, i).getContents();
                String dzzqh = sheet.getCell(5, i).getContents();
                String tt = sheet.getCell(6, i).getContents();

                WorkProgram wp1 = new WorkProgram(fc, xb);
                WorkProgram wp2 = new WorkProgram(fc, dz);
                WorkProgram wp3 = new WorkProgram(fc, dshb);
                WorkProgram wp4 = new WorkProgram(fc, dzzqh);
                WorkProgram wp5 = new WorkProgram(fc, tt);

                list0.add(wp1);
                list1.add(wp2);
                list2.add(wp3);
                list3.add(wp4);
                list4.add(wp5);

            }
            listsum[0] = list0;
            listsum[1] = list1;
            listsum[2] = list2;
            listsum[3] = list3;
            listsum[4] = list4;

        } catch (IOException e) {
            Log.d("utils", "initExcel没有权限");
            e.printStackTrace();
        } catch (BiffException e) {
            Log.d("utils", "initExcel没有权限");
            e.printStackTrace();

        }
        return listsum;
    }

    /**
     * Minute offset added to every computed station time; it is 0 when never saved.
     */
    public static int getWd(Context base) {
        SharedPreferences sp = base.getSharedPreferences("trainNumberPa", Context.MODE_PRIVATE);
        return sp.getInt("wd", 0);
    }

    /**
     * Returns the index of the first station whose computed time is not earlier than now, or -1
     * when every station is already past. "Now" is sampled once, before the loop. The result is
     * the next stop only if the list is in timetable order.
     */
    public static int getPostion(List<Station> allStation, Context base) {

        Calendar calendarNow = Calendar.getInstance();

        for (int i = 0; i < allStation.size(); i++) {
            Station station = allStation.get(i);
            Log.v("Station=", station.getStationName());
            Calendar stationCalendar = getCurrentStationCalendar(base, station);

            if (!calendarNow.after(stationCalendar) ) {
                return i;
            }

        }


        return -1;
    }

    /**
     * Missing keys fall back to today's date. The time is set to 00:00:01, and set() leaves
     * MILLISECOND at the current instant's value. The stored month is 0-based, as Calendar uses.
     */
    public static Calendar getSfCalendar(Context base) {
        SharedPreferences sp = base.getSharedPreferences("trainNumberPa", Context.MODE_PRIVATE);
        Calendar calendarNow = Calendar.getInstance();
        int year = sp.getInt("sfYear", calendarNow.get(Calendar.YEAR));
        int month = sp.getInt("sfMonth", calendarNow.get(Calendar.MONTH));
        int day = sp.getInt("sfDay", calendarNow.get(Calendar.DATE));
        Calendar calendarSf = Calendar.getInstance();
        calendarSf.set(year, month, day, 0, 0, 1);
        return calendarSf;
    }


    /**
     * Creates the cwzs directory on external storage if it is absent, as a side effect, then
     * returns the named file or null when that file does not exist.
     */
    public static File getFile(String fileName) {
        String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String cwzsDir = File.separator + "cwzs";
        Log.d("utils_getFile", sdCardDir + cwzsDir);
        String cwzsPath = sdCardDir + cwzsDir;

        File file = new File(cwzsPath);
        if (!file.exists()) {
            boolean isMk = file.mkdirs();
            Log.i("utils_getFile", "文件夹创建状态--->" + isMk);
        } else {
            Log.i("utils_getFile", "cwzs文件夹已存在--->");
        }

        File f = new File(cwzsPath, fileName);
        if (!f.exists()) {
            return null;
        }

        return f;
    }

    /**
     * With ifFile true, the argument itself is made as a directory; with false, its parent is. A
     * null argument or null parent does nothing.
     */
    public static void checkFilePath(File file, boolean ifFile) {
        if (file == null) return;
        File f;
        if (ifFile) f = file;
        else f = file.getParentFile();
        if (f != null && !f.exists()) f.mkdirs();
    }

    /**
     * Sets the departure date at the station's "HH:mm" arrival time, adds (day - 1) days, then
     * adds wd minutes. With arrival "23:40", day "2" and wd 30, the result is 00:10 two days after
     * departure. A non-numeric part throws NumberFormatException, and a time without ":" throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Calendar getCurrentStationCalendar(Context base, Station stationArg) {
        String[] time = stationArg.getArriveTime().split(":");
        Calendar rtnCalendar = Calendar.getInstance();
        Calendar sfCalendar = getSfCalendar(base);
        int year = sfCalendar.get(Calendar.YEAR);
        int month = sfCalendar.get(Calendar.MONTH);
        int day = sfCalendar.get(Calendar.DATE);
        rtnCalendar.set(year, month, day, Integer.parseInt(time[0]), Integer.parseInt(time[1]), 0);
        rtnCalendar.add(Calendar.DATE, Integer.parseInt(stationArg.getDay()) - 1);
        rtnCalendar.add(Calendar.MINUTE, getWd(base));

        return rtnCalendar;
    }

    /**
     * Milliseconds from calendarBefore to calendarLater; the result is negative when calendarLater
     * is earlier.
     */
    public static long differCalendar(Calendar calendarBefore, Calendar calendarLater) {
        return calendarLater.getTimeInMillis() - calendarBefore.getTimeInMillis();
    }


    /**
     * Reads the settings file named by SettingActivity.PREFER_NAME; the result is false until the
     * preference has been set.
     */
    public static boolean getYytsSelect(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SettingActivity.PREFER_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("yytx_preference", false);
    }


    public static void saveDbsx(Context mContext, String key, String text) {
        SharedPreferences sp = mContext.getSharedPreferences("dbsx", Context.MODE_PRIVATE);





        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, text);
        // apply() writes asynchronously, whereas clearDbsx and saveTrainNumberSelect use the
        // synchronous commit().
        editor.apply();
    }


    public static String getDbsx(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences("dbsx", Context.MODE_PRIVATE);


        // An unknown key yields "".
        return sp.getString(key, "");
    }


    public static void clearDbsx(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("dbsx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }


    public static void saveTrainNumberSelect(Context context, int trainNumberSelect) {
        SharedPreferences.Editor editor = context.getSharedPreferences("trainNumberPa", Context.MODE_PRIVATE).edit();
        editor.putInt("trainNumber", trainNumberSelect);
        editor.commit();
    }

    /**
     * The preference is read twice, once for the log and once for the return value; it defaults to
     * 0.
     */
    public static int getTrainNumberSelect(Context context) {
        SharedPreferences trainNumberPa = context.getSharedPreferences("trainNumberPa", Context.MODE_PRIVATE);
        Log.d(TAG, "getTrainNumberSelect=" + trainNumberPa.getInt("trainNumber", 0));
        return trainNumberPa.getInt("trainNumber", 0);
    }


    public static List getAlist(String str1, String str2, String str3) {
        List list = new ArrayList();
        list.add(str1);
        list.add(str2);
        list.add(str3);
        return list;
    }

    /**
     * Returns three fixed rows of three strings, "A1".."C3", each built by getAlist.
     */
    public static List getListObject() {
        List list11 = new ArrayList();
        list11.add(getAlist("A1", "B1", "C1"));
        list11.add(getAlist("A2", "B2", "C2"));
        list11.add(getAlist("A3", "B3", "C3"));
        return list11;
    }

    /**
     * Copies asset tk1.xls to cache file test2.xls, groups the lines in column 0, and writes one
     * row per group to cwzs/saveExcelFromListName. test2.xls is the same cache name
     * initExcel_workProgram uses, so each call overwrites the other's copy. Errors while reading
     * are only printed. The method returns -1 only when creating or writing the output fails, and
     * 0 otherwise.
     */
    public static int writeExcel(String saveExcelFromListName, Context context) {


        InputStream is = null;
        File cacheFile = new File(context.getCacheDir(), "test2.xls");
        Workbook book = null;
        try {
            is = context.getResources().getAssets().open("tk1.xls");
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fos.close();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            book = Workbook.getWorkbook(cacheFile);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        }
        Sheet sheet = book.getSheet(0);
        int Rows = sheet.getRows();
        int Cols = sheet.getColumns();
        Log.d("excel表一共有:", Rows + "行" + Cols + "列");

        ArrayList<List> stringArrayList = new ArrayList();
        List stringList = new ArrayList();

        // Rows build up in a group until a row starts with 错误 or 回答正确, which closes it. Rows
        // "Q1","a","错误","x","ans" give the group ["Q1","a","错误","答案","ans"], and row "x" is
        // skipped.
        for (int i = 0; i < Rows; i++) {
            String answer = sheet.getCell(0, i).getContents();
            Log.d("utils", "第" + i + "行：" + answer);
            if (answer.startsWith("错误") || answer.startsWith("回答正确")) {
                if (answer.startsWith("错误")) {
                    stringList.add("错误");
                    i++;
                    stringList.add("答案");
                    // the answer text sits two rows below the "错误" row; those rows are consumed here
                    i++;
                    answer = sheet.getCell(0, i).getContents();
                    stringList.add(answer);
                }
                // After the 错误 branch, answer holds the row two below it; if that text also starts
                // with 回答正确, three more items go into the same group.
                if (answer.startsWith("回答正确")) {
                    stringList.add("回答正确");
                    stringList.add("答案");
                    stringList.add("无");
                }


                stringArrayList.add(stringList);
                stringList = new ArrayList();


                Log.d("utils", "第" + i + "行：以错误开头");
            } else {
                // Rows matching neither prefix are appended, empty cells included. Rows after the
                // last marker are never added to stringArrayList, so they are not written.
                stringList.add(answer);
            }

        }


        String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String cwzsDir = File.separator + "cwzs";
        Log.d("utils_getFile", sdCardDir + cwzsDir);
        String cwzsPath = sdCardDir + cwzsDir;
        File file2 = new File(cwzsPath);
        // Passing true makes cwzsPath itself the directory that checkFilePath creates.
        checkFilePath(file2, true);

        File f = new File(cwzsPath, saveExcelFromListName);

        try {
            // createWorkbook replaces any existing file with this name.
            WritableWorkbook workbook = Workbook.createWorkbook(f);
            WritableSheet sheet2 = workbook.createSheet("sheet1", 0);
            // Group i becomes sheet row i, with its items in columns 0 onward.
            for (int i = 0; i < stringArrayList.size(); i++) {
                List stringList2 = stringArrayList.get(i);
                for (int k = 0; k < stringList2.size(); k++) {
                    Label label = new Label(k, i, stringList2.get(k).toString());
                    sheet2.addCell(label);
                }
            }


            // Cells reach the file only through write(), which must come before close().
            workbook.write();
            workbook.close();
            Log.d(TAG, "写入完毕");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }


        return 0;


    }


}
