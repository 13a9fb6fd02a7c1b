/*
 * Error record returned to SDK callers: an SDK code and description, the ad platform's own code
 * and message, and optional per-item details. getFullErrorInfo formats these into one string.
 */
package com.welteno.model.data;

import android.text.TextUtils;

/**
 *
 * 广告SDK 对外返回错误码 对象
 */

public class XZAdError {
    /**
     * 错误码信息
     */
    protected String code;

    /**
     * 错误码描述
     */
    protected String desc;

    /**
     * 平台错误码
     */
    protected String platformCode;

    /**
     * 平台错误码描述
     */
    protected String platformMSG;

    /**
     * 列表各个的错误信息详情
     */
    protected String itemsErrorInfo;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }

    public void setPlatformMSG(String platformMSG) {
        this.platformMSG = platformMSG;
    }

    public String getItemsErrorInfo() {
        return itemsErrorInfo;
    }

    public void setItemsErrorInfo(String itemsErrorInfo) {
        this.itemsErrorInfo = itemsErrorInfo;
    }
    public String getFullErrorInfo(){
        // Without item details (null or empty), all four code and message fields go on one line,
        // e.g. code "404" and desc "x" give "code:[ 404 ]desc:[ x ]platformCode:[ null
        // ]platformMSG:[ null ]". With details, a multi-line form shows code, desc and the details
        // and leaves out the platform fields.
        if(TextUtils.isEmpty(itemsErrorInfo)){
            return  "code:[ "+code+" ]desc:[ " +desc+" ]platformCode:[ " +platformCode
                    +" ]platformMSG:[ " +platformMSG+" ]";
        }else {
            return  "\ncode[ "+code+" ]\ndesc[ " +desc+" ]\ndetail[ " +itemsErrorInfo+" \n]";
        }
    }
}
