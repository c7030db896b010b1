/*
 * Shows a train's stations as a scrolling list, one row per Station: a route line with the minutes
 * spent running from the previous stop, arrival and departure times, flag icons, work-item
 * summaries, notes, risk notes and a per-row to-do line. Tapping parts of a row goes through
 * MyHolder.onClick, which opens an AlertDialog with fixed intro text, a spoken announcement built
 * from the next station, full work content from getAllContent, or the to-do editor in alert_edit.
 * The job value is shared by binding and clicks: it decides which buttons and notices appear and
 * which zycxData list getContentForType searches. To-do text is kept in preferences under a key
 * built from the selected date, train number and row position.
 */
package com.dalvilor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Binds one Station per row. job selects which zycxData list supplies work content and which
 * buttons and notices appear.
 */
public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyHolder> {
    /**
     * Order matters: position i-1 is read as the previous stop and position i+1 as the next one,
     * and the last position is treated as the terminal station.
     */
    private List<Station> mList;
    /**
     * Elements of zycxData[job] are cast to WorkProgram in getContentForType, so an element of any
     * other type raises ClassCastException at lookup.
     */
    private List[] zycxData;
    private Context context;
    private MyRecycleViewAdapter context_my = this;
    /**
     * Thresholds used below: job <= 2 shows the announcement and intro buttons, job > 2 hides
     * them, and only job == 4 shows the tv_ssjd notice.
     */
    private int job;

    /**
     * zycxData is indexed by job, so it needs an entry at that index.
     */
    MyRecycleViewAdapter(Context context, List<Station> mList, List[] zycxData, int job) {
        this.mList = mList;
        this.context = context;
        this.zycxData = zycxData;
        this.job = job;
    }


    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself.
     */
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载recycleView单个item的布局文件
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item, parent, false);
        return new MyHolder(view);
    }


    /**
     * Returns the stored time for this row as "MM-dd HH:mm", or "0" when nothing positive is
     * stored. The key joins "tg", the selected train number, "_", the year, month and day values
     * concatenated with no separator, "_", and the position; for example train 5 at position 2
     * gives "tg5_" + year + month + day + "_2". sfYear, sfMonth and sfDay are stored as strings
     * and parsed, so a non-numeric value throws NumberFormatException.
     */
    public String getTgButton(int adapterPos) {
        String str = "0";
        Log.d("adapterPos=", "" + adapterPos);
        SharedPreferences sp = context.getSharedPreferences("trainNumberPa", Context.MODE_PRIVATE);
        int sfyear = Integer.parseInt(sp.getString("sfYear", "0"));
        int sfmonth = Integer.parseInt(sp.getString("sfMonth", "0"));
        int sfday = Integer.parseInt(sp.getString("sfDay", "0"));
        int trainNumberSelect = sp.getInt("trainNumber", 0);
        SharedPreferences tg = context.getSharedPreferences("tygPa", Context.MODE_PRIVATE);
        Long TgDateInMillis = tg.getLong("tg" + trainNumberSelect + "_" + sfyear + sfmonth + sfday + "_" + adapterPos, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        Log.d("date_tg=", "" + TgDateInMillis);
        if (TgDateInMillis > 0) {
            str = dateFormat.format(new Date(TgDateInMillis));
        }
        return str;
    }

    /**
     * Same lookup as getTgButton in the same "tygPa" store, but under keys that start with "yg".
     */
    public String getYgButton(int adapterPos) {
        String str = "0";
        Log.d("adapterPos=", "" + adapterPos);
        SharedPreferences sp = context.getSharedPreferences("trainNumberPa", Context.MODE_PRIVATE);
        int sfyear = Integer.parseInt(sp.getString("sfYear", "0"));
        int sfmonth = Integer.parseInt(sp.getString("sfMonth", "0"));
        int sfday = Integer.parseInt(sp.getString("sfDay", "0"));
        int trainNumberSelect = sp.getInt("trainNumber", 0);
        SharedPreferences yg = context.getSharedPreferences("tygPa", Context.MODE_PRIVATE);
        Long YgDateInMillis = yg.getLong("yg" + trainNumberSelect + "_" + sfyear + sfmonth + sfday + "_" + adapterPos, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        Log.d("date_tg=", "" + YgDateInMillis);
        if (YgDateInMillis > 0) {
            str = dateFormat.format(new Date(YgDateInMillis));
        }
        return str;
    }

    /**
     * Every visibility is set in both branches because recycled holders keep the state left by the
     * row they showed before.
     */
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        //通过position绑定数据到holder的组件
        Station st = mList.get(position);
        //判断是否需要显示广播按钮
        if ((position == ((mList.size() - 1)))||(job>2)) {
            holder.yg_button.setVisibility(View.GONE);
            holder.tg_button.setVisibility(View.GONE);
        } else {
            holder.yg_button.setVisibility(View.VISIBLE);
            holder.tg_button.setVisibility(View.VISIBLE);
        }
        // The intro button appears only on the first row, and only when job is 2 or less.
        if ((position == 0)&&(job<=2)) {
            holder.zwjs_button.setVisibility(View.VISIBLE);
        } else {
            holder.zwjs_button.setVisibility(View.GONE);
        }

        String station_name = "";
        long between_time = 0;
        // The first row has no previous stop, so it gets no interval tag.
        if (position > 0) {
            Calendar prevCalendar = utils.getCurrentStationCalendar(context, mList.get(position - 1));
            Calendar curCalendar = utils.getCurrentStationCalendar(context, st);
            // differCalendar gives milliseconds. Dividing by 60000 truncates to whole minutes, and
            // the previous stop's dwell time is then subtracted. For example, 45 minutes between
            // the two station times with a 3-minute stop gives "[区间:42分]". getStopTime must parse
            // as an int, or this throws.
            between_time = utils.differCalendar(prevCalendar, curCalendar);
            //毫秒转换成分钟，再减去上一站的停车时间
            between_time = between_time / 1000 / 60 - Integer.parseInt(mList.get(position - 1).getStopTime());
            station_name = st.getTrainNumber() + st.getStationName() + "[" + st.getKmfx() + "][区间:" + between_time + "分]";
            holder.tv_station_name.setText(station_name);
        } else {
            station_name = st.getTrainNumber() + st.getStationName() + "[" + st.getKmfx() + "]";
            holder.tv_station_name.setText(station_name);
        }
        holder.tv_time.setText("到点：" + st.getArriveTime() + "  开点：" + st.getStarTime() + "  站停：" + st.getStopTime() + "分");
        // Each flag shows its icon and label only when the getter returns exactly "是". equals is
        // called on the getter's result, so these getters must not return null.
        if (st.getIsGzt().equals("是")) {
            holder.img_gzt.setVisibility(View.VISIBLE);
            holder.tv_gzt.setVisibility(View.VISIBLE);
        } else {
            holder.img_gzt.setVisibility(View.GONE);
            holder.tv_gzt.setVisibility(View.GONE);
        }
        if (st.getIsnjsd().equals("是")) {
            holder.img_jsd.setVisibility(View.VISIBLE);
            holder.tv_jsd.setVisibility(View.VISIBLE);
        } else {
            holder.img_jsd.setVisibility(View.GONE);
            holder.tv_jsd.setVisibility(View.GONE);
        }
        if (st.getIsSsz().equals("是")) {
            holder.img_ssz.setVisibility(View.VISIBLE);
            holder.tv_ssz.setVisibility(View.VISIBLE);
        } else {
            holder.img_ssz.setVisibility(View.GONE);
            holder.tv_ssz.setVisibility(View.GONE);
        }
        if (st.getIsLjz().equals("是")) {
            holder.img_ljz.setVisibility(View.VISIBLE);
            holder.tv_ljz.setVisibility(View.VISIBLE);
        } else {
            holder.img_ljz.setVisibility(View.GONE);
            holder.tv_ljz.setVisibility(View.GONE);
        }
        if (st.getIsJchg().equals("是")) {
            holder.img_jchg.setVisibility(View.VISIBLE);
            holder.tv_jchg.setVisibility(View.VISIBLE);
        } else {
            holder.img_jchg.setVisibility(View.GONE);
            holder.tv_jchg.setVisibility(View.GONE);
        }
        // getzyString keeps only the item names that have content for this job, so an empty result
        // means no item has anything to show, and the line is hidden.
        String ztzy_str = getzyString(st.getZtzy());
        if (ztzy_str.equals("")) {
            holder.tv_ztzy.setVisibility(View.GONE);
        } else {
            holder.tv_ztzy.setVisibility(View.VISIBLE);
            holder.tv_ztzy.setText("站停时进行：" + ztzy_str);
        }
        String kchzy_str = getzyString(st.getKchzy());
        if (kchzy_str.equals("")) {
            holder.tv_kchzy.setVisibility(View.GONE);
        } else {
            holder.tv_kchzy.setVisibility(View.VISIBLE);
            holder.tv_kchzy.setText("开车后进行：" + kchzy_str);
        }
        String dzqzy_str = getzyString(st.getDzqzy());
        if (dzqzy_str.equals("")) {
            holder.tv_dzqzy.setVisibility(View.GONE);
        } else {
            holder.tv_dzqzy.setVisibility(View.VISIBLE);
            holder.tv_dzqzy.setText("到站前进行：" + dzqzy_str);
        }

        String beizhu_str = st.getBeizhu();
        if (beizhu_str.equals("")) {
            holder.tv_beizhu.setVisibility(View.GONE);
        } else {
            holder.tv_beizhu.setVisibility(View.VISIBLE);
            holder.tv_beizhu.setText("注：" + beizhu_str);
        }
        //待办事项
        String dbsx_key = "" + utils.getSfCalendar(context).get(Calendar.YEAR)
                + utils.getSfCalendar(context).get(Calendar.MONTH)
                + utils.getSfCalendar(context).get(Calendar.DAY_OF_MONTH)
                + (utils.getTrainNumberSelect(context))
                + position;
        String dbsx_str = utils.getDbsx(context, dbsx_key);
        // An empty result is treated as nothing stored: it shows a placeholder in dark text, while
        // stored text is shown in red.
        if (dbsx_str.equals("")) {
            holder.tv_dbsx.setText("点此输入待办事项");
            holder.tv_dbsx.setTextColor(Color.parseColor("#101907"));//黑色
        } else {
            holder.tv_dbsx.setText(dbsx_str);
            holder.tv_dbsx.setTextColor(Color.parseColor("#DC143C"));//红色
        }

        //实时揭示
        if (!st.getSsjd().equals("") && job == 4) {
            holder.tv_ssjd.setVisibility(View.VISIBLE);
            holder.tv_ssjd.setText(mList.get(position).getSsjd());
        } else {
            holder.tv_ssjd.setVisibility(View.GONE);
        }
        //停站风险点
        if (st.getTzfxd().equals("")) {
            holder.tv_tzfxd.setVisibility(View.GONE);
        } else {
            holder.tv_tzfxd.setText("站停风险：" + mList.get(position).getTzfxd());
            holder.tv_tzfxd.setVisibility(View.VISIBLE);
        }
        //区间风险点
        if (st.getQjfxd().equals("")) {
            holder.tv_qjfxd.setVisibility(View.GONE);
        } else {
            holder.tv_qjfxd.setText("区间风险：" + mList.get(position).getQjfxd());
            holder.tv_qjfxd.setVisibility(View.VISIBLE);
        }
        // Rows where isQfz() is true get a green station name; all other rows are reset to black.
        if (st.isQfz()) {
            holder.tv_station_name.setTextColor(Color.GREEN);
        } else {
            holder.tv_station_name.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        //返回条目的总量
        return mList.size();
    }


    /**
     * ACTION_CALL places the call directly rather than opening the dialer, which Android allows
     * only with the CALL_PHONE permission.
     */
    public void callPhone(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }

    /**
     * Opens an editor prefilled with the stored to-do for adapterPos, using the same date + train
     * + position key as onBindViewHolder. view must be a TextView (the tapped tv_dbsx) because the
     * handler casts it to update the row in place. Cancel changes nothing.
     */
    public void alert_edit(View view, Context context, int adapterPos) {
        final EditText et = new EditText(context);
        String dbsx_key = "" + utils.getSfCalendar(context).get(Calendar.YEAR)
                + utils.getSfCalendar(context).get(Calendar.MONTH)
                + utils.getSfCalendar(context).get(Calendar.DAY_OF_MONTH)
                + (utils.getTrainNumberSelect(context))
                + adapterPos;
        String dbsx_str = utils.getDbsx(context, dbsx_key);
        et.setText(dbsx_str);
        new AlertDialog.Builder(context).setTitle("请输入待办事项")
                .setIcon(android.R.drawable.sym_def_app_icon)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Saving empty text deletes the key instead of storing "", and the row
                        // returns to its dark placeholder.
                        if (et.getText().toString().equals("")) {
                            SharedPreferences dbsx = context.getSharedPreferences("dbsx", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = dbsx.edit();
                            // commit() writes synchronously, so the key is gone before the row
                            // text changes.
                            edit.remove(dbsx_key).commit();
                            ((TextView) view).setText("点此输入待办事项");
                            ((TextView) view).setTextColor(Color.parseColor("#101907"));//黑
                        } else {
                            // Non-empty text is saved through utils and shown in red at once,
                            // without rebinding the row.
                            utils.saveDbsx(context, dbsx_key, et.getText().toString());
                            ((TextView) view).setText(et.getText().toString());
                            ((TextView) view).setTextColor(Color.parseColor("#DC143C"));//红
                        }

                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Splits a "、"-separated list of item types and, for each type that has non-empty content for
     * the current job, appends "##type\ncontent\n\n". For example, "A、B" where only B has content
     * "x" gives "##B\nx\n\n". It returns "" when no type matches.
     */
    public String getAllContent(String str) {
        Log.d("getAllContent", str);
        // String.split drops trailing empty pieces, so a trailing "、" adds no lookup. An empty
        // input still yields one "" piece, which is looked up like any other type.
        String[] strArraySplit = str.split("、");
        String strAll = "";
        for (int i = 0; i < strArraySplit.length; i++) {
            String content = getContentForType(strArraySplit[i], job);
            if (content != null && !content.equals("")) {
                strAll = strAll + "##" + strArraySplit[i] + "\n" + content + "\n\n";
            }
        }
        return strAll;
    }

    /**
     * Linear search of zycxData[job]. The first entry whose type matches wins, and null means no
     * match. job must be a valid index into zycxData, or this throws.
     */
    public String getContentForType(String type, int job) {
        // Callers pass the job field, so this searches the same list that decides which buttons
        // show.
        List list = zycxData[job];
        for (int i = 0; i < list.size(); i++) {
            // The raw List gives Object, so each element is cast here.
            WorkProgram wp = (WorkProgram) list.get(i);
            if (type.equals(wp.getType())) {
                return wp.getContent();
            }
        }
        return null;
    }

    /**
     * Same filtering as getAllContent, but it returns only the names of the types that have
     * content, joined again with "、". For example, "A、B、C" with content only for A and C gives
     * "A、C", and no matches gives "", which onBindViewHolder uses to hide the line.
     */
    public String getzyString(String str) {
        String[] strArraySplit = str.split("、");
        String strAll = "";
        for (int i = 0; i < strArraySplit.length; i++) {
            String content = getContentForType(strArraySplit[i], job);
            if (content == null || content.equals("")) {
                continue;
            } else {
                // The separator goes only between names, so the result never starts or ends with
                // "、".
                if (strAll.equals("")) {
                    strAll = strArraySplit[i];
                } else {
                    strAll = strAll + "、" + strArraySplit[i];
                }
            }
        }
        return strAll;
    }

    /**
     * Looks up the row's views once. The holder itself is the click listener for the tappable
     * views, and onClick tells them apart by view id.
     */
    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_station_name;
        TextView tv_time;
        TextView tv_dzqzy;
        TextView tv_kchzy;
        TextView tv_tzfxd;
        TextView tv_qjfxd;
        TextView tv_gzt;
        TextView tv_jsd;
        TextView tv_ssz;
        TextView tv_ljz;
        TextView tv_jchg;
        TextView tv_ztzy;
        TextView tv_dbsx;
        ImageView img_gzt;
        ImageView img_jsd;
        ImageView img_ssz;
        ImageView img_ljz;
        ImageView img_jchg;
        TextView tv_beizhu;
        Button yg_button;
        Button tg_button;
        Button zwjs_button;
        TextView tv_ssjd;

        public MyHolder(View view) {
            super(view);
            tv_station_name = view.findViewById(R.id.tv_station_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_dzqzy = view.findViewById(R.id.tv_dzqzy);
            tv_kchzy = view.findViewById(R.id.tv_kchzy);
            tv_tzfxd = view.findViewById(R.id.tv_tzfxd);
            tv_qjfxd = view.findViewById(R.id.tv_qjfxd);
            tv_gzt = view.findViewById(R.id.tv_gzt);
            tv_jsd = view.findViewById(R.id.tv_jsd);
            tv_ssz = view.findViewById(R.id.tv_ssz);
            tv_ljz = view.findViewById(R.id.tv_ljz);
            tv_jchg = view.findViewById(R.id.tv_jchg);
            tv_ztzy = view.findViewById(R.id.tv_ztzy);
            tv_dbsx = view.findViewById(R.id.tv_dbsx);
            img_gzt = view.findViewById(R.id.iv_icon_gzt);
            img_jsd = view.findViewById(R.id.iv_icon_jsd);
            img_ssz = view.findViewById(R.id.iv_icon_ssz);
            img_ljz = view.findViewById(R.id.iv_icon_ljz);
            img_jchg = view.findViewById(R.id.iv_icon_jchg);
            tv_beizhu = view.findViewById(R.id.tv_beizhu);
            yg_button = view.findViewById(R.id.yg_button);
            tg_button = view.findViewById(R.id.tg_button);
            zwjs_button = view.findViewById(R.id.zwjs_button);
            tv_tzfxd.setOnClickListener(this);
            tv_qjfxd.setOnClickListener(this);
            tv_dzqzy.setOnClickListener(this);
            tv_kchzy.setOnClickListener(this);
            tv_ztzy.setOnClickListener(this);
            tv_dbsx.setOnClickListener(this);
            yg_button.setOnClickListener(this);
            tg_button.setOnClickListener(this);
            //实时揭示
            tv_ssjd = view.findViewById(R.id.tv_ssjd);
            zwjs_button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // One builder serves whichever dialog the switch chooses. Positions are read through
            // getAdapterPosition at click time, so they follow the row's current place in the
            // list.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            switch (view.getId()) {
                // The intro text is fixed, and the empty positive handler just closes the dialog.
                case R.id.zwjs_button:
                    builder.setTitle("自我介绍");
                    builder.setMessage("旅客们大家好！\n" +
                            "      欢迎您乘坐本次列车旅行！我是**车厢列车员，我叫***，我的工号是***，您在旅行中有什么意见、建议和要求请您及时向我提出，也可拨打乘务室玻璃处列车长服务热线，我们会尽力为您解决，不断完善我们的工作，更好的为您服务！\n" +
                            "      现在我来向大家介绍一下车厢内设备设施的位置：车厢的两端都设有卫生间，这一侧是我们的乘务室（手配合指示），如需要帮助请随时与我联系，乘务室的对面是电茶炉，取水时请不要接的过满，洗面间在车厢的这一侧（手配合指示），那里还有垃圾投放处。希望我的介绍给您带来旅途的方便。最后，祝大家旅行愉快，身体健康！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.create().show();
                    break;
                // Reads the next row's name, arrival time and stop time. This depends on
                // onBindViewHolder hiding the button on the last row, where position + 1 would be
                // out of range.
                case R.id.yg_button:
                    String next_station = mList.get(getAdapterPosition() + 1).getStationName();
                    builder.setTitle(mList.get(getAdapterPosition()).getStationName() + "开车后预告\n");
                    builder.setMessage("旅客朋友们！\n" +
                            "      列车运行前方停车站是" + next_station + "站，正点到站时间是" + mList.get(getAdapterPosition() + 1).getArriveTime() + "，停车" + mList.get(getAdapterPosition() + 1).getStopTime() + "分，有在" + next_station + "站下车的旅客，请您提前做好下车准备！疫情期间，请您带好口罩，保护自己，尊重他人。");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.create().show();
                    break;
                // Both the title and the message name the next station, not the current one.
                case R.id.tg_button:
                    String next_station_2 = mList.get(getAdapterPosition() + 1).getStationName();
                    builder.setTitle(mList.get(getAdapterPosition() + 1).getStationName() + "到站前通告：\n");
                    builder.setMessage("旅客朋友们！\n" +
                            "      " + next_station_2 + "站就要到了，有在" + next_station_2 + "站下车的旅客，请您携带好行李物品，往车厢两端走，等候下车。下车时请注意列车与站台之间的间隙，" + next_station_2 + "站就要到了!");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.create().show();
                    break;
                case R.id.tv_dbsx:
                    // Passes the tapped TextView so alert_edit can update it after saving.
                    alert_edit(view, context, getAdapterPosition());
                    break;
                case R.id.tv_tzfxd:
                    Log.d("站停风险", "" + getAdapterPosition());
                    builder.setTitle(mList.get(getAdapterPosition()).getStationName()
                            + "站风险");
                    builder.setMessage(getAllContent(mList.get(getAdapterPosition()).getTzfxd()));
                    builder.setPositiveButton("确定", null);
                    builder.create().show();
                    break;
                case R.id.tv_qjfxd:
                    Log.d("区间风险", "" + getAdapterPosition());
                    // The title needs the next station, so a tap on the last row does nothing.
                    if (getAdapterPosition() >= (mList.size() - 1)) {
                        return;
                    }
                    builder.setTitle(mList.get(getAdapterPosition()).getStationName() + "站--"
                            + mList.get(getAdapterPosition() + 1).getStationName()
                            + "站间风险");
                    builder.setMessage(getAllContent(mList.get(getAdapterPosition()).getQjfxd()));
                    builder.setPositiveButton("确定", null);
                    builder.create().show();
                    break;
                // Titled with this row's station because the items run before arriving here.
                case R.id.tv_dzqzy:
                    builder.setTitle(mList.get(getAdapterPosition()).getStationName()
                            + "站前作业：\n");
                    builder.setMessage(getAllContent(mList.get(getAdapterPosition()).getDzqzy()));
                    builder.setPositiveButton("确定", null);
                    builder.create().show();
                    break;
                case R.id.tv_kchzy:
                    // On the last row there is no next station, so the title reads as
                    // after-arrival work instead of a station-to-station span.
                    if (getAdapterPosition() >= (mList.size() - 1)) {
                        builder.setTitle("终到后作业：\n");
                    } else {
                        builder.setTitle(mList.get(getAdapterPosition()).getStationName()
                                + "站--" + mList.get(getAdapterPosition() + 1).getStationName()
                                + "站间作业：\n");
                    }
                    String kchzy = mList.get(getAdapterPosition()).getKchzy();
                    builder.setMessage(getAllContent(kchzy));
                    builder.setPositiveButton("确定", null);
                    builder.create().show();
                    break;
                case R.id.tv_ztzy:
                    builder.setTitle(mList.get(getAdapterPosition()).getStationName()
                            + "站停时作业：\n");
                    builder.setMessage(getAllContent(mList.get(getAdapterPosition()).getZtzy()));
                    builder.setPositiveButton("确定", null);
                    builder.create().show();
                    break;
                default:
                    break;
            }
        }
    }

}
