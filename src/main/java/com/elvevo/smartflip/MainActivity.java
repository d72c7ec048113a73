package com.elvevo.smartflip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.elvevo.common.BaseActivity;
import com.elvevo.common.ConfigData;
import com.elvevo.common.LocationUpCallback;
import com.elvevo.widget.DlgHelp;
import com.elvevo.widget.PagerIndicator;
import com.elvevo.widget.RecvSLayout;
import com.elvevo.widget.WaitSLayout;

/**
 * 앱 실행 후, 사용자 선택/설정 화면을 처리하기 위한 Activity 클래스
 */
public class MainActivity extends BaseActivity {

    private LocationUpCallback m_upLocation;
    // 각 선택화면별 레이아웃 처리를 위한 변수들
    private View m_vgLayUserGuide;
    private View m_vgLayProdSelect;
    private View m_vgLayWaitScreen;
    private View m_vgLayRecvScreen;
    private View m_vgLayCfgPreview;
    // 컨트롤 처리를 위한 위젯 관련 변수들
    private WaitSLayout m_wgtWaitS = null;
    private RecvSLayout m_wgtRecvS = null;
    private WaitSLayout m_wgtWaitPV = null;
    private PagerIndicator m_indicator = null;
    private ViewPager m_vwPager = null;
    // Activity 상태(설정) 처리 관련 변수들
    private AppConfig m_appCfg = null;
    private boolean m_showOther = false;

    private ServiceMonitor serviceMonitor = ServiceMonitor.getInstance();

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 위치정보 업데이트를 위한 객체 생성 및 업데이트 시작
        m_upLocation = new LocationUpCallback();
        m_upLocation.start(this);

        // 사용자 설정(환경) 사항 객체 생성 처리
        ConfigData cfg = getConfigData();
        m_appCfg = new AppConfig(cfg);
        // 화면 선택관련 태그 버튼들에 대한 이벤트 등록 처리
        findViewById(R.id.btn_user_guide).setOnClickListener(mOnMenuClick);
        findViewById(R.id.btn_prod_select).setOnClickListener(mOnMenuClick);
        findViewById(R.id.btn_wait_screen).setOnClickListener(mOnMenuClick);
        findViewById(R.id.btn_recv_screen).setOnClickListener(mOnMenuClick);
        findViewById(R.id.btn_cfg_preview).setOnClickListener(mOnMenuClick);
        // The later menus stay disabled until a product is chosen; setProductItem1 and
        // setProductItem2 are the only places that enable them.
        findViewById(R.id.btn_wait_screen).setEnabled(false);
        findViewById(R.id.btn_recv_screen).setEnabled(false);
        findViewById(R.id.btn_cfg_preview).setEnabled(false);

