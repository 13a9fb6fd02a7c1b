/*
 * A single call that starts a server request and returns its Loader; results come back through
 * IServerRemoteObjCallback.
 */
package com.alneto.interfaces;

import com.alneto.http.loaders.Loader;

/**
 * 加载, 联网接口
 */
public interface IServerLoader {


    Loader load(String route, String remoteCmd, IServerRemoteObjCallback callback, Class returnType, Object req);

}
