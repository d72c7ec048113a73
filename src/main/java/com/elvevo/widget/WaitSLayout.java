package com.elvevo.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevo.common.ComDate;
import com.elvevo.common.CommonData;
import com.elvevo.common.ConfigData;
import com.elvevo.smartflip.R;

/**
 * 대기화면 위젯: 날짜, 요일, 오전/오후, 시간, 부재중 전화, 읽지 않은 문자, 날씨 표시
 */
public class WaitSLayout extends BaseSLayout {

    private static final int CLOCK_INTERVAL = 1000;
    private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
    // Indexed by ConfigData.getLocalCondition(), which is always 0 to 7.
    private static final int[] WEATHER_IMAGES = {
            R.drawable.img_weather_0, R.drawable.img_weather_1, R.drawable.img_weather_2, R.drawable.img_weather_3,
            R.drawable.img_weather_4, R.drawable.img_weather_5, R.drawable.img_weather_6, R.drawable.img_weather_7 };

    private ConfigData m_cfg;
    private boolean m_bAction = false;

    public WaitSLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.wgt_wait_screen);
        m_cfg = new ConfigData(context);

        showTime();
        showMessageCount();
        showWeather();
    }

    /**
     * 시계 갱신과 날씨 확인 시작
     */
    public void startAction() {
        m_bAction = true;
        mTaskClock.run();
        m_cfg.checkWeather(getContext(), m_cfg.getLocationLAT(), m_cfg.getLocationLNG(), mHandler);
    }

    public void stopAction() {
        m_bAction = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void showWeather() {
        ((ImageView)findViewById(R.id.img_local_weather)).setImageResource(WEATHER_IMAGES[m_cfg.getLocalCondition()]);
        ((TextView)findViewById(R.id.txt_local_city)).setText(m_cfg.getLocalCity());
        ((TextView)findViewById(R.id.txt_local_temperature)).setText(m_cfg.getLocalTemp());
    }

    private void showTime() {
        ComDate date = new ComDate();
        ((TextView)findViewById(R.id.txt_today_date)).setText(date.makeDate());
        ((TextView)findViewById(R.id.txt_today_week)).setText(date.makeWeek());
        ((ImageView)findViewById(R.id.img_today_ampm)).setImageResource((date.getAmPm() == 0) ? R.drawable.img_time_am : R.drawable.img_time_pm);
        ((TextView)findViewById(R.id.txt_today_time)).setText(date.makeTime());
    }

    private void showMessageCount() {
        int nMissed = getCount(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
        int nUnread = getCount(SMS_INBOX_URI, "read = ?", new String[] { "0" });

        ((TextView)findViewById(R.id.txt_tel_missed)).setText(String.valueOf(nMissed));
        ((TextView)findViewById(R.id.txt_sms_unread)).setText(String.valueOf(nUnread));
    }

    /**
     * A provider that is missing, or answers no cursor, counts 0.
     */
    private int getCount(Uri uri, String sSelection, String[] arySelectionArgs) {
        int nCount = 0;
        Cursor cursor = getContext().getContentResolver().query(uri, null, sSelection, arySelectionArgs, null);
        if (cursor != null) {
            nCount = cursor.getCount();
            cursor.close();
        }
        return nCount;
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_bAction && msg.what == CommonData.UM_DISP_WEATHER)
                showWeather();
            return true;
        }
    });

    private Runnable mTaskClock = new Runnable() {
        @Override
        public void run() {
            showTime();
            mHandler.postDelayed(this, CLOCK_INTERVAL);
        }
    };
}
