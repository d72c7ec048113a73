package com.elvevo.smartflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvevo.common.ComDate;
import com.elvevo.common.ConfigData;
import com.elvevo.widget.RecvSLayout;
import com.elvevo.widget.WaitSLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The setup screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigData cfg = new ConfigData(app);

    // Each menu button and a view that only its screen holds.
    private static final int[][] MENUS = {
            { R.id.btn_user_guide, R.id.pager },
            { R.id.btn_prod_select, R.id.btn_prod_item1 },
            { R.id.btn_wait_screen, R.id.btn_save_wait_config },
            { R.id.btn_recv_screen, R.id.btn_save_recv_config },
            { R.id.btn_cfg_preview, R.id.btn_cfg_finish } };

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the screen that holds the save button; the move buttons stand in two screens. */
    private static void clickOn(MainActivity a, int saveButton, int id) {
        ((android.view.View) a.findViewById(saveButton).getParent()).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void assertOnlyShown(MainActivity a, int screenView) {
        for (int[] menu : MENUS)
            assertEquals(menu[1] == screenView, a.findViewById(menu[1]).isShown());
    }

    @Test
    public void guideHasFourPagesWhoseDotsFollowAndStopsAtBothEnds() {
        MainActivity a = launch();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.lay_indicator);

        assertOnlyShown(a, R.id.pager);
        assertTrue(((RadioButton) a.findViewById(R.id.btn_user_guide)).isChecked());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());

        click(a, R.id.btn_guide_prev);
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 5; i++)
            click(a, R.id.btn_guide_next);
        assertEquals(3, pager.getCurrentItem());
        click(a, R.id.btn_guide_prev);
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < 4; i++)
            assertEquals(i == 2 ? R.drawable.btn_guide_circle_p : R.drawable.btn_guide_circle_n,
                    drawableOf((ImageView) dots.getChildAt(i)));
    }

    @Test
    public void menusShowOneScreenEachAndLaterMenusWaitForAProduct() {
        MainActivity a = launch();
        assertFalse(a.findViewById(R.id.btn_wait_screen).isEnabled());
        assertFalse(a.findViewById(R.id.btn_recv_screen).isEnabled());
        assertFalse(a.findViewById(R.id.btn_cfg_preview).isEnabled());

        click(a, R.id.btn_prod_select);
        click(a, R.id.btn_prod_item2);
        assertTrue(a.findViewById(R.id.btn_recv_screen).isEnabled());
        click(a, R.id.btn_prod_item1);
        assertTrue(a.findViewById(R.id.btn_wait_screen).isEnabled());
        assertFalse(a.findViewById(R.id.btn_recv_screen).isEnabled());
        assertTrue(a.findViewById(R.id.btn_cfg_preview).isEnabled());

        for (int[] menu : MENUS) {
            click(a, menu[0]);
            assertOnlyShown(a, menu[1]);
            assertTrue(((RadioButton) a.findViewById(menu[0])).isChecked());
        }
    }

    @Test
    public void savedProductIsRestoredOnlyWhenServiceUseIsOn() {
        cfg.writeProductItem(2);
        assertFalse(launch().findViewById(R.id.btn_recv_screen).isEnabled());

        cfg.writeUseService(true);
        MainActivity a = launch();
        assertTrue(a.findViewById(R.id.btn_recv_screen).isEnabled());
        assertTrue(a.findViewById(R.id.btn_test_recv_screen).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void choosingAProductShowsTheStoredWeatherAndOpensTheWaitSetup() {
        MainActivity a = launch();
        cfg.saveString(ConfigData.LOCAL_CITYNAME, "Busan");
        cfg.saveString(ConfigData.LOCAL_TEMPERTURE, "15");
        cfg.saveInt(ConfigData.LOCAL_CONDITION, 2);

        click(a, R.id.btn_prod_select);
        click(a, R.id.btn_prod_item1);

        assertOnlyShown(a, R.id.btn_save_wait_config);
        WaitSLayout wgt = (WaitSLayout) a.findViewById(R.id.wgt_wait_screen);
        assertEquals("Busan", ((TextView) wgt.findViewById(R.id.txt_local_city)).getText().toString());
        assertEquals("15 ℃", ((TextView) wgt.findViewById(R.id.txt_local_temperature)).getText().toString());
        assertEquals(R.drawable.img_weather_2, drawableOf((ImageView) wgt.findViewById(R.id.img_local_weather)));
    }

    @Test
    public void helpDialogShowsTheHelpAndItsCloseButtonDismissesIt() {
        MainActivity a = launch();
        click(a, R.id.btn_prod_select);
        click(a, R.id.btn_prod_help);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.drawable.img_help_contents, drawableOf((ImageView) dialog.findViewById(R.id.img_bg)));
        dialog.findViewById(R.id.btn_pop_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void waitWidgetShowsClockCountsAndWeatherFromTheirSources() {
        RowsProvider.serve("call_log", "_id", 1, 2);
        RowsProvider.serve("sms", "_id", 1, 2, 3);
        cfg.saveString(ConfigData.LOCAL_CITYNAME, "Seoul");
        cfg.saveInt(ConfigData.LOCAL_CONDITION, 9);

        ComDate now = new ComDate();
        WaitSLayout wgt = (WaitSLayout) launch().findViewById(R.id.wgt_wait_screen);
        assertEquals(now.makeDate(), ((TextView) wgt.findViewById(R.id.txt_today_date)).getText().toString());
        assertEquals(now.makeWeek(), ((TextView) wgt.findViewById(R.id.txt_today_week)).getText().toString());
        assertEquals(now.getAmPm() == 0 ? R.drawable.img_time_am : R.drawable.img_time_pm,
                drawableOf((ImageView) wgt.findViewById(R.id.img_today_ampm)));
        assertEquals(now.makeTime(), ((TextView) wgt.findViewById(R.id.txt_today_time)).getText().toString());
        assertEquals("2", ((TextView) wgt.findViewById(R.id.txt_tel_missed)).getText().toString());
        assertEquals("3", ((TextView) wgt.findViewById(R.id.txt_sms_unread)).getText().toString());
        assertEquals("Seoul", ((TextView) wgt.findViewById(R.id.txt_local_city)).getText().toString());
        // a stored condition out of 0..7 shows image 0; no temperature stored shows none
        assertEquals(R.drawable.img_weather_0, drawableOf((ImageView) wgt.findViewById(R.id.img_local_weather)));
        assertEquals("", ((TextView) wgt.findViewById(R.id.txt_local_temperature)).getText().toString());
    }

    @Test
    public void noProvidersCountZero() {
        WaitSLayout wgt = (WaitSLayout) launch().findViewById(R.id.wgt_wait_screen);
        assertEquals("0", ((TextView) wgt.findViewById(R.id.txt_tel_missed)).getText().toString());
        assertEquals("0", ((TextView) wgt.findViewById(R.id.txt_sms_unread)).getText().toString());
    }

    @Test
    public void movedWaitWidgetIsSavedAndProductOneGoesToThePreview() {
        MainActivity a = launch();
        click(a, R.id.btn_prod_select);
        click(a, R.id.btn_prod_item1);
        WaitSLayout wgt = (WaitSLayout) a.findViewById(R.id.wgt_wait_screen);
        int left = wgt.getLeft();
        assertTrue(left > 0);   // 999: centred

        clickOn(a, R.id.btn_save_wait_config, R.id.btn_move_right);
        clickOn(a, R.id.btn_save_wait_config, R.id.btn_move_down);
        clickOn(a, R.id.btn_save_wait_config, R.id.btn_move_down);
        clickOn(a, R.id.btn_save_wait_config, R.id.btn_move_up);
        Point moved = new Point(left + 4, 4);
        assertEquals(moved, wgt.getWidgetMargin());
        assertEquals(left + 4, wgt.getLeft());
        assertEquals(4, wgt.getTop());

        click(a, R.id.btn_save_wait_config);
        assertOnlyShown(a, R.id.btn_cfg_finish);
        assertEquals(moved, ((WaitSLayout) a.findViewById(R.id.wgt_wait_preview)).getWidgetMargin());
        assertEquals(999, cfg.getWaitMargin().x);   // kept in the working config only
    }

    @Test
    public void productTwoSavesBothMarginsAndThePreviewTestsOpenTheScreensWithThem() {
        MainActivity a = launch();
        click(a, R.id.btn_prod_select);
        click(a, R.id.btn_prod_item2);
        clickOn(a, R.id.btn_save_wait_config, R.id.btn_move_left);
        click(a, R.id.btn_save_wait_config);
        assertOnlyShown(a, R.id.btn_save_recv_config);

        RecvSLayout recv = (RecvSLayout) a.findViewById(R.id.wgt_recv_screen);
        assertEquals("Caller", ((TextView) recv.findViewById(R.id.txt_caller_name)).getText().toString());
        assertEquals("010-1234-5678", ((TextView) recv.findViewById(R.id.txt_caller_number)).getText().toString());
        clickOn(a, R.id.btn_save_recv_config, R.id.btn_move_down);
        Point waitMargin = ((WaitSLayout) a.findViewById(R.id.wgt_wait_screen)).getWidgetMargin();
        Point recvMargin = recv.getWidgetMargin();
        assertEquals(4, recvMargin.y);
        click(a, R.id.btn_save_recv_config);
        assertOnlyShown(a, R.id.btn_cfg_finish);

        click(a, R.id.btn_test_wait_screen);
        Intent wait = shadowOf(app).getNextStartedActivity();
        assertEquals(AtvWaitScreen.class.getName(), wait.getComponent().getClassName());
        assertTrue(wait.getBooleanExtra("PreviewMode", false));
        assertFalse(wait.hasFileDescriptors());   // else a device refuses to start it
        assertEquals(waitMargin, ((AppConfig) wait.getParcelableExtra("AppConfig")).getWaitMargin());

        click(a, R.id.btn_test_recv_screen);
        Intent recvIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AtvRecvScreen.class.getName(), recvIntent.getComponent().getClassName());
        AppConfig sent = recvIntent.getParcelableExtra("AppConfig");
        assertEquals(2, sent.getProductItem());
        assertEquals(recvMargin, sent.getRecvMargin());
    }

    @Test
    public void finishStartsServiceAndMonitorAndCancelStopsBoth() {
        MainActivity a = launch();
        click(a, R.id.btn_prod_select);
        click(a, R.id.btn_prod_item2);
        click(a, R.id.btn_cfg_preview);
        click(a, R.id.btn_cfg_finish);

        assertTrue(cfg.isUseService());
        assertEquals(2, cfg.getProductItem());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("ProductType", 0));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertEquals(app.getString(R.string.msg_service_start), ShadowToast.getTextOfLatestToast());

        click(a, R.id.btn_cfg_cancel);
        assertFalse(cfg.isUseService());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        assertEquals(app.getString(R.string.msg_service_stop), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishWithNoProductOnlyTellsSetupIsNotDone() {
        cfg.writeProductItem(0);
        MainActivity a = launch();
        click(a, R.id.btn_cfg_finish);
        assertEquals(app.getString(R.string.txt_cfg_not_setup), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertFalse(cfg.isUseService());
    }

    @Test
    public void resetPutsAllThreeWidgetsBackToTheCentre() {
        cfg.writeWaitMargin(new Point(30, 40));
        cfg.writeRecvMargin(new Point(50, 60));
        MainActivity a = launch();
        assertEquals(new Point(30, 40), ((WaitSLayout) a.findViewById(R.id.wgt_wait_preview)).getWidgetMargin());

        click(a, R.id.btn_cfg_reset);
        Point centre = new Point(999, 0);
        assertEquals(centre, ((WaitSLayout) a.findViewById(R.id.wgt_wait_screen)).getWidgetMargin());
        assertEquals(centre, ((RecvSLayout) a.findViewById(R.id.wgt_recv_screen)).getWidgetMargin());
        assertEquals(centre, ((WaitSLayout) a.findViewById(R.id.wgt_wait_preview)).getWidgetMargin());
    }
}
