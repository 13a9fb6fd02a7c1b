/*
 * Performs a blocking HTTP POST with HttpURLConnection and returns the response lines joined into
 * one string. Failures post a toast and throw an Exception. loaderServerObj serialises a bean with
 * Gson and hands it to a ServerLoader, which calls loadFromServerByUrl on a worker thread. The
 * connection is kept in the con field, so cancel or dispose can disconnect it from another thread.
 */
package com.alneto.http.loaders;

import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alneto.http.bean.ReqBaseBean;
import com.alneto.interfaces.IDispose;
import com.alneto.interfaces.IServerLoader;
import com.alneto.interfaces.IServerRemoteObjCallback;
import com.alneto.model.Global;
import com.alneto.utils.LogUtils;
import com.alneto.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Loader implements IDispose {

    private static Loader instance;
    private IServerLoader serverLoader;
    public Loader()
    {
        serverLoader = new ServerLoader();
    }
    /**
     * new Handler() binds to the looper of the thread that builds the Loader, and it throws if
     * that thread has none; toasts are posted to that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Returns the Loader created inside ServerLoader, not this one, so the caller must cancel that
     * returned object to stop the request.
     */
    public Loader loaderServerObj(String url, ReqBaseBean reqBaseBean, IServerRemoteObjCallback callback, Class cls, Object params) {
        Gson gson = new Gson();
        return serverLoader.load(url, gson.toJson(reqBaseBean), callback, cls, params);
    }




    /**
     * 向服务器POST提交信息
     * <p/>
     * 请求地址
     *
     * @param url
     * @param requestParam
     * @return result Json结果
     * @throws Exception
     */
    HttpURLConnection con = null;

    @SuppressWarnings({"ResultOfMethodCallIgnored"})
    public String loadFromServerByUrl(String url, String requestParam) throws Exception {

        // Without a network, the method posts a toast and throws before any connection is opened.
        if(!NetworkUtils.isAvailable(Global.getContext())) {
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(Global.getContext(), "您的手机没有网络可用！", Toast.LENGTH_LONG).show();
                }
            });
            throw new Exception("没有网络");
        }

        String result = "";
        BufferedReader in = null;
        OutputStreamWriter writer = null;
        LogUtils.i("msg_c2s", url + "?" + requestParam);
        try {
            con = (HttpURLConnection) new URL(url).openConnection();

            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setUseCaches(false);
            con.setRequestProperty("ContentType", "application/json; charset=utf-8");
            con.setRequestProperty("Charset", "utf-8");
            // Only the connect timeout is set (5 s); the read timeout keeps its default.
            con.setConnectTimeout(5000);
            con.connect();

            // A null requestParam sends an empty POST body.
            if (requestParam != null) {
                writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                writer.append(requestParam);
                writer.flush();
                writer.close();
            }


            // Every non-200 code is reported as a timeout. This throw is inside the try, so the
            // generic catch below posts a second toast and wraps the exception again.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {

                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(Global.getContext(), "服务器请求超时，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
                throw new Exception("服务器连接超时");
            }
            in = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));

            String line;
            // readLine drops line breaks, so a multi-line response comes back as one line.
            while ((line = in.readLine()) != null) {
                result += line;
            }
            LogUtils.i("msg_s2c", result);
        } catch (ConnectException ce) {
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(Global.getContext(), "服务器连接异常，请您稍后再试", Toast.LENGTH_LONG).show();
                }
            });
            throw new Exception(ce);
        } catch (Exception e) {
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(Global.getContext(), "网络通信失败，请您稍后再试", Toast.LENGTH_LONG).show();
                }
            });
            throw new Exception(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            // con is disconnected here but left non-null, so a later cancel disconnects it a
            // second time.
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(Global.getContext(), "关闭连接异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
        return result;
    }

    /**
     * 取消当前加载项；
     * cancel the current load item;
     */
    public void cancel() {
        if (con != null) {
            try {
                con.disconnect();
                con = null;

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void dispose() {
        this.cancel();
    }
}
