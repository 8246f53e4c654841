/*
 * Sends the app's backend calls and hands results back through MyNetCall, echoing the caller's
 * type int in every callback so one listener can tell its requests apart. getAsync, postBody and
 * postDataAsynFromNet put NetConfig.Header before the given path, attach the headers from
 * getHeader, and enqueue the call. Their 200 replies go to detailResult, which unwraps a
 * code/msg/info envelope and decrypts the data field. pingAsync only checks a full url for a 200
 * reply, and get sends a request on its own thread without reporting back. getHeader is rebuilt
 * for every request, so each one carries a fresh time and dog value.
 */
package com.lanlatix.cakevpn.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lanlatix.cakevpn.encryptUtil.AESUtil;
import com.lanlatix.cakevpn.utils.StringHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton wrapper around one shared OkHttpClient. Transport errors and non-200 replies call
 * failed() on the OkHttp callback thread. 200 replies go through detailResult, which posts success
 * or codeFailed to the main thread, or calls failed() for a reply it can't read.
 */
public class NetWork {

    private String tag = "NetWork";
    private OkHttpClient okHttpClient;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NetWork netWork;
    /**
     * Bound to the main looper, so Runnables posted from detailResult run on the UI thread even
     * though OkHttp callbacks arrive on its worker threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * In this class it is used by postBody for the JSON request body; the charset parameter marks
     * the body as UTF-8.
     */
    public static final MediaType JSONType = MediaType.parse("application/json; charset=utf-8");