        // 화면 선택을 위한 각 레이아웃에 대하여 초기화 처리 및 기본 화면(사용설명서) 표시
        onInit_Layout();
        showLayout(R.layout.lay_user_guide);
        // Restores the saved product choice so the menu buttons and preview buttons match it; any
        // prod_item_id other than 1 or 2 leaves the later menus disabled.
        if(m_appCfg.isUseService())
        {
            if(m_appCfg.prod_item_id == LockService.PROD_TYPE_1)
                setProductItem1();
            if(m_appCfg.prod_item_id == LockService.PROD_TYPE_2)
                setProductItem2();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        // The pager indicator is released before the activity is torn down.
        if(m_indicator != null) {
            m_indicator.releasePager();
            m_indicator = null;
        }
        // Stops location updates started in onCreate; the field is cleared so a second call does
        // nothing.
        if(m_upLocation != null) {
            m_upLocation.stop();
            m_upLocation = null;
        }
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    protected void onStart() {
        // 타 Activity 호출 여부 초기화
        m_showOther = false;
        super.onStart();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;     // 옵션/컨텍스트메뉴 미사용
    }

    /** {@inheritDoc} */
    @Override
    protected void onUserLeaveHint() {
        // 본 Activity에서 타 Activity를 호출하지 않았다면, 현재 화면을 완료하도록 처리
        if(!m_showOther)
            finish();
        super.onUserLeaveHint();
    }

    /**
     * 선택메뉴별 표시화면에 대한 레이아웃 객체 생성처리
     */
    private void onInit_Layout() {
        LayoutInflater o_factory = LayoutInflater.from(this);

        // 각 메뉴별 화면에 대한 레이아웃 객체 생성 후, 이벤트 처리를 위한 핸들러 등록
        m_vgLayUserGuide = o_factory.inflate(R.layout.lay_user_guide, null);
        m_vgLayProdSelect = o_factory.inflate(R.layout.lay_prod_select, null);
        m_vgLayWaitScreen = o_factory.inflate(R.layout.lay_wait_screen, null);
        m_vgLayRecvScreen = o_factory.inflate(R.layout.lay_recv_screen, null);
        m_vgLayCfgPreview = o_factory.inflate(R.layout.lay_cfg_preview, null);

        // The five screens are stacked in one container and only their visibility changes, so each
        // screen keeps its state when the user switches menus.
        ViewGroup vgCenter = findViewById(R.id.layout_center);
        vgCenter.addView(m_vgLayCfgPreview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        vgCenter.addView(m_vgLayRecvScreen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        vgCenter.addView(m_vgLayWaitScreen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        vgCenter.addView(m_vgLayProdSelect, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        vgCenter.addView(m_vgLayUserGuide, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // 사용자 설명서(User Guide) 화면에 대해 필요한 초기화 처리
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        m_indicator = new PagerIndicator();
        // The prev and next buttons below rely on this pager and its adapter count.
        m_vwPager = m_vgLayUserGuide.findViewById(R.id.pager);
        m_vwPager.setAdapter(new GuidePagerAdapter(getApplicationContext()));
        ViewGroup vwIndicator = m_vgLayUserGuide.findViewById(R.id.lay_indicator);
        m_indicator.initPager(this, m_vwPager, vwIndicator);

        m_vgLayUserGuide.findViewById(R.id.btn_guide_prev).setOnClickListener(mOnClick);
        m_vgLayUserGuide.findViewById(R.id.btn_guide_next).setOnClickListener(mOnClick);

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // 상호제품 선택 화면에 대해 필요한 초기화 처리
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        m_vgLayProdSelect.findViewById(R.id.btn_prod_item1).setOnClickListener(mOnClick);
        m_vgLayProdSelect.findViewById(R.id.btn_prod_item2).setOnClickListener(mOnClick);
        m_vgLayProdSelect.findViewById(R.id.btn_prod_help).setOnClickListener(mOnClick);

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // 제품 유휴화면(대기화면) 선택 / 설정 화면에 대해 필요한 초기화 처리
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        m_vgLayWaitScreen.findViewById(R.id.btn_save_wait_config).setOnClickListener(mOnClick);
        // These widgets are looked up from the activity's own view tree, not from the inflated
        // screens, so they only resolve once those screens have been added to layout_center above.
        m_wgtWaitS = findViewById(R.id.wgt_wait_screen);
        m_wgtWaitS.setOnClickForMoveEvent(m_vgLayWaitScreen);
        m_wgtWaitS.setWidgetMargin(m_appCfg.pt_wait_margin);

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // 장문 수신화면 선택 / 설정 화면에 대해 필요한 초기화 처리
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        m_vgLayRecvScreen.findViewById(R.id.btn_save_recv_config).setOnClickListener(mOnClick);
        m_wgtRecvS = findViewById(R.id.wgt_recv_screen);
        m_wgtRecvS.setOnClickForMoveEvent(m_vgLayRecvScreen);
        m_wgtRecvS.setWidgetMargin(m_appCfg.pt_recv_margin);

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // 설정 미리보기 화면에 대해 필요한 초기화 처리
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        m_vgLayCfgPreview.findViewById(R.id.btn_test_wait_screen).setOnClickListener(mOnClick);
        m_vgLayCfgPreview.findViewById(R.id.btn_test_recv_screen).setOnClickListener(mOnClick);
        m_vgLayCfgPreview.findViewById(R.id.btn_cfg_finish).setOnClickListener(mOnClick);
        m_vgLayCfgPreview.findViewById(R.id.btn_cfg_cancel).setOnClickListener(mOnClick);
        m_vgLayCfgPreview.findViewById(R.id.btn_cfg_reset).setOnClickListener(mOnClick);

        m_wgtWaitPV = findViewById(R.id.wgt_wait_preview);
        m_wgtWaitPV.setWidgetMargin(m_appCfg.pt_wait_margin);
    }

    /**
     * showLayout - 선택화면에 따른 레이아웃 표시
     * @param nResId 레이아웃 리소스(R.layout.??) ID
     */
    private void showLayout(int nResId) {
        // 선택된 화면만 표시하고 나머지 화면은 감춤처리
        m_vgLayUserGuide.setVisibility(nResId == R.layout.lay_user_guide ? View.VISIBLE : View.GONE);
        m_vgLayProdSelect.setVisibility(nResId == R.layout.lay_prod_select ? View.VISIBLE : View.GONE);
        m_vgLayWaitScreen.setVisibility(nResId == R.layout.lay_wait_screen ? View.VISIBLE : View.GONE);
        m_vgLayRecvScreen.setVisibility(nResId == R.layout.lay_recv_screen ? View.VISIBLE : View.GONE);
        m_vgLayCfgPreview.setVisibility(nResId == R.layout.lay_cfg_preview ? View.VISIBLE : View.GONE);

        // 매개변수로 전달된 레이아웃 ID에 따른 버튼 체크 처리 및 필요 정보 처리
        if(nResId == R.layout.lay_user_guide) {
            RadioButton radio = findViewById(R.id.btn_user_guide);
            radio.toggle();
        }
        else if(nResId == R.layout.lay_prod_select) {
            RadioButton radio = findViewById(R.id.btn_prod_select);
            radio.toggle();
        }
        else if(nResId == R.layout.lay_wait_screen) {
            RadioButton radio = findViewById(R.id.btn_wait_screen);
            radio.toggle();
        }
        else if(nResId == R.layout.lay_recv_screen) {
            RadioButton radio = findViewById(R.id.btn_recv_screen);
            radio.toggle();
        }
        else if(nResId == R.layout.lay_cfg_preview) {
            RadioButton radio = findViewById(R.id.btn_cfg_preview);
            radio.toggle();

            // Reapplies the wait margin on every visit, so the preview shows values saved on the
            // wait screen after the first layout.
            m_wgtWaitPV.setWidgetMargin(m_appCfg.pt_wait_margin);
        }
    }

    // Click Handler - 메뉴 클릭시 호출되는 이벤트 핸들러
    private View.OnClickListener mOnMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.btn_user_guide:
                    onClick_UserGuide();
                    break;
                case R.id.btn_prod_select:
                    onClick_ProdSelect();
                    break;
                case R.id.btn_wait_screen:
                    onClick_WaitScreen();
                    break;
                case R.id.btn_recv_screen:
                    onClick_RecvScreen();
                    break;
                case R.id.btn_cfg_preview:
                    onClick_CfgPreview();
                    break;
            }
        }
    };

    private void onClick_UserGuide(){ showLayout(R.layout.lay_user_guide); }
    private void onClick_ProdSelect(){ showLayout(R.layout.lay_prod_select); }
    private void onClick_WaitScreen(){ showLayout(R.layout.lay_wait_screen); }
    private void onClick_RecvScreen(){ showLayout(R.layout.lay_recv_screen); }
    private void onClick_CfgPreview(){ showLayout(R.layout.lay_cfg_preview); }

    // ClickHandler - 일반 클릭 이벤트 처리를 위한 핸들러
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.btn_test_wait_screen:
                    onClick_WaitSTest();
                    break;
                case R.id.btn_test_recv_screen:
                    onClick_RecvSTest();
                    break;
                case R.id.btn_cfg_finish:
                    onClick_CfgFinish();
                    break;
                case R.id.btn_cfg_cancel:
                    onClick_CfgCancel();
                    break;
                case R.id.btn_cfg_reset:
                    onClick_CfgReset();
                    break;
                case R.id.btn_prod_item2:
                    onClick_SelectProdItem2();
                    break;
                case R.id.btn_prod_item1:
                    onClick_SelectProdItem1();
                    break;
                case R.id.btn_prod_help:
                    onClick_SelectProdHelp();
                    break;
                case R.id.btn_save_recv_config:
                    onClick_SaveRecvConfig();
                    break;
                case R.id.btn_guide_prev:
                    if(m_vwPager != null) {
                        int nItem = m_vwPager.getCurrentItem();
                        // Stays on the first page instead of moving to index -1.
                        if(nItem > 0)
                            m_vwPager.setCurrentItem(nItem - 1);
                    }
                    break;
                case R.id.btn_guide_next:
                    if(m_vwPager != null) {
                        int nItem = m_vwPager.getCurrentItem();
                        nItem++;
                        // Stops at the last page; with 4 pages and page 3 shown, nItem becomes 4
                        // and nothing moves.
                        if(nItem < m_vwPager.getAdapter().getCount())
                            m_vwPager.setCurrentItem(nItem);
                    }
                    break;
                case R.id.btn_save_wait_config:
                    onClick_SaveWaitConfig();
                    break;
            }
        }
    };

