/*
 * Declares helpers that turn request beans, JSON strings or raw maps into OkHttp bodies or
 * parameter maps, with flags that choose encryption; ILibRemote extends it.
 */
package com.alneto.http.interfaces;

import com.alneto.http.bean.ReqBaseBean;

import java.util.Map;

import okhttp3.RequestBody;

public interface IRemoteApiBase {

    RequestBody commonEncrpytGet(ReqBaseBean bean);

    RequestBody commonEncrpytGetCbd(ReqBaseBean bean);

    RequestBody commonJsonReq(String jsonString, String clsName, boolean encrypt);

    Map<String, String> getRequestBody(Map<String, String> map, boolean encrypted);

    RequestBody setParamsH5(Map params);

    void setCommonParams(ReqBaseBean reqBaseBean);
}
