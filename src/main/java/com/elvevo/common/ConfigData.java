/*
 * Typed access to one private SharedPreferences file named by DEF_NAME, plus the app's folders in
 * external storage and a throttled weather refresh. Every save method commits its own editor right
 * away. The weather flow stores the next allowed check time under WEATHER_CHECK_TIME, starts a
 * background thread that asks GlobalWeather for city, temperature and condition, saves whatever it
 * gets and then notifies an optional handler. The getLocal getters read back what that thread
 * stored. Coordinates are kept as strings and read back as doubles, with 0.0 whenever they are
 * absent or invalid.
 */
package com.elvevo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;

import com.zendelor.utils.GlobalWeather;

import java.io.File;

//////////////////////////////////////////////////////////////////////////////
public class ConfigData
{
	public static final String PRODUCT_ITEM		= "product_item";
	public static final String SERVICE_USE		= "service_use";
	
	public static final String WGT_WAIT_LEFT	= "wgt_wait_left";
	public static final String WGT_WAIT_TOP		= "wgt_wait_top";
	
	public static final String WGT_RECV_LEFT	= "wgt_recv_left";
	public static final String WGT_RECV_TOP		= "wgt_recv_top";
	
	public static final String DEF_NAME = "SkinView";
	
	// Weather Data
	public static final String WEATHER_CHECK_TIME = "weather_check_time";
	public static final String LOCAL_CITYNAME	= "local_cityname";
	public static final String LOCAL_TEMPERTURE = "local_temperture";
	public static final String LOCAL_CONDITION	= "local_condition";
	// Weather server that GlobalWeather asks; the default is the stand-in on this machine.
	public static final String WEATHER_SERVER	= "weather_server";
	public static final String DEF_WEATHER_SERVER = "http://localhost:8600/weather";
	
	private String m_sHomeDir = null;
	private SharedPreferences m_spref;

	public ConfigData(Context context)
	{
		// Mode 0 is Context.MODE_PRIVATE; other ConfigData instances built on the same context
		// share this file, so their values are seen here.
		m_spref = context.getSharedPreferences(DEF_NAME, 0);
	}
	
	///////////////////////////////////////////////////////////////////////////
	public float loadFloat(String sKey)
	{
		// A key that was never saved reads as 1.0f, not 0.
		return loadFloat(sKey, 1.0f);
	}
	public float loadFloat(String sKey, float def)
	{
		return m_spref.getFloat(sKey, def);
	}
	
	public String loadString(String sKey)
	{
		return m_spref.getString(sKey, "");
	}
	public String loadString(String sKey, String sDef)
	{
		return m_spref.getString(sKey, sDef);
	}
	
	public int loadInt(String sKey)
	{
		return loadInt(sKey, 0);
	}
	public int loadInt(String sKey, int def)
	{
		return m_spref.getInt(sKey, def);
	}
	public int loadInt(String sKey, float fdef)
	{
		// The float default is truncated toward zero, so 2.9f gives 2; Java picks this overload
		// whenever the default argument is a float.
		int nValue = (int)fdef;
		return m_spref.getInt(sKey, nValue);
	}

	public boolean loadBoolean(String sKey)
	{
		return m_spref.getBoolean(sKey, false);
	}
	
	public long loadLong(String sKey)
	{
		return m_spref.getLong(sKey, 0);
	}

	//////////////////////////////////////////////////////////////////////////////
	public void saveFloat(String sKey, float fValue)
	{
		SharedPreferences.Editor edit = m_spref.edit();
		edit.putFloat(sKey, fValue);
		// commit writes synchronously, and each save makes its own commit, so writeWaitMargin and
		// writeLocationXY make two separate writes.
		edit.commit();
	}
	
	public void saveInt(String sKey, int nValue)
	{
		SharedPreferences.Editor edit = m_spref.edit();
		edit.putInt(sKey, nValue);
		edit.commit();
	}

	public void saveString(String sKey, String sValue)
	{
		SharedPreferences.Editor edit = m_spref.edit();
		edit.putString(sKey, sValue);
		edit.commit();
	}

	public void saveBoolean(String sKey, boolean bValue)
	{
		SharedPreferences.Editor edit = m_spref.edit();
		edit.putBoolean(sKey, bValue);
		edit.commit();
	}

