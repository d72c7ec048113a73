/*
 * Robolectric tests that launch the wait screen and the incoming-call screen through
 * ActivityController with intents carrying the "ShowType", "PreviewMode", "AppConfig" and
 * "TelNumber" extras, then check the layout margin, the full-screen window flag, button visibility
 * and what the call controls do. Before each test, setUp writes the margins and a future
 * weather-check time into the same ConfigData the screens read. The CallRecorder shadow replaces
 * TelecomManager's answer and end calls with static counters, so tests can assert how often the
 * screen answered or ended a call. The weather test reuses WeatherTest's loopback server and
 * polling helper.
 */
package com.elvevo.smartflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvevo.common.ComDate;
import com.elvevo.common.ConfigData;
import com.elvevo.widget.RecvSLayout;
import com.elvevo.widget.WaitSLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.ArrayList;

/** The wait screen and the incoming-call screen, as the service or the preview starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.CallRecorder.class)
public class ScreensTest {

    /** The host's TelecomManager, counting the calls answered and ended. */
    @Implements(TelecomManager.class)
    public static class CallRecorder extends ShadowTelecomManager {
        /**
         * These are static because the test cannot reach the shadow instance that Robolectric
         * creates. setUp zeroes them, or counts would carry over from one test to the next.
         */
        static int accepted, ended;

        @Implementation
        protected void acceptRingingCall() {
            // Counts instead of answering, so a test can tell whether a full accept pull reached
            // TelecomManager.
            accepted++;
        }

        @Implementation
        public boolean endCall() {
            // Counts instead of ending a call; returns true as a successful end.
            ended++;
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activities, so values saved here are the ones the
     * screens load.
     */
    private final ConfigData cfg = new ConfigData(app);

    @Before
    public void setUp() {
        CallRecorder.accepted = CallRecorder.ended = 0;
        // Puts the next weather check 600000 ms (10 minutes) in the future, so a screen started
        // without a server asks nothing; the clock test moves it back to 1 to force a check.
        cfg.saveLong(ConfigData.WEATHER_CHECK_TIME, System.currentTimeMillis() + 600000);
        // The margins the assertions expect: wait (20, 30) and receive (10, 20).
        cfg.writeWaitMargin(new Point(20, 30));
        cfg.writeRecvMargin(new Point(10, 20));
    }

    private static Intent show(Class<?> screen) {
        // "ShowType" true opens a screen; false, whether on launch or as a new intent, closes it.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ShowType", true);
    }

    private static Intent preview(Class<?> screen, AppConfig appCfg) {
        // Preview adds the flag and the working AppConfig the screen should draw from instead of
        // the saved settings.
        return show(screen).putExtra("PreviewMode", true).putExtra("AppConfig", appCfg);
    }

    private static boolean fullScreen(Activity a) {
        // Masks the FLAG_FULLSCREEN bit out of the window's flags.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pull(Activity a, int slider, int progress) {
        SeekBar bar = (SeekBar) a.findViewById(slider);
        bar.setProgress(progress);
        // Fires the release directly because setProgress alone does not call onStopTrackingTouch.
        // The assert then expects the bar back at 0 whether or not the pull triggered anything.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void waitScreenSitsAtTheSavedMarginAndShowTypeFalseClosesIt() {
        // setup() runs create, start and resume, so the screen is fully shown before the checks.
        ActivityController<AtvWaitScreen> c = Robolectric.buildActivity(AtvWaitScreen.class, show(AtvWaitScreen.class)).setup();
        AtvWaitScreen a = c.get();
        assertEquals(new Point(20, 30), ((WaitSLayout) a.findViewById(R.id.wgt_wait_screen)).getWidgetMargin());
        assertEquals(View.GONE, a.findViewById(R.id.btn_ok).getVisibility());
        assertFalse(fullScreen(a));
        assertTrue(AtvWaitScreen.isActivityShow());

        // Delivers a second intent to the running activity, as a repeated start would.
        c.newIntent(new Intent().putExtra("ShowType", false));
        assertTrue(a.isFinishing());
        c.destroy();
        assertFalse(AtvWaitScreen.isActivityShow());

        // A first launch with "ShowType" false must already be finishing after create alone.
        Intent hide = new Intent(app, AtvWaitScreen.class).putExtra("ShowType", false);
        assertTrue(Robolectric.buildActivity(AtvWaitScreen.class, hide).create().get().isFinishing());
    }

    @Test
    public void productTwoWaitScreenIsFullScreenAnd38Lower() {
        cfg.writeProductItem(2);
        AtvWaitScreen a = Robolectric.buildActivity(AtvWaitScreen.class, show(AtvWaitScreen.class)).setup().get();
        // Product item 2 moves the wait widget 38 lower: the saved y of 30 becomes 68, while x
        // stays 20.
        assertEquals(new Point(20, 68), ((WaitSLayout) a.findViewById(R.id.wgt_wait_screen)).getWidgetMargin());
        assertTrue(fullScreen(a));
    }

    @Test
    public void waitPreviewUsesTheGivenConfigAndOkCloses() {
        AppConfig working = new AppConfig(cfg);
        // Only the copy changes, so seeing (5, 6) instead of the saved (20, 30) proves the preview
        // draws from the AppConfig extra.
        working.pt_wait_margin = new Point(5, 6);
        AtvWaitScreen a = Robolectric.buildActivity(AtvWaitScreen.class, preview(AtvWaitScreen.class, working)).setup().get();
        assertEquals(new Point(5, 6), ((WaitSLayout) a.findViewById(R.id.wgt_wait_screen)).getWidgetMargin());
        a.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void waitScreenKeepsTheClockCurrentAndRedrawsTheWeatherWhenACheckReports() throws Exception {
        // A check time of 1 is already past, so the screen fetches weather as soon as it starts,
        // from the loopback server serving BUSAN.
        HttpServer server = WeatherTest.serve(cfg, WeatherTest.BUSAN, new ArrayList<>());
        cfg.saveLong(ConfigData.WEATHER_CHECK_TIME, 1);
        cfg.writeLocationXY(35.1, 129.0);
        AtvWaitScreen a = Robolectric.buildActivity(AtvWaitScreen.class, show(AtvWaitScreen.class)).setup().get();
        // Polls because the HTTP request runs off the main thread.
        WeatherTest.await(() -> "Busan".equals(text(a, R.id.txt_local_city)));
        server.stop(0);
        assertEquals("15 ℃", text(a, R.id.txt_local_temperature));

        ((TextView) a.findViewById(R.id.txt_today_time)).setText("");
        // Advancing the main looper by one second lets the screen's clock update rewrite the
        // cleared text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new ComDate().makeTime(), text(a, R.id.txt_today_time));
    }

    @Test
    public void callPreviewShowsTheDefaultCallerAndTouchesNoCall() {
        // No "TelNumber" extra, so the screen shows the default caller name and number resources.
        AtvRecvScreen a = Robolectric.buildActivity(AtvRecvScreen.class, preview(AtvRecvScreen.class, new AppConfig(cfg))).setup().get();
        assertEquals(app.getString(R.string.def_caller_name), text(a, R.id.txt_caller_name));
        assertEquals(app.getString(R.string.def_caller_no), text(a, R.id.txt_caller_number));

        pull(a, R.id.seek_accept_bar, 100);
        pull(a, R.id.seek_reject_bar, 100);
        a.findViewById(R.id.btn_hang_up).performClick();
        // In preview, neither slider nor the hang-up button may reach TelecomManager.
        assertEquals(0, CallRecorder.accepted + CallRecorder.ended);

        a.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void ringingCallShowsTheContactAtTheReceiveMarginAndTheControlsAnswerAndEndIt() {
        // Any query on the contacts authority now returns one display_name row, so the number
        // lookup finds a name.
        RowsProvider.serve("com.android.contacts", "display_name", "Kim Minsu");
        cfg.writeProductItem(2);
        AtvRecvScreen a = Robolectric.buildActivity(AtvRecvScreen.class,
                show(AtvRecvScreen.class).putExtra("TelNumber", "01055551234")).setup().get();
        assertEquals("Kim Minsu", text(a, R.id.txt_caller_name));
        assertEquals("01055551234", text(a, R.id.txt_caller_number));
        // Product 2 moves the receive widget 80 lower: the saved y of 20 becomes 100.
        assertEquals(new Point(10, 100), ((RecvSLayout) a.findViewById(R.id.wgt_recv_screen)).getWidgetMargin());
        assertTrue(fullScreen(a));
        assertEquals(View.GONE, a.findViewById(R.id.btn_ok).getVisibility());
        View disable = a.findViewById(R.id.txt_touch_disable);
        assertEquals(View.VISIBLE, disable.getVisibility());
        assertTrue(disable.isClickable());
        // As child 0 it is drawn first, beneath its siblings.
        assertEquals(disable, ((ViewGroup) disable.getParent()).getChildAt(0));

        // The host reports the window as not visible, which keeps a Chronometer from ticking.
        a.findViewById(R.id.chrom_call_timer).dispatchWindowVisibilityChanged(View.VISIBLE);
        pull(a, R.id.seek_accept_bar, 60);   // let go early: springs back
        // Three seconds pass with no answered call, so the timer must not have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, CallRecorder.accepted);
        assertEquals("00:00", text(a, R.id.chrom_call_timer));
        pull(a, R.id.seek_accept_bar, 100);
        assertEquals(1, CallRecorder.accepted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // 3.5 s after answering, the timer shows whole seconds: "00:03".
        assertEquals("00:03", text(a, R.id.chrom_call_timer));

        pull(a, R.id.seek_reject_bar, 100);
        a.findViewById(R.id.btn_hang_up).performClick();
        // A full reject pull and the hang-up button each end the call once: 2.
        assertEquals(2, CallRecorder.ended);
    }

    @Test
    public void callerWithoutAContactIsShownByNumber() {
        AtvRecvScreen a = Robolectric.buildActivity(AtvRecvScreen.class,
                show(AtvRecvScreen.class).putExtra("TelNumber", "0311234567")).setup().get();
        // Nothing is served on the contacts authority, so the number stands in as the name.
        // Without product 2, the saved margin (10, 20) is kept.
        assertEquals("0311234567", text(a, R.id.txt_caller_name));
        assertEquals(new Point(10, 20), ((RecvSLayout) a.findViewById(R.id.wgt_recv_screen)).getWidgetMargin());
    }
}