    /**
     * 장문수신 화면 무료 또는 유료버전 선택 처리
     */
    private void onClick_SelectProdItem1() {
        // 제품 선택(무료/유료 버전) 정보를 선택 상태에 따른 값으로 설정
        setProductItem1();
        m_wgtWaitS.showWeather();

        // 유휴화면(대기화면) 선택/설정 화면으로 이동
        showLayout(R.layout.lay_wait_screen);
    }

    private void onClick_SelectProdItem2() {
        // 제품 선택(무료/유료 버전) 정보를 선택 상태에 따른 값으로 설정
        setProductItem2();
        m_wgtWaitS.showWeather();

        // 유휴화면(대기화면) 선택/설정 화면으로 이동
        showLayout(R.layout.lay_wait_screen);
    }

    /**
     * 선택화면별 도움말을 팝업 형태로 표시처리
     */
    private void onClick_SelectProdHelp() {
        new DlgHelp(this).show();
    }

    /**
     * 유휴화면(대기화면) 설정값을 저장, 장문수신 설정화면 또는 설정 미리보기 화면으로 이동
     */
    private void onClick_SaveWaitConfig() {
        // Only the wait widget's margin is copied into the working config; it is not saved to
        // storage until setup is finished or cancelled.
        m_appCfg.pt_wait_margin = m_wgtWaitS.getWidgetMargin();

        // Product 1 has no receive screen, so it goes straight to the preview, while product 2
        // must set the receive screen first. Any other id stays on the current screen.
        switch(m_appCfg.prod_item_id) {
            case LockService.PROD_TYPE_1:
                showLayout(R.layout.lay_cfg_preview);
                break;
            case LockService.PROD_TYPE_2:
                showLayout(R.layout.lay_recv_screen);
                break;
        }
    }

