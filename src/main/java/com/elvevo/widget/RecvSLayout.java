package com.elvevo.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.ContactsContract.PhoneLookup;
import android.telecom.TelecomManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvevo.smartflip.R;

/**
 * 수신화면 위젯: 발신자 이름/번호, 수락/거절 슬라이더, 통화종료 버튼, 통화시간 표시
 */
public class RecvSLayout extends BaseSLayout {

    private boolean m_bPreview = true;

    public RecvSLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.wgt_recv_screen);

        ((SeekBar)findViewById(R.id.seek_accept_bar)).setOnSeekBarChangeListener(mOnSlide);
        ((SeekBar)findViewById(R.id.seek_reject_bar)).setOnSeekBarChangeListener(mOnSlide);
        findViewById(R.id.btn_hang_up).setOnClickListener(mOnClick);
    }

    /**
     * 발신자 표시 시작; 미리보기 모드에서는 기본 발신자를 표시하고 통화는 건드리지 않는다.
     */
    public void startAction(String sTelNumber, boolean bPreviewMode) {
        String sName = sTelNumber;
        String sNumber = sTelNumber;

        m_bPreview = bPreviewMode;
        if (bPreviewMode) {
            sName = getContext().getString(R.string.def_caller_name);
            sNumber = getContext().getString(R.string.def_caller_no);
        }
        else if (sTelNumber.length() > 0) {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(sTelNumber));
            Cursor cursor = getContext().getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    sName = cursor.getString(0);
                cursor.close();
            }
        }

        ((TextView)findViewById(R.id.txt_caller_name)).setText(sName);
        ((TextView)findViewById(R.id.txt_caller_number)).setText(sNumber);
    }

    public void stopAction() {
        ((Chronometer)findViewById(R.id.chrom_call_timer)).stop();
    }

    private void answerCall() {
        if (!m_bPreview && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTelecomManager().acceptRingingCall();

            Chronometer timer = findViewById(R.id.chrom_call_timer);
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
        }
    }

    private void endCall() {
        if (!m_bPreview && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            getTelecomManager().endCall();
    }

    private TelecomManager getTelecomManager() {
        return (TelecomManager)getContext().getSystemService(Context.TELECOM_SERVICE);
    }

    private SeekBar.OnSeekBarChangeListener mOnSlide = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Pulled to its end, the slider answers or ends the call; let go before that, it only
            // springs back.
            if (seekBar.getProgress() >= seekBar.getMax()) {
                if (seekBar.getId() == R.id.seek_accept_bar)
                    answerCall();
                else
                    endCall();
            }
            seekBar.setProgress(0);
        }
    };

    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            endCall();
        }
    };
}
