/*
 * Base activity that gives subclasses shared UI helpers: alert dialogs titled with the app name,
 * toasts, and one lazily created ConfigData. The dialog title comes from m_sAppName, so calling
 * setAppName in onCreate before any showMessage changes the title of every later dialog. The
 * showUIToast variants may be called from any thread because they post to the UI thread, while
 * showToast shows the toast at once and so is meant for the UI thread.
 */
package com.elvevo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

/////////////////////////////////////////////////////////////////////////////////////////
//
public class BaseActivity extends Activity
{
	/**
	 * Title of every alert dialog; it keeps this literal until setAppName replaces it with a
	 * string resource.
	 */
	private String m_sAppName = "SkinView";
	private ConfigData m_cfg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Looks the string up in this activity's resources, so a missing id throws
	 * Resources.NotFoundException.
	 */
	protected void setAppName(int nResId)
	{
		m_sAppName = getResources().getString(nResId);
	}
	
	protected void showMessage(String sMessage)
	{
		showMessage(sMessage, null);
	}
	
	/**
	 * A null listener still shows an OK button, which just dismisses the dialog.
	 */
	protected void showMessage(String sMessage, DialogInterface.OnClickListener listener)
	{
        new AlertDialog.Builder(this)
    	  .setIcon(android.R.drawable.ic_dialog_alert)
    	  .setTitle(m_sAppName)
    	  .setMessage(sMessage)
    	  .setPositiveButton(android.R.string.ok, listener)
    	  .create().show();
	}
	
	protected void showMessage(int nMsgResId)
	{
		showMessage(nMsgResId, null);
	}
	
	protected void showMessage(int nMsgResId, DialogInterface.OnClickListener listener)
	{
        new AlertDialog.Builder(this)
    	  .setIcon(android.R.drawable.ic_dialog_alert)
    	  .setTitle(m_sAppName)
    	  .setMessage(nMsgResId)
    	  .setPositiveButton(android.R.string.ok, listener)
    	  .create().show();
	}

	///////////////////////////////////////////////////////////////////////////	
	public void showUIToast(final int nMsgId)
	{
		// Posting through runOnUiThread lets worker threads, such as weather callbacks, show a
		// toast without touching views off the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
		        Toast.makeText(getActivity(), nMsgId, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void showUIToast(final String sMsg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
		        Toast.makeText(getActivity(), sMsg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void showToast(final int nMsgId)
	{
        Toast.makeText(BaseActivity.this, nMsgId, Toast.LENGTH_LONG).show();
	}
	
	public void showToast(final String sMsg)
	{
        Toast.makeText(BaseActivity.this, sMsg, Toast.LENGTH_LONG).show();
	}
	
	protected Context getContext()
	{
		return this;
	}

	protected Activity getActivity()
	{
		return this;
	}
	
	/**
	 * Created on the first call and reused afterwards, so every caller in this activity shares one
	 * ConfigData instance.
	 */
	protected ConfigData getConfigData()
	{
		if (m_cfg == null)
			m_cfg = new ConfigData(this);
		return m_cfg;
	}
}