    /**
     * 장문수신화면 설정값을 저장하고, 설정 미리보기 화면으로 이동
     */
    private void onClick_SaveRecvConfig() {
        m_appCfg.pt_recv_margin = m_wgtRecvS.getWidgetMargin();
        showLayout(R.layout.lay_cfg_preview);
    }

    /**
     * 유휴화면(대기화면) 미리보기 기능
     */
    private void onClick_WaitSTest() {
        // Activity 처리를 위한 플래그, 전역변수 설정/변경
        m_showOther = true;

        // 미리보기 처리를 위한 AtvWaitScreen(유휴화면-대기화면 처리 Activity) 호출
        Intent intent = new Intent(getContext(), AtvWaitScreen.class);

        // AtvWaitScreen 화면내에서 미리보기 처리를 할 수 있도록 Extra 데이터 전달 처리
        intent.putExtra(AtvBaseScreen.PARAM_PREVIEW_MODE, true);       // 미리보기 모드
        intent.putExtra(AtvBaseScreen.PARAM_SHOW_TYPE, true);          // Full Screen Mode..
        // The preview gets the unsaved working config, so it shows the current edits before they
        // are stored.
        intent.putExtra(AtvBaseScreen.PARAM_APP_CONFIG, m_appCfg);             // 설정 미리보기 화면에서의 임시 데이터 전달 ..

        startActivity(intent);
    }

    /**
     * 장문수신화면 미리보기 기능
     */
    private void onClick_RecvSTest() {
        // Activity 처리를 위한 플래그, 전역변수 설정/변경
        m_showOther = true;

        // 미리보기 처리를 위한 AtvRecvScreen(장문수신화면 처리 Activity) 호출
        Intent intent = new Intent(getContext(), AtvRecvScreen.class);

        // AtvRecvScreen 화면내에서 미리보기 처리를 할 수 있도록 Extra 데이터 전달 처리
        intent.putExtra(AtvBaseScreen.PARAM_PREVIEW_MODE, true);      // 미리보기 모드
        intent.putExtra(AtvBaseScreen.PARAM_SHOW_TYPE, true);         // Full Screen Mode..
        intent.putExtra(AtvBaseScreen.PARAM_APP_CONFIG, m_appCfg);             // 설정 미리보기 화면에서의 임시 데이터 전달 ..

        startActivity(intent);
    }

