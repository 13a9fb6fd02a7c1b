package com.alneto.http.interfaces;

import com.alneto.http.bean.ReqBaseBean;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Shared helpers that build request bodies and common parameters. ILibRemote extends this
 * interface.
 */
public interface IRemoteApiBase {

    RequestBody commonEncrpytGet(ReqBaseBean reqMap);

    RequestBody commonEncrpytGetCbd(ReqBaseBean reqMap);

    RequestBody commonJsonReq(String jsonString, String baseUlr, boolean encription);

    Map<String, String> getRequestBody(Map<String, String> map, boolean encription);

    RequestBody setParamsH5(Map params);

    void setCommonParams(ReqBaseBean reqBaseBean);
}
