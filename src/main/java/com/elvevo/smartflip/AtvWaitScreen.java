/*
 * Shows the wait screen: a WaitSLayout widget placed by the saved wait margin and started once the
 * layout is set. It follows the same steps as the receive screen, without a phone number. It also
 * cancels any close timer from the base class in onDestroy. s_nShowCount is a static count of live
 * instances that backs isActivityShow.
 */
package com.elvevo.smartflip;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvevo.common.ConfigData;
import com.elvevo.widget.WaitSLayout;

public class AtvWaitScreen extends AtvBaseScreen {
    private WaitSLayout m_wgtLayout = null;
    private static int s_nShowCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig appCfg = null;
        boolean bShow = true;
        // With no extras the screen runs as a preview and shows the OK button. When extras are
        // present, the flag is read from them and is false if absent.
        boolean bPrevMode = true;

        super.onCreate(savedInstanceState);

        s_nShowCount++;

        //Activity를 호출하는 Service에서 파라미터를 전달
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            bShow = bundle.getBoolean(AtvBaseScreen.PARAM_SHOW_TYPE);
            bPrevMode = bundle.getBoolean(AtvBaseScreen.PARAM_PREVIEW_MODE);
            // If a preview intent carries no AppConfig, the settings are read from ConfigData
            // instead.
            if (bPrevMode) {
                appCfg = bundle.getParcelable(PARAM_APP_CONFIG);
            }
        }

        if (bShow == false) {
            closeActivity();
        }
        else {

            ConfigData cfg = getConfigData();
            if (appCfg == null) {
                appCfg = new AppConfig(cfg);
            }

            if (appCfg.getProductItem() == LockService.PROD_TYPE_2) {
                // 앱 타이틀 바 제거
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                // 상태 바 제거
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            setContentView(R.layout.activity_wait_screen);

            if (bPrevMode) {
                findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_ok).setOnClickListener(mOnClick);
            }
            else {
                findViewById(R.id.btn_ok).setVisibility(View.GONE);
            }

            m_wgtLayout = findViewById(R.id.wgt_wait_screen);

            Point pt = appCfg.getWaitMargin();
            // For example, a saved margin y of 10 becomes 48 with PROD_TYPE_2. The change lands on
            // the AppConfig's own Point.
            if (appCfg.getProductItem() == LockService.PROD_TYPE_2) {
                //상태바 상단 사이즈(38) 만큼 추가 해 준다
                pt.y += 38;
            }

            m_wgtLayout.setWidgetMargin(pt);
            m_wgtLayout.startAction();
        }
    }

    protected void onDestroy() {
        s_nShowCount--;
        if (s_nShowCount < 0) {
            s_nShowCount = 0;
        }

        // Cancels a countdown started with startCloseTimer so it cannot call closeActivity after
        // the screen is destroyed.
        stopCloseTimer();

        if (m_wgtLayout != null) {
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