    /**
     * 설정 완료 클릭 처리, 현재 설정값 저장 및 ServiceLock 실행 / 서비스 사용을 설정 처리
     */
    private void onClick_CfgFinish() {
        // Service 실행을 위한 조건 체크(선택된 설정정보 여부 체크)
        if((m_appCfg.prod_item_id == LockService.PROD_TYPE_1) ||
                (m_appCfg.prod_item_id == LockService.PROD_TYPE_2)) {
            // Service 사용을 설정하고 설정값 저장처리, ServiceLock 실행 처리
            m_appCfg.setUseService(true);
            m_appCfg.saveConfig(getConfigData());
            startLockService(m_appCfg.getProductItem());
            showToast(R.string.msg_service_start);
        }
        else
            showToast(R.string.txt_cfg_not_setup);
    }

    /**
     * 설정 취소 처리, 현재까지 설정된 값이 유지되도록만 처리 및 Service 중지 처리
     */
    private void onClick_CfgCancel() {
        // Cancel also saves the config, so the current margins and product choice are kept with
        // the service turned off.
        m_appCfg.setUseService(false);
        m_appCfg.saveConfig(getConfigData());
        stopLockService();
        showToast(R.string.msg_service_stop);
    }

    /**
     * 설정값 초기화(초기값 복원) 처리
     */
    private void onClick_CfgReset() {
        // The reset only changes the working config and the widgets; nothing is stored until setup
        // is finished or cancelled.
        m_appCfg.resetConfig();

        // Each margin widget is updated from the reset values so the screens match the config.
        m_wgtWaitS.setWidgetMargin(m_appCfg.pt_wait_margin);
        m_wgtRecvS.setWidgetMargin(m_appCfg.pt_recv_margin);
        m_wgtWaitPV.setWidgetMargin(m_appCfg.pt_wait_margin);
    }

    /**
     * 선택된 제품구분 정보에 따른 설정값 변경처리(무료버전)
     */
    private void setProductItem1() {
        findViewById(R.id.btn_wait_screen).setEnabled(true);
        // Product 1 disables the receive menu again in case product 2 was chosen before.
        findViewById(R.id.btn_recv_screen).setEnabled(false);
        findViewById(R.id.btn_cfg_preview).setEnabled(true);

        m_appCfg.prod_item_id = LockService.PROD_TYPE_1;
        // Product 1 has no receive screen, so its preview button is hidden here and shown again in
        // setProductItem2.
        m_vgLayCfgPreview.findViewById(R.id.btn_test_recv_screen).setVisibility(View.GONE);
    }

    /**
     * 선택된 제품구분 정보에 따른 설정값 변경처리(유료버전)
     */
    private void setProductItem2() {
        findViewById(R.id.btn_wait_screen).setEnabled(true);
        findViewById(R.id.btn_recv_screen).setEnabled(true);
        findViewById(R.id.btn_cfg_preview).setEnabled(true);

        m_appCfg.prod_item_id = LockService.PROD_TYPE_2;
        m_vgLayCfgPreview.findViewById(R.id.btn_test_recv_screen).setVisibility(View.VISIBLE);
    }

    /**
     * 설정된 설정값을 이용하여 ServiceLock 실행 및 Service Status Monitoring(감시) 시작<br>
     *
     * @param nProdType - 설정된 제품구분 정보 (유료/무료 버전)
     */
    private void startLockService(int nProdType) {
        Intent serviceIntent = new Intent(this, LockService.class);
        serviceIntent.putExtra(LockService.PARAM_PRODUCT_TYPE, nProdType);
        startService(serviceIntent);

        // Monitoring starts after the service start request and is stopped before the service is
        // stopped in stopLockService, so the monitor does not act on an intended stop.
        serviceMonitor.startMonitoring(getApplicationContext());
    }

    /**
     * Service Status Monitoring(감시) 중단 및 ServiceLock 중지<br>
     */
    private void stopLockService() {
        // The monitor stops first so it does not react to the stop request that follows.
        serviceMonitor.stopMonitoring(getApplicationContext());

        Intent serviceIntent = new Intent(this, LockService.class);
        stopService(serviceIntent);
    }

}
