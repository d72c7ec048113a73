/*
 * Formats one point in time as short date, 12-hour time, weekday and AM/PM strings. An instance
 * captures the current time when it is built, so all its methods describe that same moment. The
 * static overloads format any Date that is passed in. Each call builds a new SimpleDateFormat with
 * the default locale, so weekday and AM/PM text follow the device language.
 */
package com.elvevo.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/////////////////////////////////////////////////////////////////////////////////////////
//
@SuppressLint("SimpleDateFormat")
public class ComDate
{
	/**
	 * Fixed at construction; calls made later still report this moment.
	 */
	private Date m_cdate = ComDate.getCurrent();
	public ComDate()
	{
	}
	
	public String makeDate()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		return sdf.format(m_cdate);
	}
	
	public String makeTime()
	{
		// The 12-hour pattern pairs with makeAmPm or getAmPm: at 14:05 this returns "02:05" and
		// getAmPm returns 1.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
		return sdf.format(m_cdate);
	}
	
	public String makeWeek()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("E");
		String sWeek = sdf.format(m_cdate);
		// The suffix is added only when the default language is Korean; other locales get the bare
		// weekday name.
		if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage()))
			sWeek += "요일";
		return sWeek;
	}
	
	public String makeAmPm()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("a");
		return sdf.format(m_cdate);
	}
	
	public int getAmPm()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(m_cdate);
		// Returns 0 for AM and 1 for PM, by reading the calendar field instead of parsing
		// localized text.
		return (calendar.get(Calendar.AM_PM) == Calendar.AM) ? 0 : 1;
	}
	
	static public Date getCurrent()
	{
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}
	
	static public String makeDate(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		return sdf.format(date);
	}
	
	static public String makeTime(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
		return sdf.format(date);
	}
	
	static public String makeAmPm(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("a");
		return sdf.format(date);
	}

	static public String makeDateTime(Date date, String sFormat)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(sFormat);
		return sdf.format(date);
	}

}
