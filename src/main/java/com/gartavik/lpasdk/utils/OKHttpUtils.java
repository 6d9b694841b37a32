/*
 * Sends synchronous HTTP POSTs with the same fixed user-agent and admin-protocol headers, either
 * as JSON text or as raw ASN.1 bytes. post and postAsn1 read the reply into a string and return
 * null on failure, while post2 and post2Asn1 hand back the raw Response for the caller to inspect.
 * Every method builds its client through getOkHttpClient.
 */
package com.gartavik.lpasdk.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpUtils {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Returns the body text for any status code, error statuses included; only a thrown exception,
     * such as a network failure or a call from Android's main thread, gives null.
     */
    public static String post(String jsonStr, String url) {
        try {
            L.d("url: "+url);
            /*1.创建OkHttpClient*/
            OkHttpClient okHttpClient = getOkHttpClient();
            /*2.创建Request*/
            MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            RequestBody requestBody = RequestBody.create(jsonStr, mediaType);

            // Content-Type is set both through the body's media type and as an explicit header.
            Request request = new Request.Builder().url(url).addHeader("User-Agent","gsma-rsp-lpad").addHeader("X-Admin-Protocol","gsma/rsp/v2.0.0").addHeader("Content-Type", "application/json").post(requestBody).build();
            /*3.创建一个call对象 参数就是Request请求对象*/
            Call call = okHttpClient.newCall(request);
            /*4.同步执行请求*/
            Response execute = call.execute();
            // string() reads the whole body and closes it, releasing the connection.
            String string = execute.body().string();

            L.d("response: "+ string);

            return string;
        } catch (Exception e) {
            e.printStackTrace();

            L.d("ExceptionDetail: "+ L.getExceptionDetail(e));

            return null;
        }
    }

    public static String postAsn1(byte[] requestBytes, String url) {
        try {
            L.d("url: " + url);

            OkHttpClient okHttpClient = getOkHttpClient();

            L.d("ASN.1请求字节长度: " + requestBytes.length);

            MediaType mediaType = MediaType.parse("application/x-gsma-rsp-asn1");
            RequestBody requestBody = RequestBody.create(requestBytes, mediaType);

            Request request = new Request.Builder().url(url)
                    .addHeader("User-Agent", "gsma-rsp-lpad")
                    .addHeader("X-Admin-Protocol", "gsma/rsp/v2.0.0")
                    .addHeader("Content-Type", "application/x-gsma-rsp-asn1")
                    .post(requestBody).build();

            Call call = okHttpClient.newCall(request);
            Response response = call.execute();

            // Only a 2xx status with a body gives a result; any other status returns null, just as
            // an exception does.
            if (response.isSuccessful() && response.body() != null) {
                byte[] responseBytes = response.body().bytes();
                String responseHex = ByteUtils.bytesToHexString(responseBytes);
                // An empty success body would become "", so when the reason phrase is "OK" the
                // literal string "OK" is returned instead; a 200 with no content yields "OK".
                if(responseHex.equals("") && response.message().equals("OK")) {
                    responseHex = "OK";
                }
                L.d("response: " + responseHex);

                return responseHex;
            } else {
                L.d("响应为空或请求失败，状态码: " + response.code());
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.d("ExceptionDetail: " + L.getExceptionDetail(e));
            return null;
        }
    }

    /**
     * Returns the Response whatever its status; the caller must read and close it, since an
     * unclosed body holds the connection.
     */
    public static Response post2Asn1(byte[] requestBytes, String url) {
        try {
            L.d("url: " + url);

            OkHttpClient okHttpClient = getOkHttpClient();

            L.d("ASN.1请求字节长度: " + requestBytes.length);

            MediaType mediaType = MediaType.parse("application/x-gsma-rsp-asn1");
            RequestBody requestBody = RequestBody.create(requestBytes, mediaType);

            Request request = new Request.Builder().url(url)
                    .addHeader("User-Agent", "gsma-rsp-lpad")
                    .addHeader("X-Admin-Protocol", "gsma/rsp/v2.0.0")
                    .addHeader("Content-Type", "application/x-gsma-rsp-asn1")
                    .post(requestBody).build();

            Call call = okHttpClient.newCall(request);
            Response response = call.execute();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            L.d("ExceptionDetail: " + L.getExceptionDetail(e));
            return null;
        }
    }

    /**
     * JSON counterpart of post2Asn1: the caller checks the status and must close the returned
     * Response; null means the call threw.
     */
    public static Response post2(String jsonStr, String url) {
        try {

            OkHttpClient okHttpClient = getOkHttpClient();
            MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            RequestBody requestBody = RequestBody.create(jsonStr, mediaType);

            Request request = new Request.Builder().url(url)
                    .addHeader("User-Agent","gsma-rsp-lpad")
                    .addHeader("X-Admin-Protocol","gsma/rsp/v2.0.0")
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody).build();
            Call call = okHttpClient.newCall(request);
            return call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            L.d("ExceptionDetail: "+ L.getExceptionDetail(e));
            return null;
        }
    }


    /**
     * A new client is built on every call, so requests share no connection pool; the read timeout
     * is twice the connect and write ones, so a reply may take up to 90 seconds.
     */
    private static OkHttpClient getOkHttpClient() {
        // Server certificates and host names are checked by the platform's defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 设置超时时间（单位：秒）
        builder.connectTimeout(45, TimeUnit.SECONDS);   // 连接超时
        builder.readTimeout(90, TimeUnit.SECONDS);      // 读取超时
        builder.writeTimeout(45, TimeUnit.SECONDS);     // 写入超时

        return builder.build();
    }

}
