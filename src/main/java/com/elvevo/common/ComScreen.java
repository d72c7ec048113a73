/*
 * Converts between pixels and density-independent pixels and reads the default display size in
 * pixels. Density comes from the context's display metrics. The screen size is read through an
 * activity's window manager or, when only a Context is at hand, through the window service.
 */
package com.elvevo.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

////////////////////////////////////////////////////////////////////////////////////////
//
public class ComScreen
{
	static private final String TAG = "ComScreen";

	static public float getDensity(Context context)
	{
		// Density is the scale from dp to px, for example 1.5 or 2.0; every call also logs it.
		float density = context.getResources().getDisplayMetrics().density;
		Log.d(TAG, "getDensity = " + density);
		return density;
	}

	//Calculate DIP(devices independent pixels) from pixel
	static public int getPixelToDip(Context context, int px)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// Truncates instead of rounding: at density 1.5, 15 px gives 10 dp and 16 px also gives
		// 10.
		return (int) (px / density);
	}

	//Calculate pixel from dip
	static public int getDipToPixel(Context context, double dp)
	{
		// Adding 0.5 before the cast rounds to the nearest pixel: 10.3 dp at density 2.0 gives
		// 20.6 + 0.5 = 21.1, so the result is 21.
		return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5);
	}
	
	//////////////////////////////////////////////
	static public int getScreenWidth(Activity activity)
	{
		Display dis = activity.getWindowManager().getDefaultDisplay();		
		DisplayMetrics metrics = new DisplayMetrics();
		dis.getMetrics(metrics);
		return metrics.widthPixels;
	}

	static public int getScreenHeight(Activity activity)
	{
		Display dis = activity.getWindowManager().getDefaultDisplay();		
		DisplayMetrics metrics = new DisplayMetrics();
		dis.getMetrics(metrics);
		return metrics.heightPixels;
	}

	static public int getScreenWidth(Context context)
	{
		Display dis = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		dis.getMetrics(metrics);
		return metrics.widthPixels;
	}

	static public int getScreenHeight(Context context)
	{
		Display dis = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		dis.getMetrics(metrics);
		return metrics.heightPixels;
	}
}
