/*
 * Lenient conversions that return an empty string or zero instead of throwing on null or bad
 * input.
 */
package com.elvevo.common;

/////////////////////////////////////////////////////////////////////////////////////////
//
public class ComStr
{
	static public String toStr(Object obj)
	{
		if (obj == null)
			return "";
		if (obj instanceof String)
			return (String)obj;
		return obj.toString();
	}
	
	static public int toInt(String str)
	{
		// Null, non-numeric text, a value outside the int range and text with spaces all give 0;
		// for example "12" gives 12, while " 12" and "2147483648" give 0.
		if (str == null) return 0;
		int i = 0;
		try {
			i = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return i;
	}
}
