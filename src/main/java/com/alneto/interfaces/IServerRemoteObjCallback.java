/*
 * On success it hands back the original request together with the response; on failure it passes
 * one object.
 */
package com.alneto.interfaces;

public interface IServerRemoteObjCallback {

    void onFailure(Object failureBack);

    void onSucess(Object req, Object resBase);
}