	public void saveLong(String sKey, long lValue)
	{
		SharedPreferences.Editor edit = m_spref.edit();
		edit.putLong(sKey, lValue);
		edit.commit();
	}
	
	////////////////////////////////////////////////////////////////////////
	public String getHomeDir()
	{
		// The path is cached after the first call; mkdirs is tried only then, and its result is
		// not checked.
		if (m_sHomeDir == null) {
			m_sHomeDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			m_sHomeDir = m_sHomeDir + "/" + ConfigData.DEF_NAME;
			File fHomeDir = new File(m_sHomeDir);
			if (!fHomeDir.exists())
				fHomeDir.mkdirs();
		}
		return m_sHomeDir;
	}
	
	public String getShareDir()
	{
		// The Share, Save, Temp and Activity folders are checked on every call and created when
		// missing.
		String sShareDir = getHomeDir() + "/" + "Share";
		File fShareDir = new File(sShareDir);
		if (!fShareDir.exists())
			fShareDir.mkdirs();
		return sShareDir;
	}
	
	public String getSaveDir()
	{
		String sSaveDir = getHomeDir() + "/" + "Save";
		File fSaveDir = new File(sSaveDir);
		if (!fSaveDir.exists())
			fSaveDir.mkdirs();
		return sSaveDir;
	}

	public String getTempDir()
	{
		String sTempDir = getHomeDir() + "/" + "Temp";
		File fTempDir = new File(sTempDir);
		if (!fTempDir.exists())
			fTempDir.mkdirs();
		return sTempDir;
	}

	public String getActivityDir()
	{
		String sActivityDir = getHomeDir() + "/" + "Activity";
		File fActivityDir = new File(sActivityDir);
		if (!fActivityDir.exists())
			fActivityDir.mkdirs();
		return sActivityDir;
	}
	
	/////////////////////////////////////////////////////////////////////////
	public boolean isUseService() {
		return loadBoolean(ConfigData.SERVICE_USE);
	}

	public int getProductItem() {
		return loadInt(ConfigData.PRODUCT_ITEM, 1);
	}
	
	public Point getWaitMargin() {
		// A left margin that was never saved reads as 999, and a missing top reads as 0.
		int left = loadInt(ConfigData.WGT_WAIT_LEFT, 999);
		int top = loadInt(ConfigData.WGT_WAIT_TOP);
		return new Point(left, top);
	}
	
	public Point getRecvMargin() {
		int left = loadInt(ConfigData.WGT_RECV_LEFT, 999);
		int top = loadInt(ConfigData.WGT_RECV_TOP);
		return new Point(left, top);
	}

	
	private static final String PREFS_LOCATION_LAT = "LocationLAT";
	private static final String PREFS_LOCATION_LNG = "LocationLNG";
	public double getLocationLAT() {
		// Stored by writeLocationXY as Double.toString text; when nothing is stored the empty
		// string gives 0.0.
		String sValue = loadString(PREFS_LOCATION_LAT); 
		return strToDouble(sValue);
	}
	public double getLocationLNG() {
		String sValue = loadString(PREFS_LOCATION_LNG); 
		return strToDouble(sValue);
	}

	public double strToDouble(String sVal)
	{
		// Null, empty or unparsable text gives 0.0, for example "abc" gives 0.0 and "37.5" gives
		// 37.5.
		double dbVal = 0.0;
		try {
			if (sVal != null && sVal.length() > 0)
				dbVal = Double.parseDouble(sVal);
		} catch (Exception e) {
		}
		return dbVal;
	}
	
	public void writeUseService(boolean bUse) {
		saveBoolean(ConfigData.SERVICE_USE, bUse);
	}

	public void writeProductItem(int nProdItem) {
		saveInt(ConfigData.PRODUCT_ITEM, nProdItem);
	}

	public void writeWaitMargin(Point pt) {
		saveInt(ConfigData.WGT_WAIT_LEFT, pt.x);
		saveInt(ConfigData.WGT_WAIT_TOP, pt.y);
	}

	public void writeRecvMargin(Point pt) {
		saveInt(ConfigData.WGT_RECV_LEFT, pt.x);
		saveInt(ConfigData.WGT_RECV_TOP, pt.y);
	}
	
	public void writeLocationXY(double dbLatitude, double dbLongitude)
	{
		saveString(PREFS_LOCATION_LAT, Double.toString(dbLatitude));
		saveString(PREFS_LOCATION_LNG, Double.toString(dbLongitude));
	}
	
