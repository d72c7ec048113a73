/*
 * Holds the app settings as plain fields: whether the service is used, the product item, and the
 * wait and receive margins. loadConfig and saveConfig copy these fields from and to ConfigData.
 * Being Parcelable, the object can travel in an intent extra, which the wait and receive screens
 * read in preview mode. Only the product item and the two margins go into the parcel, in the order
 * readFromParcel reads them back, so is_use_service stays false in a copy.
 */
package com.elvevo.smartflip;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvevo.common.ConfigData;

public class AppConfig implements Parcelable {

    public boolean is_use_service = false;
    public int prod_item_id = 0;
    public Point pt_wait_margin = null;
    public Point pt_recv_margin = null;

    public AppConfig(ConfigData cfg) {
        loadConfig(cfg);
    }

    public void loadConfig(ConfigData cfg) {
        is_use_service = cfg.isUseService();
        prod_item_id = cfg.getProductItem();

        pt_wait_margin = cfg.getWaitMargin();
        pt_recv_margin = cfg.getRecvMargin();
    }

    public void saveConfig(ConfigData cfg) {
        cfg.writeUseService(is_use_service);
        cfg.writeProductItem(prod_item_id);

        cfg.writeWaitMargin(pt_wait_margin);
        cfg.writeRecvMargin(pt_recv_margin);
    }

    public boolean isUseService() {
        return is_use_service;
    }

    public boolean isProdSelected() {
        // Only PROD_TYPE_1 or PROD_TYPE_2 count as selected; any other stored id returns false.
        return ((prod_item_id == LockService.PROD_TYPE_1) || (prod_item_id == LockService.PROD_TYPE_2));
    }

    public int getProductItem() {
        return prod_item_id;
    }

    public Point getWaitMargin() {
        return pt_wait_margin;
    }

    public Point getRecvMargin() {
        return pt_recv_margin;
    }


    public void setUseService(boolean bUse) {
        is_use_service = bUse;
    }

    public void resetConfig() {
        // Both margins get fresh Point objects, so Points handed out earlier by the getters keep
        // their old values.
        pt_wait_margin = new Point(999, 0);
        pt_recv_margin = new Point(999, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(prod_item_id);
        // Both margins are dereferenced here, so they must be set by loadConfig or resetConfig
        // before the object is parcelled.
        dest.writeInt(pt_wait_margin.x);
        dest.writeInt(pt_wait_margin.y);
        dest.writeInt(pt_recv_margin.x);
        dest.writeInt(pt_recv_margin.y);
    }

    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

    private AppConfig(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        // An object built from a parcel starts with null margins, so new Points are made before
        // their fields are filled.
        if (pt_wait_margin == null) { pt_wait_margin = new Point(); }
        if (pt_recv_margin == null) { pt_recv_margin = new Point(); }

        prod_item_id = in.readInt();
        pt_wait_margin.x = in.readInt();
        pt_wait_margin.y = in.readInt();
        pt_recv_margin.x = in.readInt();
        pt_recv_margin.y = in.readInt();
    }
}
