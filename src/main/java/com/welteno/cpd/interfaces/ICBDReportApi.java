package com.welteno.cpd.interfaces;

import com.alneto.utils.NetUtils;
import com.welteno.cpd.CbdAppBean;

/**
 * 本接口主要是CBD 上报事件，包括展示，点击，下载开始，下载完成，安装开始，安装完成
 */
public interface ICBDReportApi {
    /**
     * 调用通知服务器CBD 广告执行事件
     * <p>
     * 展示通知
     */
    void show(CbdAppBean taskInfo);

    /**
     * 调用通知服务器CBD 点击执行事件
     * <p>
     * 点击通知
     */
    void click(CbdAppBean taskInfo);

    /**
     * 调用通知服务器CBD 下载开始执行事件
     * <p>
     * 下载开始通知
     */
    void downStart(CbdAppBean taskInfo);

    /**
     * 调用通知服务器CBD 下载完成执行事件
     * <p>
     * 下载完成通知
     */
    void downEnd(CbdAppBean taskInfo);

    /**
     * 调用通知服务器CBD 安装开始执行事件
     * <p>
     * 安装开始通知
     */
    void installStart(CbdAppBean taskInfo);

    /**
     * 调用通知服务器CBD 安装完成执行事件
     * <p>
     * 安装完成通知
     */
    void installEnd(CbdAppBean taskInfo);

    /**
     * 激活上报
     */
    void active(CbdAppBean taskInfo, NetUtils.INetCallBack callBack);

    /**
     * 二跳上报接口
     */
    void stay(CbdAppBean taskInfo, NetUtils.INetCallBack callBack);
}