	/////////////////////////////////////////////////////////
	public static final int CHECK_INTERVAL = (1000 * 60 * 20);
	public static final int RETRY_INTERVAL = (1000 * 60 * 1);

	public synchronized void checkWeather(final Context context, final double dLat, final double dLon, final Handler handler)
	{
		checkWeather(context, dLat, dLon, handler, false);
	}
	
	public synchronized void checkWeather(final Context context, final double dLat, final double dLon, final Handler handler, boolean bPassedCheckTime)
	{
		// The stored value is the earliest time of the next check, not the time of the last one;
		// before any check it reads as 0, so the first call always proceeds.
		final long lnCheckTime = loadLong(WEATHER_CHECK_TIME);
		final long lnCurrTime = System.currentTimeMillis();
		if (!bPassedCheckTime && lnCheckTime > lnCurrTime)
			return;		// 이상없는 상태에서는 20 분간격으로 확인한다
		final long lnPrevTime = lnCheckTime;
		// The next check time is stored before the thread starts, so any later call within 20
		// minutes returns early, even while this fetch is still running. The lock only guards this
		// check-and-store step, not the fetch.
		saveLong(WEATHER_CHECK_TIME, (lnCurrTime + CHECK_INTERVAL));	// 20분간격으로 기상을 확인
		(new Thread(new Runnable() {
			@Override
			public void run() {
				String sCityName, sLocalTemp;
				int nCondition;
				// A stored time of 0 means no check ever ran, and only that first run waits 800 ms
				// before fetching.
				if (lnPrevTime <= 0) {
					try { Thread.sleep(800); } catch(Exception e) {}
				}
				
				// A latitude or longitude of exactly 0.0 is treated as no location, and
				// GlobalWeather is then built without coordinates.
				if (dLat != 0.0 && dLon != 0.0) {
					GlobalWeather gwt = new GlobalWeather(context, dLat, dLon, false);
					sCityName = ComStr.toStr(gwt.getGeoCityName());
					sLocalTemp = ComStr.toStr(gwt.getWeatherTemp());
					nCondition = gwt.getWeatherConditionCode();
				} else {
					GlobalWeather gwt = new GlobalWeather(context);
					sCityName = ComStr.toStr(gwt.getGeoCityName());
					sLocalTemp = ComStr.toStr(gwt.getWeatherTemp());
					nCondition = gwt.getWeatherConditionCode();
				}
				
				// An empty city or temperature replaces the 20-minute time with one minute from
				// now, so a failed fetch is retried soon while old saved values stay.
				if (sCityName.length() > 0)
					saveString(LOCAL_CITYNAME, sCityName);
				else	// 데이터가 없으면 1분뒤에 다시 확인해 본다.
					saveLong(WEATHER_CHECK_TIME, (System.currentTimeMillis() + RETRY_INTERVAL));
				if (sLocalTemp.length() > 0)
					saveString(LOCAL_TEMPERTURE, sLocalTemp);
				else	// 데이터가 없으면 1분뒤에 다시 확인해 본다.
					saveLong(WEATHER_CHECK_TIME, (System.currentTimeMillis() + RETRY_INTERVAL));
				// The condition is saved only when positive; otherwise the previous value stays.
				if (nCondition > 0)
					saveInt(LOCAL_CONDITION, nCondition);

				// The handler is told whether or not any data arrived.
				if (handler != null)
					handler.sendEmptyMessage(CommonData.UM_DISP_WEATHER);
			}
		})).start();
	}
	
	public String getWeatherServer()
	{
		return loadString(WEATHER_SERVER, DEF_WEATHER_SERVER);
	}
	
	public String getLocalCity()
	{
		return loadString(LOCAL_CITYNAME);
	}
	
	public String getLocalTemp()
	{
		String sLocalTemp = loadString(LOCAL_TEMPERTURE);
		// The unit is appended only to a non-empty value, so "21" gives "21 ℃" and no value gives
		// "".
		if (sLocalTemp.length() > 0)
			return sLocalTemp + " ℃";
		return sLocalTemp;
	}
	
	public int getLocalCondition()
	{
		int nCondition = loadInt(LOCAL_CONDITION);
		// Values outside 0..7 read as 0; for example a stored 9 gives 0.
		if (nCondition < 0 || nCondition > 7)
			nCondition = 0;
		return nCondition;
	}
}
