/*
 * Sends requests through one shared OkHttpClient and delivers each outcome on the main thread.
 * post and download build and enqueue a Request with a MainThreadCallback whose read step turns
 * the body into a JSONObject or a saved file path. That callback checks the status, runs read on
 * OkHttp's thread, closes the response and passes the result or exception to sendSuccess or
 * sendFailure, which post to the main Looper. BASE_URL is read at each post call, so changing it
 * affects later requests.
 */
package com.calsaza.quxiao.util;

import android.os.Handler;
import android.os.Looper;

import com.calsaza.quxiao.model.Param;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 网络请求：异步 POST 表单和文件下载，回调都在主线程
 */
public class HttpUtil {
    /**
     * 服务器地址，请求地址 = BASE_URL + path
     */
    public static String BASE_URL = System.getProperty("quxiao.base_url", "http://127.0.0.1:8086");

    /**
     * AppTest reads this field by name through reflection to wait for running calls, so renaming
     * it breaks the tests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * For each request exactly one of the two methods runs, always on the main thread.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T response);

        public abstract void onFailure(Request request, Exception e);
    }

    /**
     * 以表单提交 params（值为 null 的不发送），返回内容解析为 JSONObject
     */
    public static void post(String path, final ResultCallback<JSONObject> callback, List<Param> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Param param : params) {
                if (param.getValue() != null) {
                    builder.add(param.getKey(), param.getValue());
                }
            }
        }
        // path is appended with no separator, so it carries its own leading slash.
        Request request = new Request.Builder().url(BASE_URL + path).post(builder.build()).build();
        client.newCall(request).enqueue(new MainThreadCallback<JSONObject>(callback) {
            @Override
            JSONObject read(Response response) throws Exception {
                // A body that is not a JSON object throws here and reaches onFailure like a
                // network error.
                return new JSONObject(response.body().string());
            }
        });
    }

    /**
     * 下载文件到 dirPath，文件名取 url 的最后一段，成功时返回文件路径
     */
    public static void download(String url, final String dirPath, final ResultCallback<String> callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new MainThreadCallback<String>(callback) {
            @Override
            String read(Response response) throws Exception {
                File dir = new File(dirPath);
                dir.mkdirs();
                // The file name is the last segment of the response's request URL, and an existing
                // file of that name is overwritten.
                List<String> segments = response.request().url().pathSegments();
                File file = new File(dir, segments.get(segments.size() - 1));
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(response.body().source());
                sink.close();
                return file.getAbsolutePath();
            }
        });
    }

    /**
     * 读取成功（2xx）的回应并在主线程回调；连接失败、非 2xx 和读取出错都回调 onFailure
     */
    private static abstract class MainThreadCallback<T> implements Callback {
        private final ResultCallback<T> callback;

        MainThreadCallback(ResultCallback<T> callback) {
            this.callback = callback;
        }

        abstract T read(Response response) throws Exception;

        @Override
        public void onFailure(Call call, IOException e) {
            sendFailure(callback, call.request(), e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an exception so it shares the catch with read
                    // errors; for example, a 404 arrives at onFailure with the message "HTTP 404".
                    throw new IOException("HTTP " + response.code());
                }
                sendSuccess(callback, read(response));
            } catch (Exception e) {
                sendFailure(callback, call.request(), e);
            } finally {
                // This runs on every path, after read has consumed the body, so the response is
                // closed whether reading succeeded or failed.
                response.close();
            }
        }
    }

    private static <T> void sendSuccess(final ResultCallback<T> callback, final T response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    private static <T> void sendFailure(final ResultCallback<T> callback, final Request request, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }
}
