/*
 * Shared behaviour for the wait and receive screens. Each is shown over the lock screen at 90
 * percent brightness, closes when the user leaves it or when a new intent carries a false show
 * flag, and can close itself after a countdown. startCloseTimer arms the countdown and
 * stopCloseTimer cancels it. When the countdown runs out, finishCloseTimer calls closeActivity,
 * which subclasses may override.
 */
package com.elvevo.smartflip;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import com.elvevo.common.BaseActivity;

/**
 * Description : Wait screen, Recv screen 공통 상속 Activity
 */
public class AtvBaseScreen extends BaseActivity {

	public static final String PARAM_SHOW_TYPE = "ShowType";
	public static final String PARAM_PREVIEW_MODE = "PreviewMode";
	public static final String PARAM_TEL_NUMBER = "TelNumber";
	public static final String PARAM_APP_CONFIG = "AppConfig";

	private CountDownTimer m_closeTimer = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//잠금 화면 위에 표시되도록 설정
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		//화면이 작동되도록 처리
		setScreenBrightness(90);
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onUserLeaveHint() {
		closeActivity();
		super.onUserLeaveHint();
	}
	
	protected void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		// A missing show flag reads as false, so an intent without it closes the screen.
		boolean bShow = intent.getExtras().getBoolean(AtvBaseScreen.PARAM_SHOW_TYPE);
		
		if (bShow == false) {
			closeActivity();
		}
		else {
			setScreenBrightness(90);
		}
	}
	
	protected void closeActivity() {
		finish();
	}
	
	
	//Screen Brightness
	//nVal:  0 ~ 100
	private void setScreenBrightness(int nVal) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// For example, 90 becomes 0.9 in the window's 0.0 to 1.0 brightness range.
		lp.screenBrightness = nVal / 100f;
		getWindow().setAttributes(lp);
	}
	
	
	protected void startCloseTimer(int nCloseTimeMS) {

		// A time of zero or less starts no timer. onTick does nothing, so only the end of the
		// countdown matters.
		if (nCloseTimeMS > 0) {
			m_closeTimer = new CountDownTimer(nCloseTimeMS, 1) {
				@Override
				public void onTick(long millisUntilFinished) {

				}
				@Override
				public void onFinish() {
					finishCloseTimer();
				}
			}.start();
		}
	}
	
	protected synchronized void stopCloseTimer() {
		if (m_closeTimer != null) {
			m_closeTimer.cancel();
			m_closeTimer = null;
		}
	}
	
	protected synchronized void finishCloseTimer() {
		closeActivity();
	}
}
