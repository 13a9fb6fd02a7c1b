/*
 * Sends a task's tracking URLs for each reporting event, one request at a time. Fire-and-forget
 * events go through execute(urls), which moves on regardless of the result. stay and active go
 * through execute(urls, callBack), which appends the user token and first-time flag and reports
 * one overall outcome. Both consume the bean's own list by removing each URL before requesting it.
 */
package com.welteno.cpd;

import com.alneto.model.Global;
import com.alneto.utils.LogUtils;
import com.alneto.utils.NetUtils;
import com.welteno.cpd.interfaces.ICBDReportApi;

import java.util.List;

public class CbdReportApi implements ICBDReportApi {
    public static CbdReportApi instance;
    public static String TAG = "CBDReportApi _CbdTask_";

    /**
     * Lazily creates the shared instance with a double-checked lock.
     */
    public static CbdReportApi getInstance() {
        if (instance == null) {
            synchronized (CbdReportApi.class) {
                if (instance == null) {
                    instance = new CbdReportApi();
                }
            }
        }

        return instance;
    }

    @Override
    public void show(CbdAppBean appBean) {
        if (appBean.show_url != null) {
            LogUtils.i(TAG,"show");
            execute(appBean.show_url);
        }
    }

    @Override
    public void click(CbdAppBean appBean) {
        if (appBean.click_url != null) {
            LogUtils.i(TAG,"click");
            execute(appBean.click_url);
        }
    }

    @Override
    public void downStart(CbdAppBean appBean) {
        if (appBean.download_start_url != null) {
            LogUtils.i(TAG,"downStart");
            execute(appBean.download_start_url);
        }
    }

    @Override
    public void downEnd(CbdAppBean appBean) {
        if (appBean.download_finish_url != null) {
            LogUtils.i(TAG,"downEnd");
            execute(appBean.download_finish_url);
        }
    }

    @Override
    public void installStart(CbdAppBean appBean) {
        if (appBean.install_start_url != null) {
            LogUtils.i(TAG,"installStart");
            execute(appBean.install_start_url);
        }
    }

    @Override
    public void installEnd(CbdAppBean appBean) {
        if (appBean.install_finish_url != null) {
            LogUtils.i(TAG,"installEnd");
            execute(appBean.install_finish_url);
        }
    }

    /**
     * When stay_url is null, callBack is never invoked; the same holds for active_url below.
     */
    @Override
    public void stay(CbdAppBean appBean, NetUtils.INetCallBack callBack) {
        if (appBean.stay_url != null) {
            LogUtils.i(TAG,"stay open");
            execute(appBean.stay_url, callBack);

        }
    }

    @Override
    public void active(CbdAppBean appBean, NetUtils.INetCallBack callBack) {
        if (appBean.active_url != null) {
            LogUtils.i(TAG,"active open");
            execute(appBean.active_url, callBack);
        }
    }

    /**
     * Recurses from each response callback, so URLs go out in order and a failure does not stop
     * the rest. Because entries are removed, a second report on the same bean sends nothing.
     */
    private void execute(List<String> urls) {
        if (urls == null)
            return;
        if(urls.isEmpty())
            return;
        String url = urls.remove(0);
        LogUtils.i(TAG, "report_url1:"+url);
        NetUtils.requestNet(url, new NetUtils.INetCallBack() {
            @Override
            public void loadSuccess(String responseStr) {
                execute(urls);
            }

            @Override
            public void loadFailed(String msg) {
                execute(urls);
            }
        });
    }

    /**
     * Example: with [u1, u2], u1 succeeding and u2 failing gives one loadFailed; both succeeding
     * gives one loadSuccess once the list is empty. A failure abandons the remaining URLs.
     */
    private void execute(List<String> urls, NetUtils.INetCallBack callBack) {
        if (urls == null) {
            callBack.loadFailed("");
            return;
        }
        if(urls.isEmpty()) {
            callBack.loadSuccess("");
            return;
        }
        String url = urls.remove(0);
        LogUtils.i(TAG, "report_url:" + url);
        // The logged URL omits these parameters; joining with & expects the URL to already carry a
        // query string.
        url += "&token=" + Global.getUserInfo().getToken() + "&is_first=" + CbdMgr.getInstance().isFirstFlag();
        NetUtils.requestNet(url, new NetUtils.INetCallBack() {
            @Override
            public void loadSuccess(String responseStr) {
                execute(urls, callBack);
            }

            @Override
            public void loadFailed(String msg) {
                execute(null, callBack);
            }
        });
    }
}
