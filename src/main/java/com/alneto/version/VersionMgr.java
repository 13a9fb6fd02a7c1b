/*
 * Fetches the latest version from the remote api on the io scheduler and handles the reply on the
 * main thread. A reply with code 0, a download url and a version code above the app's own opens
 * VersionActivity with the url, version name, channel, force flag and remark. Every other reply,
 * and any error, posts UPDATE_COMPLETE instead. The other public methods each post their own
 * VersionCheckEvent status on RxBus.
 */
package com.alneto.version;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alneto.events.VersionCheckEvent;
import com.alneto.http.bean.UpdateBean;
import com.alneto.model.Global;
import com.alneto.utils.LogUtils;
import com.alneto.utils.RxBus;
import com.alneto.utils.RxUtils;

/**
 * Self-update check (/client/version): opens VersionActivity when the server has a newer version
 * code, and posts VersionCheckEvent with the state of the update.
 */
public class VersionMgr {
    private static final String TAG = "VersionMgr";
    /**
     * Eager singleton, shared by every caller.
     */
    private static final VersionMgr INSTANCE = new VersionMgr();
    public boolean isMain;

    public static VersionMgr getInstance() {
        return INSTANCE;
    }

    public void checkVersion(Activity activity) {
        Global.getRemoteApi().versionConf().compose(RxUtils::toSimpleSingle).subscribe(response -> {
            UpdateBean update = response.data;
            // Example: a server code of 120 against an app code of 118 with a non-empty url opens
            // the update screen; equal codes post UPDATE_COMPLETE.
            if (response.code == 0 && update != null && !TextUtils.isEmpty(update.download_url)
                    && update.app_version_code > Global.getApp().getVersionCode()) {
                Intent intent = new Intent(activity, VersionActivity.class)
                        .putExtra(VersionActivity.EXTRA_DOWN_URL, update.download_url)
                        .putExtra(VersionActivity.EXTRA_VERSION, update.version_name)
                        .putExtra(VersionActivity.EXTRA_CHANNEL, Global.getApp().getChannel())
                        .putExtra(VersionActivity.EXTRA_FORCE, update.is_force)
                        .putExtra(VersionActivity.EXTRA_REMARK, update.remark);
                // No event is posted on this branch; later states arrive through updating,
                // cancelUpdate and installing.
                activity.startActivity(intent);
            } else {
                post(VersionCheckEvent.UPDATE_COMPLETE);
            }
        }, e -> {
            // A failed check still posts UPDATE_COMPLETE, so listeners waiting on the check are
            // not left waiting.
            LogUtils.e(TAG, "version check failed: " + e);
            post(VersionCheckEvent.UPDATE_COMPLETE);
        });
    }

    public void updating() {
        post(VersionCheckEvent.UPDATING);
    }

    public void cancelUpdate() {
        post(VersionCheckEvent.UPDATE_CANCEL);
    }

    public void installing() {
        post(VersionCheckEvent.ISNTALLING_START);
    }

    private void post(int status) {
        // A new event is built for each post, so subscribers never share one mutable instance.
        VersionCheckEvent event = new VersionCheckEvent();
        event.status = status;
        RxBus.getInstance().post(event);
    }
}
