/*
 * Runs a server request in the background. load creates a Loader, then on the shared server pool
 * wraps the JSON request in an encrypted NetBean when encryption is on and calls the blocking
 * loadFromServerByUrl. The result is posted back to this loader's handler thread, where it is
 * decrypted if needed, parsed with Gson into cls and passed to the callback together with params.
 * A failure in either stage calls onFailure with params.
 */
package com.alneto.http.loaders;

import android.os.Handler;

import com.google.gson.Gson;
import com.alneto.http.NetAes;
import com.alneto.http.bean.NetBean;
import com.alneto.interfaces.IServerLoader;
import com.alneto.interfaces.IServerRemoteObjCallback;
import com.alneto.model.Global;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;

/***
 * 数据加载器
 *
 */

public class ServerLoader implements IServerLoader {
    /**
     * Bound to the looper of the thread that builds this ServerLoader; callbacks always run there.
     */
    private final Handler handler = new Handler();
    protected final Gson gson = new Gson();

    @Override
    public Loader load(final String url, final String requestParam, final IServerRemoteObjCallback callback, final Class cls, final Object params) {
        // Built on the calling thread, so its handler uses that thread's looper; it is returned at
        // once so the caller can cancel it.
        final Loader loader = new Loader();
        LogUtils.i("NET_C2S:" + url, requestParam);
        ExecutorServiceManager.getInstance().serverExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // 开启加密时，正文加密后包装为NetBean发送
                        String sendRequest = requestParam;
                    if (Global.appConfig().isEncrypte()){
                        String enSend = NetAes.encrypte(requestParam);
                        NetBean netBean = new NetBean();
                        netBean.data = enSend;
                        sendRequest = GsonUtils.getInstance().toJson(netBean);
                    }
                    LogUtils.i("NET_C2S:" + url, sendRequest);


                    final String resultString = loader.loadFromServerByUrl(url, sendRequest);
                    handler.post(new Runnable() {
                        @Override
                            public void run() {
                            try {
                                String msgJson = resultString;

                                // With encryption on, the response must be a NetBean JSON object
                                // whose data field holds the encrypted payload.
                                if (Global.appConfig().isEncrypte()){
                                    String encodeData = GsonUtils.getInstance().fromJson(resultString, NetBean.class).data;
                                    msgJson = NetAes.decrypte(encodeData);
                                }
                                LogUtils.i("NET_S2C:" + url, msgJson);

                                // The whole response is parsed with Gson into cls; it must be a
                                // JSON shape that fits cls.
                                Object response = gson.fromJson(msgJson, cls);
                                callback.onSucess(response, params);

                            } catch (Exception e) {
                                LogUtils.i("NET_S2C:" + url, "数据转换失败");
                                callback.onFailure(params);
                            }
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i("NET_S2C:" + url, "      Exception:" + (e == null ? "null" : e.getMessage()));
                            callback.onFailure(params);
                        }
                    });
                }
            }
        });
        return loader;
    }
}
