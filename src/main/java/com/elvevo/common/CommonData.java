/*
 * Message codes shared across the app, offset by 100; UM_DISP_WEATHER, which is 101, is what
 * checkWeather sends to its handler.
 */
package com.elvevo.common;

/////////////////////////////////////////////////////////////////////////////////////////
//
public class CommonData
{
	// Message
	public static final int UM_DISP_WEATHER	= 0x01 + 100;

	// Connection 상태
	public static final int CONNECT_OK			= 0x02 + 100;
	public static final int CONNECT_ERROR		= 0x03 + 100;
}