    /**
     * Private, so getInstance is the only way to get the shared client. The timeouts are fixed
     * here: 10 s to connect, 20 s for reads and 5 s for writes.
     */
    private NetWork() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);//连接超时
        builder.readTimeout(20,TimeUnit.SECONDS);//读取超时
        builder.writeTimeout(5,TimeUnit.SECONDS);
        okHttpClient = builder.build();
    }

    /**
     * The first null test keeps later calls free of the lock. The second test, inside the lock,
     * stops two threads that both saw null from each building a client.
     */
    public static NetWork getInstance() {
        if (netWork == null) {
            synchronized (NetWork.class) {
                if (netWork == null) {
                    netWork = new NetWork();
                }
            }
        }
        return netWork;
    }



    /**
     * The url is used as given, without the Header prefix. Any 200 reply counts as success with
     * code 100 and null data, and the body is closed unread. Callbacks run on the OkHttp thread.
     */
    public void pingAsync(String url, final MyNetCall netCall,final int type) {
        Map<String, Object> map = new HashMap<>();

        Request.Builder builder = new Request.Builder();
        // process query parameter
        builder = builder.url(url).build().newBuilder();
        HttpUrl.Builder httpBuilder = builder.build().url().newBuilder();

        // process headers
        Headers.Builder hb =builder.build().headers().newBuilder();
        for(Map.Entry<String,String> item:getHeader().entrySet()){
            hb.add(item.getKey(),item.getValue());
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            httpBuilder.addQueryParameter(entry.getKey(), entry.getValue().toString());
        }
        builder.url(httpBuilder.build()).headers(hb.build());

        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (netCall != null) netCall.failed(e,type);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                if (response.code() == 200) {
                    try {
                        netCall.success(null,100,"msg",type);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    Log.e("HttpOK", "request fail");
                    netCall.failed(null,type);
                }
            }
        });
    }

    public void getAsync(String Uri, Map<String, Object> map, final MyNetCall netCall,Class<?> cls,final int type) {
        // Uri is a path relative to NetConfig.Header; for example, getServers yields Header
        // followed by server/getServers. A url OkHttp cannot parse throws on the caller's thread
        // before anything is enqueued.
        String url = NetConfig.Header + Uri;
        Request.Builder builder = new Request.Builder();
        // process query parameter
        builder = builder.url(url).build().newBuilder();
        // Starting from the parsed url's own builder keeps any query string already in Uri.
        // addQueryParameter below appends the map entries and percent-encodes each key and value.
        HttpUrl.Builder httpBuilder = builder.build().url().newBuilder();

        // process headers
        Headers.Builder hb =builder.build().headers().newBuilder();
        // The header builder starts empty, so the request carries only the Content-Type, time and
        // dog entries from getHeader.
        for(Map.Entry<String,String> item:getHeader().entrySet()){
            hb.add(item.getKey(),item.getValue());
        }
        // Each value is turned to text with toString, so a null value, or a null map, throws
        // NullPointerException here on the caller's thread.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            httpBuilder.addQueryParameter(entry.getKey(), entry.getValue().toString());
        }
        builder.url(httpBuilder.build()).headers(hb.build());

        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (netCall != null) netCall.failed(e,type);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only exactly 200 goes to detailResult. Any other status, including other 2xx
                // codes, closes the body and calls failed with a null exception, so a listener
                // must accept e == null.
                if (response.code() == 200) {
                    try {
                        // An unreadable reply is reported as failed by detailResult.
                        detailResult(response,netCall,cls,type);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    Log.e("HttpOK", "request fail");
                    response.close();
                    netCall.failed(null,type);
                }
            }
        });
    }

    public void postBody(String uri, Map<String, Object> map, final MyNetCall netCall, final int type) {
        String url = NetConfig.Header + uri;
        Request.Builder builder = new Request.Builder();
        // fastjson writes the map as a JSON object; for example, a map holding a=1 becomes
        // {"a":1}.
        String jsonStr = JSON.toJSONString(map);
        RequestBody body = RequestBody.create(JSONType, jsonStr);
        Headers.Builder hb = builder.url(url).build().headers().newBuilder();
        // getHeader returns a fresh HashMap on every call, so replacing its form Content-Type with
        // application/json here affects only this request.
        Map<String, String> map1 = getHeader();
        map1.put("Content-Type", "application/json");
        for (Map.Entry<String, String> item : map1.entrySet()) {
            hb.add(item.getKey(), item.getValue());
        }
        okHttpClient.newCall(builder.url(url).headers(hb.build()).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netCall.failed(e, type);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200) {

                    detailResult(response, netCall, Object.class, type);
                } else {
                    response.close();
                    netCall.failed(null, type);
                }

            }
        });
    }

    /*
     *  异步请求
     *
     * */
    public void postDataAsynFromNet(String Uri, Map<String, Object> map, final MyNetCall netCall, final Class<?> cls, final int type) {
        String url = NetConfig.Header + Uri;
        Request.Builder builder = new Request.Builder();
        FormBody.Builder Fbuilder = new FormBody.Builder();
        // A null or empty map is allowed and yields an empty form body. A null value inside a
        // non-empty map throws NullPointerException from toString.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Fbuilder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        FormBody FBbody = Fbuilder.build();

        Headers.Builder hb = builder.url(url).build().headers().newBuilder();
        Map<String,String> mapHeader = getHeader();
        for (Map.Entry<String, String> item : mapHeader.entrySet()) {
            hb.add(item.getKey(), item.getValue());
        }
        okHttpClient.newCall(builder.url(url).headers(hb.build()).post(FBbody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netCall.failed(e, type);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200) {

                    detailResult(response, netCall, cls, type);
                } else {
                    response.close();
                    netCall.failed(null, type);
                }


            }
        });
    }

    /**
     * Expects a reply of the form {"code":..,"msg":..,"info":{"data":..}}. Only code 100 with an
     * info object reaches success, and data, when present, is AES-decrypted with aesKey first.
     * Every other outcome calls codeFailed. If the body can't be read, the JSON is malformed, code
     * is missing or not numeric, or info is not an object, failed() gets the exception on this
     * thread.
     */
    private void detailResult(Response response, final MyNetCall netCall, Class<?> cls, final int type) {
        String responseBody;
        try {
            // string() reads the whole body into memory and closes it, so this path needs no
            // separate close, and the body cannot be read a second time.
            responseBody = response.body().string();
            Log.i(response.request().url().toString(),responseBody);
            Map<String, Object> result = JSON.parseObject(responseBody, new TypeReference<Map<String, Object>>() {
            }.getType());

            // The code is read as text first, so both {"code":100} and {"code":"100"} give 100. A
            // missing code becomes the text null, which parseInt rejects, and so does
            // {"code":"abc"}; both land in the catch below and call failed.
            final int code = Integer.parseInt(String.valueOf(result.get("code")));
            // A missing msg becomes the four-letter text null, not a Java null.
            final String msg = String.valueOf(result.get("msg"));
            Object object = result.get("info");
            // A reply without info ends in codeFailed even when its code is 100, so success needs
            // info to be present.
            if(object==null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            netCall.codeFailed(code,msg,type);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            // Round-tripping info through JSON text turns whatever fastjson produced for it into a
            // plain Map that can be read by key.
            Map<String, Object> map1 = JSON.parseObject(JSON.toJSONString(object), new TypeReference<Map<String, Object>>() {
            }.getType());
            Object data = map1.get("data");
            if (code == 100) {
                if(data!=null) {
                    // data is passed as text to AESUtil.decrypt with NetConfig.aesKey. This runs
                    // on the OkHttp thread before anything is posted, so if decrypt throws, the
                    // catch below calls failed and success never runs.
                    final String deObject = AESUtil.decrypt(NetConfig.aesKey, String.valueOf(data));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                netCall.success(deObject, code,
                                        msg, type);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                netCall.success(null, code,
                                        msg, type);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }else{
                // Any code other than 100 that comes with info, for example 200, reaches
                // codeFailed along with the server's msg.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            netCall.codeFailed(code,msg,type);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // failed accepts only IOException, so other errors such as NumberFormatException are
            // wrapped in a new IOException that keeps the original as its cause.
            netCall.failed(e instanceof IOException ? (IOException) e : new IOException(e), type);
        }
    }



    /*
     * 同步请求
     * */
    public void get(final String url, final Map<String, String> map) {
        // The call runs with the blocking execute() on a new thread, so the caller never waits.
        // The reply text is read and then dropped, nothing is reported back, and an IOException is
        // only printed. A null map throws inside that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request.Builder builder = new Request.Builder();
                try {
                    // process query parameter
                    builder = builder.url(NetConfig.Header + url).build().newBuilder();
                    HttpUrl.Builder httpBuilder = builder.build().url().newBuilder();
                    Headers.Builder hb =builder.build().headers().newBuilder();
                    for(Map.Entry<String,String> item:getHeader().entrySet()){
                        hb.add(item.getKey(),item.getValue());
                    }
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                    builder.url(httpBuilder.build()).headers(hb.build());

                    // string() reads the body to its end and closes it.
                    okHttpClient.newCall(builder.build()).execute().body().string();
                }  catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Builds a new map on every call, so a caller may change it, as postBody does, without
     * touching other requests. time holds the current millisecond timestamp. dog holds
     * StringHelper.getMD5 of NetConfig.dog with that same timestamp text appended, so the two
     * headers are always computed from one value.
     */
    private Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/x-www-form-urlencoded");
        String time = String.valueOf(System.currentTimeMillis());
        String encryptKey = StringHelper.getMD5(NetConfig.dog + time);
        map.put("time", time);
        map.put("dog", encryptKey);
        return map;
    }


    /**
     * type is the int the caller passed in, returned unchanged. failed gets a null exception for
     * non-200 replies. success gets null data for pings and when info has no data. codeFailed gets
     * the server's code and msg.
     */
    public interface MyNetCall {
        void failed(IOException e, int type);

        void success(String data, int code, String msg, int type) throws IOException;

        void codeFailed(int code,String msg,int type);

    }
}
