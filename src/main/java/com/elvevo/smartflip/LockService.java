/*
 * Runs as a sticky background service that watches a phone cover through a sensor, the screen
 * on/off broadcasts and the phone call state, and shows or hides a wait screen and an
 * incoming-call screen to match. The receiver and sensor callbacks record state in m_bCoverClose,
 * m_bScreenOn and m_nPhoneState and post message codes to mHandler, whose callback decides what to
 * show using that shared state. startAction, reached from onStartCommand, must install the
 * listeners before any callback can arrive, and onDestroy removes them again. The service also
 * holds a timed full wake lock when the cover moves, runs in the foreground while the screen is
 * off, and keeps a static LocationUpCallback whose running state answers isServiceRunning.
 */
package com.elvevo.smartflip;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elvevo.common.ConfigData;
import com.elvevo.common.LocationUpCallback;
import com.elvevo.receiver.ScreenReceiver;
import com.elvevo.receiver.SensorListener;
import com.elvevo.receiver.TelephonyReceiver;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LockService extends Service implements SensorListener.OnSensorCallback, ScreenReceiver.OnScreenCallback, TelephonyReceiver.OnTelephonyCallback
{
	private static final String TAG = "LockService";

	/**
	 * Key of the int extra that onStartCommand reads to pick the product type.
	 */
	public static final String PARAM_PRODUCT_TYPE = "ProductType";
	public static final String PARAM_REG_TELEPHONY = "RegTelephony";
	public static final String PARAM_ALARM_RESTART = "ALARM_RESTART_SERVICE_DIED";
	
	/**
	 * Type 1 selects the proximity sensor and type 2 the magnetic field sensor. Any other value
	 * makes startAction fail.
	 */
	public static final int PROD_TYPE_1 = 1;
	public static final int PROD_TYPE_2 = 2;


	/**
	 * Message codes handled by mMsgCallback. They run one at a time in the order they were posted.
	 */
	private static final int MSG_SHOW_WAIT_SCREEN = 1;
	private static final int MSG_HIDE_WAIT_SCREEN = 2;
	private static final int MSG_SCREEN_WAKEUP = 3;
	private static final int MSG_SCREEN_RELEASE = 4;

	private static final int MSG_UPDATE_LOCATION = 31;
	private static final int MSG_HEART_BEAT = 22;


	private static final int MSG_TELEPHONY_SHOW = 11;
	private static final int MSG_TELEPHONY_HIDE = 12;
	
	/**
	 * Compared against the top activity class of running tasks to detect the phone's in-call
	 * screen.
	 */
	private static final String CLASS_NAME_INCALL_SCREEN = "com.android.phone.InCallScreen";
	
	/**
	 * Static, so it outlives a single service instance. onDestroy stops it and sets it back to
	 * null.
	 */
	private static LocationUpCallback m_upLocation = null;
	
	/**
	 * Milliseconds the wake lock is kept after the cover closes.
	 */
	private static final int DEF_SLEEP_TIME = 5 * 1000;

	
	private SensorListener m_sensor = null;
	private ScreenReceiver m_receiverScreen = null;
	private TelephonyReceiver m_receiverTelstat = null;

	private int m_nProductType = 0;

	/**
	 * These flags, together with m_nPhoneState, gate whether the wait screen may be shown.
	 */
	private boolean m_bCoverClose = false;
	private boolean m_bScreenOn = true;
	// phone state as reported by TelephonyReceiver: idle, ringing or off-hook
	private int m_nPhoneState = TelephonyReceiver.PHONE_STATE_IDLE;
	private String m_sIncommingNumber = "";


	/**
	 * Non-null only while the wake lock is held.
	 */
	private WakeLock m_wlock = null;
	/**
	 * Delay in milliseconds before MSG_SCREEN_RELEASE drops the wake lock. It is set by
	 * onSensorEvent before each wakeup.
	 */
	private int m_nSleepTime = DEF_SLEEP_TIME;


	/**
	 * Returns false when no LocationUpCallback exists yet; otherwise returns that callback's own
	 * isRunning result.
	 */
	public static boolean isServiceRunning()
	{
		boolean bRet = false; 
		
		if (m_upLocation != null)
			bRet = m_upLocation.isRunning(); 
		
		return bRet;
	}
	
	
	@Override
	public void onCreate()
	{
		showLog("onCreate()");
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		showLog("onDestroy()");
		
		// Unregisters each listener first, so no new callback posts work while the timer and the
		// location callback are being stopped.
		if (m_receiverTelstat != null) {
			m_receiverTelstat.uninstallReceiver();
			m_receiverTelstat = null;
		}
		
		if (m_receiverScreen != null) {
			m_receiverScreen.uninstallReceiver();
			m_receiverScreen = null;
		}
		
		if (m_sensor != null) {
			m_sensor.uninstallSensor();
			m_sensor = null;
		}
		
		stopTimer();
		
		if (m_upLocation != null) {
			m_upLocation.stop();
			m_upLocation = null;
		}
		
		super.onDestroy();
	}


	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Setup runs only while m_sensor is null, which means the first start or a start after a
		// failed startAction. Repeated start commands on a running service return START_STICKY and
		// change nothing.
		int nResult = START_STICKY;
		
		if (m_sensor == null)
		{
			int nType = 0;
			
			if (m_sensor != null) {
				m_sensor.uninstallSensor();
				m_sensor = null;
			}
			if (m_receiverTelstat != null) {
				m_receiverTelstat.uninstallReceiver();
				m_receiverTelstat = null;
			}
			if (m_receiverScreen != null) {
				m_receiverScreen.uninstallReceiver();
				m_receiverScreen = null;
			}
			
			// getInt returns 0 when the extra is missing, so a missing extra takes the fallback
			// branch below.
			if (intent != null)
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
					nType = bundle.getInt(PARAM_PRODUCT_TYPE);
			}
			
			// A positive type from the intent goes straight to startAction. If that type is not 1
			// or 2, the result of the superclass call is returned.
			if (intent != null && nType > 0) {
				if (nType <= 0) {
					ConfigData cfg = new ConfigData(this);
					nType = cfg.getProductItem();
				}
				
				if (!startAction(nType))
					nResult = super.onStartCommand(intent, flags, startId);
			}
			else {
				ConfigData cfg = new ConfigData(this);
				nType = cfg.getProductItem();
				
				if (!startAction(nType)) {
					showLog("onStartCommand() - Intent is null.");
					super.onStartCommand(intent, flags, startId);
					nResult = START_NOT_STICKY;
				}
				else
					super.onStartCommand(intent, flags, startId);
			}
		}
		
		return nResult;
	}
	
	@Override
	public void onSensorEvent(int nType, boolean bCoverClose, int nValue)
	{
		// Both sensor types take the same steps. When the cover closes, the wake lock is held for
		// 5000 ms and the wait screen is requested. When it opens, the wait screen is hidden and
		// the lock is held for the system screen-off timeout.
		if (nType == Sensor.TYPE_MAGNETIC_FIELD) {
			m_bCoverClose = bCoverClose;
			if (bCoverClose == true) {
				showLog("TYPE_MAGNETIC_FIELD ==> ViewScreen show.");
				
				m_nSleepTime = DEF_SLEEP_TIME;
				// The wakeup is posted before the show message, so the handler runs them in that
				// order.
				mHandler.sendEmptyMessage(MSG_SCREEN_WAKEUP);
				mHandler.sendEmptyMessage(MSG_SHOW_WAIT_SCREEN);
			}
			else {
				showLog("TYPE_MAGNETIC_FIELD ==> ViewScreen hide.");
				
				mHandler.sendEmptyMessage(MSG_HIDE_WAIT_SCREEN);
				
				m_nSleepTime = getSystemSleepTime();
				mHandler.sendEmptyMessage(MSG_SCREEN_WAKEUP);
			}
		}
		else if (nType == Sensor.TYPE_PROXIMITY) {
			m_bCoverClose = bCoverClose;
			if (bCoverClose == true) {
				showLog("TYPE_PROXIMITY - WaitScreen show.");
				
				m_nSleepTime = DEF_SLEEP_TIME;
				mHandler.sendEmptyMessage(MSG_SCREEN_WAKEUP);
				mHandler.sendEmptyMessage(MSG_SHOW_WAIT_SCREEN);
			}
			else {
				showLog("TYPE_PROXIMITY - WaitScreen hide.");
				
				mHandler.sendEmptyMessage(MSG_HIDE_WAIT_SCREEN);

				m_nSleepTime = getSystemSleepTime();
				mHandler.sendEmptyMessage(MSG_SCREEN_WAKEUP);
			}
		}
	}
	
	@Override
	public void onScreenEvent(int nEvtType)
	{
		// EVT_SCREEN_ON is treated as screen on. Any other value is treated as screen off, and the
		// service then runs in the foreground with an ongoing notification.
		if (nEvtType == ScreenReceiver.EVT_SCREEN_ON) {
			m_bScreenOn = true;
			mHandler.sendEmptyMessage(MSG_SHOW_WAIT_SCREEN);
			
			// Removes the ongoing notification that start_Foreground posted while the screen was
			// off.
			stop_Foreground();
		}
		else {
			m_bScreenOn = false;
			start_Foreground();
		}
	}
	
	@Override
	public void onPhoneState(int nState, Bundle bundle)
	{
		// For PROD_TYPE_1 the state is only tracked, and the wait screen is re-shown when the
		// phone returns to idle. Any other value resets the state to idle.
		if (m_nProductType == PROD_TYPE_1) {
			switch (nState)
			{
				case TelephonyReceiver.PHONE_STATE_IDLE:
				case TelephonyReceiver.PHONE_STATE_RINGING:
				case TelephonyReceiver.PHONE_STATE_OFFHOOK:
					m_nPhoneState = nState;
					if (nState == TelephonyReceiver.PHONE_STATE_IDLE)
						mHandler.sendEmptyMessage(MSG_SHOW_WAIT_SCREEN);
					break;
				default:
					m_nPhoneState = TelephonyReceiver.PHONE_STATE_IDLE;
					break;
			}
		}
		else
		{
			// For other product types, ringing saves the caller number before
			// MSG_TELEPHONY_SHOW is posted, so the handler reads the current number.
			if (nState == TelephonyReceiver.PHONE_STATE_IDLE) {
				m_nPhoneState = TelephonyReceiver.PHONE_STATE_IDLE;
				mHandler.sendEmptyMessage(MSG_TELEPHONY_HIDE);
			}
			else if (nState == TelephonyReceiver.PHONE_STATE_RINGING) {
				m_nPhoneState = TelephonyReceiver.PHONE_STATE_RINGING;
				m_sIncommingNumber = TelephonyReceiver.getIncommingNumber(bundle);
				mHandler.sendEmptyMessage(MSG_TELEPHONY_SHOW);
			}
			else if (nState == TelephonyReceiver.PHONE_STATE_OFFHOOK) {
				m_nPhoneState = TelephonyReceiver.PHONE_STATE_OFFHOOK;
			}
		}
	}

	
	/**
	 * Removes any existing sensor and receivers before creating new ones, so listeners are never
	 * registered twice. It also resets the cover and phone state and reads the current screen
	 * state. Returns false for an unknown type and leaves m_sensor null, so the next
	 * onStartCommand tries setup again.
	 */
	private boolean startAction(int nType)
	{
		boolean bRet = false;

		if (m_sensor != null) {
			m_sensor.uninstallSensor();
			m_sensor = null;
		}
		if (m_receiverTelstat != null) {
			m_receiverTelstat.uninstallReceiver();
			m_receiverTelstat = null;
		}
		if (m_receiverScreen != null) {
			m_receiverScreen.uninstallReceiver();
			m_receiverScreen = null;
		}

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);

		m_bCoverClose = false;
		m_bScreenOn = pm.isScreenOn();
		m_nPhoneState = TelephonyReceiver.PHONE_STATE_IDLE;
		m_nProductType = nType;

		showLog("startAction() - ProductType: " + m_nProductType);

		if (m_nProductType == PROD_TYPE_1) {
			showLog("startAction()  : TYPE_OF_PROXIMITY");
			m_sensor = new SensorListener(Sensor.TYPE_PROXIMITY);
		}
		else if (m_nProductType == PROD_TYPE_2) {
			showLog("startAction()  : TYPE_OF_MAGNETIC");
			// A magnet cover is seen by the magnetic field sensor, which onSensorEvent handles.
			m_sensor = new SensorListener(Sensor.TYPE_MAGNETIC_FIELD);
		}
		else {
			// Unknown types are normalized to 0 before being logged as an error.
			m_nProductType = 0;
			m_sensor = null;
		}

		if (m_sensor == null) {
			Log.e(TAG, "startAction() - ProductType not found. - prod_type: " + m_nProductType);
		}
		else {
			m_receiverTelstat = new TelephonyReceiver();
			m_receiverTelstat.installReceiver(this, this);

			m_receiverScreen = new ScreenReceiver();
			m_receiverScreen.installReceiver(this, this);
			
			m_sensor.installSensor(this, this);
			
			// An existing callback is stopped and started again with this service as its context.
			if (m_upLocation != null) {
				m_upLocation.stop();
				m_upLocation.start(this);
			}
			else {
				m_upLocation = new LocationUpCallback();
				m_upLocation.start(this);
			}

			startTimer();
			
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Showing needs the screen on, the cover closed, the phone idle and portrait orientation.
	 * Hiding happens only when AtvWaitScreen reports it is currently shown. In both cases the show
	 * flag is passed to the activity as an extra.
	 */
	private void showWaitActivity(boolean bShow)
	{
		boolean b = false;
		
		if (bShow)
			b = (m_bScreenOn && m_bCoverClose && (m_nPhoneState == TelephonyReceiver.PHONE_STATE_IDLE) && (!isScreenLandscape()));
		else
			b = AtvWaitScreen.isActivityShow();
		
		if (b)
			showActivity(this, AtvWaitScreen.class, bShow, null);
	}

	private void showRecvActivity(boolean bShow)
	{
		showRecvActivity(bShow, null);
	}

	/**
	 * The incoming-call screen is shown only while the cover is closed, and hidden only if it is
	 * currently showing.
	 */
	private void showRecvActivity(boolean bShow, String sTelNumber)
	{
		boolean b = bShow ? m_bCoverClose : AtvRecvScreen.isActivityShow();
		
		if (b)
			showActivity(this, AtvRecvScreen.class, bShow, sTelNumber);
	}

	/**
	 * Starts the activity by sending a one-shot PendingIntent. CLEAR_TOP together with SINGLE_TOP
	 * hands the intent to an existing instance at the top of the stack instead of stacking a new
	 * one. Returns false if the PendingIntent was canceled.
	 */
	private boolean showActivity(Context context, Class<?> clsActivity, boolean bShow, String sTelNumber)
	{
		boolean bRet = false;

		Intent intent = new Intent(context, clsActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra(AtvBaseScreen.PARAM_SHOW_TYPE, bShow);
		
		if (sTelNumber != null)
			intent.putExtra(AtvBaseScreen.PARAM_TEL_NUMBER, sTelNumber);
			
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		try {
			pendingIntent.send();
			bRet = true;
		} catch (CanceledException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}

	private void showLog(String sLogText)
	{
		Log.i(TAG, sLogText);
	}
	
	private boolean isScreenOn()
	{
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	private void doScreenWakeup()
	{
		// Cancels any pending release, so each wakeup restarts the countdown rather than adding a
		// second one.
		mHandler.removeMessages(MSG_SCREEN_RELEASE);

		// If the screen is off, the held lock is dropped so that a new ACQUIRE_CAUSES_WAKEUP lock
		// is created below and turns the screen on.
		if (!isScreenOn())
			doScreenRelease();
		
		if (m_wlock == null) {
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			m_wlock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
			m_wlock.acquire();
			showLog("doScreenWakeup");
		}
		
		// For example, when the cover opens with a system timeout of 30000, the lock is released
		// 30 s after the last wakeup.
		mHandler.sendEmptyMessageDelayed(MSG_SCREEN_RELEASE, m_nSleepTime);

		showLog("doScreenWakeup...");
	}
	
	/**
	 * Does nothing when no lock is held, so repeated releases are harmless.
	 */
	private void doScreenRelease()
	{
		if (m_wlock != null) {
			m_wlock.release();
			m_wlock = null;
			showLog("doScreenRelease");
		}
	}

	/**
	 * If the configuration cannot be read, portrait is assumed, so the wait screen is not blocked.
	 */
	private boolean isScreenLandscape()
	{
		int nOrientation = Configuration.ORIENTATION_PORTRAIT;

		try {
			nOrientation = getResources().getConfiguration().orientation;
		} catch (Exception e) {}

		return nOrientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The Handler is created without a Looper, so it binds to the thread that builds the service.
	 * Returning false lets the Handler's own handleMessage run afterwards.
	 */
	private Handler.Callback mMsgCallback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_SHOW_WAIT_SCREEN:
					showWaitActivity(true);
					break;
				case MSG_HIDE_WAIT_SCREEN:
					showWaitActivity(false);
					break;
				case MSG_SCREEN_WAKEUP:
					doScreenWakeup();
					break;
				case MSG_SCREEN_RELEASE:
					doScreenRelease();
					break;
				case MSG_TELEPHONY_SHOW:
					{
						// The wait screen is hidden before the call screen can appear.
						showWaitActivity(false);

						if (m_nPhoneState == TelephonyReceiver.PHONE_STATE_RINGING) {
							// wait until the in-call screen has been seen twice, or the call is no longer ringing
							int nComplMode = 0;
							// Polls at most 9 times, sleeping 200 ms each time, which blocks the
							// handler for up to about 1.8 s. While the in-call screen is not on
							// top, the short-circuit keeps looping without counting. Each time it
							// is found, nComplMode goes up, and the loop exits on the second
							// sighting (1 < 2 continues, 2 < 2 stops).
							for (int i = 0; (i < 9) && (!isRunningInCallScreen(getApplicationContext()) || (++nComplMode < 2)); i++)
							{
								try {
									Thread.sleep(200);
								} catch (Exception e) {}
								
								if (m_nPhoneState != TelephonyReceiver.PHONE_STATE_RINGING)
									break;
							}
						
							// The call screen is shown with the number saved by onPhoneState, and
							// only if the call is still ringing after the wait.
							if (m_nPhoneState == TelephonyReceiver.PHONE_STATE_RINGING)
								showRecvActivity(true, m_sIncommingNumber);
						}
					}
					break;
				case MSG_TELEPHONY_HIDE:
					showRecvActivity(false);
					break;
				case MSG_HEART_BEAT:
					{
						showLog("MSG_HEART_BEAT");
						
						// Reposts itself, so one MSG_HEART_BEAT keeps a log line every 5000 ms.
						mHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT, 5000);
					}
					break;
			}

			return false;
		}
	};
	private Handler mHandler = new Handler(mMsgCallback);

	private Timer m_timer = null;
	/**
	 * The timer thread only posts a message, so any work happens on the handler's thread.
	 */
	private TimerTask mTaskDispTimer = new TimerTask()
	{
		public void run()
		{
			mHandler.sendEmptyMessage(MSG_UPDATE_LOCATION);
		}
	};

	private void startTimer()
	{
		stopTimer();

		m_timer = new Timer();
		// First run after 1000 ms, then every 1800000 ms (30 minutes).
		m_timer.schedule(mTaskDispTimer, 1000, 1000 * 60 * 30);
	}

	private void stopTimer()
	{
		if (m_timer != null) {
			// A cancelled Timer cannot be reused, so the field is cleared and startTimer builds a
			// new one.
			m_timer.cancel();
			m_timer = null;
		}
	}

	/**
	 * Searches up to 1000 running services for one whose class name matches this service.
	 */
	public static boolean isExistServiceTask(Context context)
	{
		boolean bRet = false;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

		String sClassName = LockService.class.getName();
		List<RunningServiceInfo> aryList = am.getRunningServices(1000);

		for (int i = 0; i < aryList.size(); i++)
		{
			RunningServiceInfo info = aryList.get(i);
			if (sClassName.equals(info.service.getClassName())) {
				bRet = true;
				break;
			}
		}

		aryList.clear();
		return bRet;
	}

	public static boolean isRunningInCallScreen(Context context)
	{
		return isRunningActivityTask(context, CLASS_NAME_INCALL_SCREEN);
	}
	
	public static boolean isRunningActivityTask(Context context, String sClassName)
	{
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		// Only the two most recent tasks are checked, so the result is true only when the class is
		// the top activity of one of them.
		List<RunningTaskInfo> taskList = am.getRunningTasks(2);
		boolean bRet = false;
	
		for (Iterator<RunningTaskInfo> iterator = taskList.iterator(); iterator.hasNext(); ) {
			RunningTaskInfo runningTask = iterator.next();
			ComponentName topActivity = runningTask.topActivity;
			String sTopClassName = topActivity.getClassName();
			if (sTopClassName.equals(sClassName)) {
				bRet = true;
				break;
			}
		}
			
		return bRet;
	}

	/**
	 * Logs each running process name and returns false in every case.
	 */
	public static boolean isRunningAppTask(Context context, String sClassName)
	{
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();
	
		for (Iterator<RunningAppProcessInfo> iterator = appList.iterator(); iterator.hasNext(); ) {
			RunningAppProcessInfo runningApp = iterator.next();
			String sProcName = runningApp.processName;
			Log.v("LockService", "processName : " + sProcName);
		}

		return false;
	}


	private void start_Foreground()
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		
		// Ongoing and alerting only once. On API 16 and later, minimum priority keeps it low in
		// the shade. The notification id is 1.
		mBuilder.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle("Smart Folio")
			.setContentText("Service Application")
			.setOnlyAlertOnce(true)
			.setOngoing(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mBuilder.setPriority(Notification.PRIORITY_MIN);
		
		startForeground(1,mBuilder.build());
	}

	private void stop_Foreground()
	{
		// Passing true also removes the notification.
		stopForeground(true);
	}

	private int getSystemSleepTime()
	{
		ContentResolver cr = getContentResolver();
		int nTimeout = DEF_SLEEP_TIME;

		try {
			// The setting is in milliseconds. If it is missing, the 5000 ms default is kept.
			nTimeout = Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}

		return nTimeout;
	}
}
