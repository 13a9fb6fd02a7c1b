/*
 * Holds the task status codes that the dialogs turn into button labels, and builds the request for
 * the task list. Device identifiers, the app version and the list of installed packages go into
 * one request, which is handed to the remote API and returned as a Single.
 */
package com.welteno.cpd.ui;

import com.alneto.base.BaseModel;
import com.alneto.device.DeviceCore;
import com.alneto.http.bean.Device;
import com.alneto.model.Global;
import com.alneto.utils.Utils;
import com.welteno.cpd.ui.presenter.CbdTaskContract;
import com.welteno.http.packages.AppListC2S;
import com.welteno.http.packages.AppListS2C;
import com.welteno.model.XZGlobal;

import io.reactivex.Single;

public class CbdTaskModel extends BaseModel implements CbdTaskContract.Model {

    /**
     * The codes run from -1 (permission needed) through 4 (activated) in task order. 500 stands
     * apart for a failed download, and the dialogs' setStatus maps each code to a label.
     */
    public static final int TASK_REQ_PERMISSION = -1;
    public static final int TASK_READY_FOR_DOWNLOAD = 0;
    public static final int TASK_DOWNLOADING = 1;
    public static final int TASK_DOWNLOAD_FINISH = 2;
    public static final int TASK_INSTALL_FINISH = 3;
    public static final int TASK_ACTIVED = 4;
    public static final int TASK_DOWNLOAD_FAILED = 500;

    /**
     * 获取服务器上的 CBD 任务
     */
    @Override
    public Single<AppListS2C> getCBDTasks() {
        AppListC2S appListC2S = new AppListC2S();
        Device device = new Device();
        device.ua = DeviceCore.getInstance().getUa();
        device.version = Global.getApp().getVersionName();
        device.version_code = Global.getApp().getVersionCode();
        device.imei = DeviceCore.getInstance().getImei();
        device.imei1 = DeviceCore.getInstance().getImei1();
        device.oaid = DeviceCore.getInstance().getOaid();
        device.mac = DeviceCore.getInstance().getMacAddress();
        device.android_id = DeviceCore.getInstance().getAndroidId();
        device.vendor = DeviceCore.getInstance().getBrand();
        device.model = DeviceCore.getInstance().getModel();
        appListC2S.device = device;
        // Sends the list of installed packages from Utils.getAppPkgList with the request.
        appListC2S.packages = Utils.getAppPkgList(Global.getContext());
        // Nothing here subscribes to the Single; the caller decides when and on which thread it
        // runs.
        return XZGlobal.getRemoteApi().cbdAppList(appListC2S);
    }


    @Override
    public void recycleByUiClose() {

    }

}
