package com.elvevo.smartflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;
import android.os.Parcel;

import com.elvevo.common.ComDate;
import com.elvevo.common.ComScreen;
import com.elvevo.common.ComStr;
import com.elvevo.common.ConfigData;
import com.elvevo.common.ScreenLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** The rules of com.elvevo.common and AppConfig's parcel. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigData cfg = new ConfigData(app);

    @Test
    public void settingsDefaultsAndRanges() {
        assertEquals(1, cfg.getProductItem());
        assertEquals(new Point(999, 0), cfg.getRecvMargin());
        assertEquals(0.0, cfg.getLocationLAT(), 0);
        assertEquals(2, cfg.loadInt("none", 2.9f));
        cfg.saveString("LocationLNG", "east");
        assertEquals(0.0, cfg.getLocationLNG(), 0);
        cfg.saveInt(ConfigData.LOCAL_CONDITION, -1);
        assertEquals(0, cfg.getLocalCondition());
        assertEquals("", cfg.getLocalTemp());
    }

    @Test
    public void appConfigParcelKeepsProductAndMarginsButNotServiceUse() {
        AppConfig appCfg = new AppConfig(cfg);
        appCfg.setUseService(true);
        appCfg.prod_item_id = 2;
        appCfg.pt_wait_margin = new Point(1, 2);
        appCfg.pt_recv_margin = new Point(3, 4);
        Parcel parcel = Parcel.obtain();
        appCfg.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AppConfig copy = AppConfig.CREATOR.createFromParcel(parcel);

        assertEquals(2, copy.getProductItem());
        assertEquals(new Point(1, 2), copy.getWaitMargin());
        assertEquals(new Point(3, 4), copy.getRecvMargin());
        assertFalse(copy.isUseService());
        copy.resetConfig();
        assertEquals(new Point(999, 0), copy.getWaitMargin());
        assertTrue(copy.isProdSelected());
    }

    @Test
    public void helpersWorkAsWritten() {
        assertEquals("", ComStr.toStr(null));
        assertEquals("7", ComStr.toStr(7));
        assertEquals(0, ComStr.toInt("x7"));
        assertEquals(5, ComScreen.getDipToPixel(app, 4.6));
        assertEquals(new ComDate().getAmPm() == 0 ? "AM" : "PM", new ComDate().makeAmPm());

        ScreenLock.wakeLock(app);
        ScreenLock.wakeLock(app);   // a second call takes no second lock
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ScreenLock.releaseWakeLock();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
