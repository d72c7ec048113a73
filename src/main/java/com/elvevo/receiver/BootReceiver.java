package com.elvevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvevo.common.ConfigData;
import com.elvevo.smartflip.LockService;
import com.elvevo.smartflip.ServiceMonitor;

public class BootReceiver extends BroadcastReceiver {

    private ServiceMonitor serviceMonitor = ServiceMonitor.getInstance();

    @Override
	public void onReceive(Context context, Intent intent) {

		// Runs on every broadcast this receiver is registered for, and reads settings fresh each
		// time.
		ConfigData cfg = new ConfigData(context);

        boolean bUseService = cfg.isUseService();
		int nProdType = cfg.getProductItem();

        // When the service option is off, nothing is started and no monitoring begins.
        if (bUseService) {
            Intent intentSP = new Intent(context, LockService.class);
            // LockService receives the stored product item under the PARAM_PRODUCT_TYPE extra.
            intentSP.putExtra(LockService.PARAM_PRODUCT_TYPE, nProdType);
            context.startService(intentSP);

            // 락서비스가 동작 안될 때를 대비해 재시작 해주는 모니터링 서비스 시작
            serviceMonitor.startMonitoring(context);
        }
	}
}
