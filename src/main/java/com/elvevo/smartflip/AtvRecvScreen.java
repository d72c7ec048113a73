/*
 * Shows the incoming-call screen: a RecvSLayout widget placed by the saved receive margin and
 * started with the caller's number. In preview mode the settings come from an AppConfig in the
 * intent, otherwise from ConfigData. A false show flag closes the screen before any layout is set.
 * s_nShowCount goes up in onCreate and down in onDestroy, so isActivityShow reports whether an
 * instance is open.
 */
package com.elvevo.smartflip;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvevo.common.ComStr;
import com.elvevo.widget.RecvSLayout;

public class AtvRecvScreen extends AtvBaseScreen {
    private RecvSLayout m_wgtLayout = null;
    /**
     * Being static, the count is shared by every instance in the process and kept between
     * launches; onDestroy clamps it at zero.
     */
    private static int s_nShowCount = 0;

    protected void onCreate(Bundle savedInstanceState) {
        boolean bShow = true;
        boolean bPrevMode = false;
        String sTelNumber = "";

        super.onCreate(savedInstanceState);
        s_nShowCount++;

        Bundle bundle = this.getIntent().getExtras();
        AppConfig appCfg = null;

        if (bundle != null) {
            bShow = bundle.getBoolean(AtvBaseScreen.PARAM_SHOW_TYPE);
            bPrevMode = bundle.getBoolean(AtvBaseScreen.PARAM_PREVIEW_MODE);
            // The parcelled AppConfig is read only in preview mode. Otherwise, or when none was
            // passed, the config is loaded from ConfigData below.
            if (bPrevMode) {
                appCfg = bundle.getParcelable(PARAM_APP_CONFIG);
            }
            sTelNumber = ComStr.toStr(bundle.getString(AtvBaseScreen.PARAM_TEL_NUMBER));
        }

        if (bShow == false) {
            closeActivity();
        }
        else {
            if (appCfg == null) {
                appCfg = new AppConfig(getConfigData());
            }

            // Window features must be requested before setContentView, so this check comes before
            // the layout is set.
            if (appCfg.getProductItem() == LockService.PROD_TYPE_2) {
                // 앱 타이틀 바 제거
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                // 상태 바 제거
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            setContentView(R.layout.activity_recv_screen);

            // The OK button is the way out of a preview; in a real call it stays hidden.
            if (bPrevMode) {
                findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_ok).setOnClickListener(mOnClick);
            }
            else {
                findViewById(R.id.btn_ok).setVisibility(View.GONE);
            }

            View vwDisable = findViewById(R.id.txt_touch_disable);
            if (vwDisable != null) {
                vwDisable.setOnTouchListener(null);
                vwDisable.setOnClickListener(null);
            }

            m_wgtLayout = findViewById(R.id.wgt_recv_screen);

            // The receive margin saved by the receive setup screen; the AppConfig's own Point is
            // changed in place.
            Point pt = appCfg.getRecvMargin();
            // For example, a saved margin y of 40 becomes 120 with PROD_TYPE_2.
            if (appCfg.getProductItem() == LockService.PROD_TYPE_2) {
                // 상태 바 사이즈(80) 만큼 추가 해 준다
                pt.y += 80;
            }

            m_wgtLayout.setWidgetMargin(pt);

            m_wgtLayout.startAction(sTelNumber, bPrevMode);
        }
    }


    protected void onDestroy() {
        s_nShowCount--;

        if (s_nShowCount < 0) {
            s_nShowCount = 0;
        }

        if (m_wgtLayout != null) {
            // m_wgtLayout stays null when the screen closed at once in onCreate, so stopAction
            // runs only when the layout was set up.
            m_wgtLayout.stopAction();
        }
        super.onDestroy();
    }

    public static boolean isActivityShow() {
        return (s_nShowCount > 0);
    }


    private View.OnClickListener mOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    closeActivity();
                    break;
            }
        }
    };
}
