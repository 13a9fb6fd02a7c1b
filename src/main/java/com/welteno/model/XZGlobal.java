/*
 * Holds one process-wide IXZSdkRemoteApi set by initRemoteApi; getRemoteApi throws a
 * NullPointerException with a message until a non-null value has been stored.
 */
package com.welteno.model;

import com.welteno.interfaces.IXZSdkRemoteApi;

import java.util.Objects;

public class XZGlobal
{
    private static IXZSdkRemoteApi remoteApi;

    public static void initRemoteApi(IXZSdkRemoteApi remoteApi)
    {
        XZGlobal.remoteApi = remoteApi;
    }

    public static IXZSdkRemoteApi getRemoteApi()
    {
        Objects.requireNonNull(remoteApi,
                "u should init remoteApi first for IXZSdkRemoteApi");
        return remoteApi;
    }
}
