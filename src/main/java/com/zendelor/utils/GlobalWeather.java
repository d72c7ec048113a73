package com.zendelor.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Xml;

import com.elvevo.common.ConfigData;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

//========================================================================================
/**
 * Looks up the weather for a position when it is created: asks the weather server (ConfigData's
 * getWeatherServer()) for "?lat=..&lon=..&unit=c|f" and reads the answer
 * &lt;weather&gt;&lt;city&gt;..&lt;/city&gt;&lt;temp&gt;..&lt;/temp&gt;&lt;code&gt;0..7&lt;/code&gt;&lt;/weather&gt;.
 * No answer, or a document it can't read, leaves the name and temperature empty and the code 0.
 */
public class GlobalWeather
{
	private static final int TIMEOUT_MS = 10 * 1000;

	private String m_sCityName = "";
	private String m_sTemp = "";
	private int m_nCondition = 0;

	/**
	 * Uses the last known network location; with none, the results stay empty.
	 */
	public GlobalWeather(Context context)
	{
		LocationManager locManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Location loc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (loc != null)
			lookup(context, loc.getLatitude(), loc.getLongitude(), false);
	}

	/**
	 * bFahrenheit false asks for degrees Celsius.
	 */
	public GlobalWeather(Context context, double dLat, double dLon, boolean bFahrenheit)
	{
		lookup(context, dLat, dLon, bFahrenheit);
	}

	private void lookup(Context context, double dLat, double dLon, boolean bFahrenheit)
	{
		String sURL = new ConfigData(context).getWeatherServer()
				+ "?lat=" + dLat + "&lon=" + dLon + "&unit=" + (bFahrenheit ? "f" : "c");
		String sDoc = XmlRpcHttp.getHttpDocument(sURL, TIMEOUT_MS, "UTF-8");

		String sCityName = "", sTemp = "";
		int nCondition = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sDoc));
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				if ("city".equals(parser.getName()))
					sCityName = parser.nextText().trim();
				else if ("temp".equals(parser.getName()))
					sTemp = parser.nextText().trim();
				else if ("code".equals(parser.getName()))
					nCondition = Integer.parseInt(parser.nextText().trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Kept only once the whole document has been read.
		m_sCityName = sCityName;
		m_sTemp = sTemp;
		m_nCondition = nCondition;
	}

	public String getGeoCityName()
	{
		return m_sCityName;
	}

	public String getWeatherTemp()
	{
		return m_sTemp;
	}

	public int getWeatherConditionCode()
	{
		return m_nCondition;
	}
}
