package com.elvevo.smartflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.elvevo.common.ConfigData;
import com.elvevo.receiver.ScreenReceiver;
import com.elvevo.receiver.TelephonyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

/** The lock service, the boot receiver and the restart monitor. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigData cfg = new ConfigData(app);
    private final SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void setUp() {
        shadowOf(sm).addSensor(proximity);
        shadowOf(sm).addSensor(magnetic);
        cfg.saveLong(ConfigData.WEATHER_CHECK_TIME, System.currentTimeMillis() + 600000);
    }

    private ServiceController<LockService> start(int product) {
        return Robolectric.buildService(LockService.class, new Intent().putExtra("ProductType", product)).create().startCommand(0, 1);
    }

    private void sense(Sensor sensor, float... values) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void phone(String state) {
        broadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "01055551234"));
    }

    /** The next activity started of that class, or null; others started before it are passed over. */
    private Intent started(Class<?> screen) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(screen.getName()))
                return i;
        return null;
    }

    private long ourReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof ScreenReceiver || w.broadcastReceiver instanceof TelephonyReceiver).count();
    }

    private static boolean showType(Intent intent) {
        return intent.getBooleanExtra("ShowType", false);
    }

    @Test
    public void productOneCoverClosedByProximityWakesTheScreenAndShowsTheWaitScreenOpenedClosesIt() {
        start(1);
        assertTrue(shadowOf(sm).hasListener(shadowOf(sm).getListeners().get(0), proximity));
        sense(proximity, 0f);
        Intent show = started(AtvWaitScreen.class);
        assertTrue(showType(show));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Robolectric.buildActivity(AtvWaitScreen.class, show).setup();   // the wait screen is now up
        sense(proximity, 5f);
        assertFalse(showType(started(AtvWaitScreen.class)));
    }

    @Test
    public void productTwoFollowsTheMagnetOnly() {
        start(2);
        assertEquals(1, shadowOf(sm).getListeners().size());
        assertTrue(shadowOf(sm).hasListener(shadowOf(sm).getListeners().get(0), magnetic));

        sense(magnetic, 2500f, 0f, 0f);
        assertTrue(showType(started(AtvWaitScreen.class)));
        sense(magnetic, 2600f, 0f, 0f);   // unchanged: nothing new
        sense(magnetic, 3500f, 0f, 0f);   // over 3000: dropped
        assertNull(started(AtvWaitScreen.class));
    }

    @Test
    public void screenOffGoesToTheForegroundAndScreenOnShowsTheWaitScreenAgain() {
        LockService service = start(1).get();
        sense(proximity, 0f);
        started(AtvWaitScreen.class);

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());

        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(showType(started(AtvWaitScreen.class)));
    }

    @Test
    public void productTwoRingingShowsTheCallScreenWithTheNumberAndIdleClosesIt() {
        start(2);
        sense(magnetic, 2500f, 0f, 0f);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        Intent call = started(AtvRecvScreen.class);
        assertTrue(showType(call));
        assertEquals("01055551234", call.getStringExtra("TelNumber"));

        Robolectric.buildActivity(AtvRecvScreen.class, call).setup();
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(showType(started(AtvRecvScreen.class)));
    }

    @Test
    public void productOneShowsTheWaitScreenAgainWhenTheCallEnds() {
        start(1);
        sense(proximity, 0f);
        started(AtvWaitScreen.class);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(started(AtvRecvScreen.class));

        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(showType(started(AtvWaitScreen.class)));
    }

    @Test
    public void destroyUnregistersReceiversSensorAndLocation() throws Exception {
        ServiceController<LockService> service = start(1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        WeatherTest.await(() -> !shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        assertEquals(2, ourReceivers());
        assertTrue(LockService.isServiceRunning());
        assertTrue(ServiceMonitor.getInstance().isMonitoring());

        service.destroy();
        assertEquals(0, ourReceivers());
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        assertFalse(LockService.isServiceRunning());
        assertFalse(ServiceMonitor.getInstance().isMonitoring());
    }

    @Test
    public void bootStartsTheServiceWithTheSavedProductOnlyWhenServiceUseIsOn() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        cfg.writeProductItem(2);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(am).peekNextScheduledAlarm());

        cfg.writeUseService(true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("ProductType", 0));
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
    }

    @Test
    public void monitorAlarmStartsTheServiceWithTheSavedProductAndStopCancelsIt() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ServiceMonitor.getInstance().startMonitoring(app);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(9000, alarm.getIntervalMs());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        assertNull(started.getExtras());

        cfg.writeProductItem(2);
        Robolectric.buildService(LockService.class, started).create().startCommand(0, 1);
        assertTrue(shadowOf(sm).hasListener(shadowOf(sm).getListeners().get(0), magnetic));

        ServiceMonitor.getInstance().stopMonitoring(app);
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }
}
