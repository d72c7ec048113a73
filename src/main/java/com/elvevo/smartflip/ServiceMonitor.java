/*
 * Keeps the lock service running by scheduling a repeating elapsed-realtime alarm whose broadcast
 * starts LockService, but only on KitKat and later. One lazily created instance holds the interval
 * and alarm handles. Start and stop build the same PendingIntent, so cancelling matches what was
 * scheduled.
 */
package com.elvevo.smartflip;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.List;

public class ServiceMonitor 
{
	private static ServiceMonitor instance = null;	
    /**
     * Alarm period in milliseconds (default 9000, i.e. 9 seconds); it is read only when
     * startMonitoring schedules the alarm.
     */
    private long interval = 9000;
	private AlarmManager am;
	private Intent intent;
	private PendingIntent sender;
	
	// Fired by the repeating alarm; (re)starts the lock service
	public static class MonitorReceiver extends BroadcastReceiver
	{		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			context.startService(new Intent(context,LockService.class));
		}
	}
	
    private ServiceMonitor() {
	}

    public void setInterval(long time)
    {
    	interval = time;
    }
    
    public void startMonitoring(Context context)
    { 
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
    	{	    
	    	am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
	    	intent = new Intent(context,MonitorReceiver.class);
	    	// Request code 0 and the same receiver intent let stopMonitoring rebuild a
	    	// PendingIntent that matches this one.
	    	sender = PendingIntent.getBroadcast(context,0,intent,0);
	    	// The first trigger is immediate, and ELAPSED_REALTIME alarms do not wake a sleeping
	    	// device.
	    	am.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime(),interval,sender);
    	}
    }
    
    public void stopMonitoring(Context context)
    {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
    	{
	    	am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    	intent = new Intent(context,MonitorReceiver.class);
	    	sender = PendingIntent.getBroadcast(context,0,intent,0);
	    	
	    	am.cancel(sender);
	    	am = null;
	    	sender = null;
	    	
	    	// Blocks the calling thread for 800 ms after cancelling; an interrupted sleep is
	    	// ignored.
	    	try {Thread.sleep(800);} catch(Exception e) {}
    	}
    }
    
    /**
     * Reflects the service's own flag, not whether the alarm is scheduled.
     */
    public boolean isMonitoring()
    {
    	// True while the lock service reports it is running.
    	return LockService.isServiceRunning();
    }

    public static boolean isRunningService(Context context, Class<?> service) {

        boolean bRunning = false;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every running service entry.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);               
        if (serviceList != null)
        {              
        	for (ActivityManager.RunningServiceInfo serviceInfo : serviceList)
        	{              
        		ComponentName serviceName = serviceInfo.service;
        		String name = serviceName.getClassName();
        		// Matches the fully qualified class name; a null or empty list leaves the result
        		// false.
        		if (name.equals(service.getName())) 
        		{ 
        			bRunning = true;
        			break;
          		}
        	}
        }
        
        return bRunning;
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ServiceMonitor getInstance() {

    	if (instance == null) {
    		instance = new ServiceMonitor();
    	}

    	return instance;
    }
}
