/*
 * Sends the profile-download and notification requests to a remote server over HTTPS as JSON
 * bodies whose binary fields are Base64 text, and turns each reply into a Netable through one
 * shared NetAnalytic. One lazily created instance serves all callers, while the server address
 * lives in static fields set by setDefaultDpAddress, so that call must come before any request,
 * and a change reaches every caller. Each Netable-returning method builds its JSON, posts it to
 * SMDP_SERVER plus a function name, and repeats the whole attempt when any exception is thrown.
 * After RE failed attempts it returns the empty Netable it made at the start. The three-argument
 * handleNotification instead targets a caller-given host and reports only whether the server
 * accepted the call.
 */
package com.gartavik.lpasdk.net;

import android.app.Activity;
import android.util.Base64;

import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.utils.L;
import com.gartavik.lpasdk.utils.OKHttpUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConn {

    private final String TAG = "NetConnection";
    /**
     * Attempt limit for every request loop: count starts at 0 and rises by one per failed attempt,
     * and the loops run while count < RE, so there are at most three tries (count 0, 1, 2).
     */
    private final int RE = 3;
    public Activity context;
    private NetAnalytic mInfoAnalysis = null;
    private String parameters = null;
    private static final String authClient = "authenticateClient";
    private static final String boundProPack = "getBoundProfilePackage";
    private static final String cancelSession = "cancelSession";
    private static final String initAuth = "initiateAuthentication";
    private static final String handlerNo = "handleNotification";
    /**
     * Bare host name of the server, without scheme or path; getSmdpDp and
     * GetEuiccConfiguredAddresses both return it.
     */
    private static String SMDP_DP = "";
    private static String SMDP_SERVER = "https://" + SMDP_DP+"/gsma/rsp2/asn1";
    /**
     * Static and filled once by the private constructor with two fixed identifiers.
     */
    private static JSONObject header = new JSONObject();

    public static String getSmdpDp(){
        return SMDP_DP;
    }
    /**
     * Reads OMAPIAssistant.transType at call time to choose the path: "asn1" selects the asn1
     * path, and any other value selects the es9plus path with a trailing slash. A later change to
     * transType does not rebuild SMDP_SERVER, so this must be called again after one.
     */
    public static void setDefaultDpAddress(String SmdpDp) {
        SMDP_DP = SmdpDp;
        if(OMAPIAssistant.transType.equals("asn1")){
            SMDP_SERVER = "https://" + SmdpDp+"/gsma/rsp2/asn1";
        }else {
            SMDP_SERVER = "https://" + SmdpDp+"/gsma/rsp2/es9plus/";
        }

    }

    public static String GetEuiccConfiguredAddresses() {
        return SMDP_DP;
    }

    /**
     * Holder idiom: the nested class, and with it the single instance, is initialized only on the
     * first getInstance call, and only once.
     */
    private static class NetConnHolder {
        static final NetConn instance = new NetConn();
    }
    public static NetConn getInstance() {
        return NetConnHolder.instance;
    }

    /**
     * Creates the NetAnalytic that parses every reply in this class; a JSONException from filling
     * the header is printed and construction goes on.
     */
    private NetConn() {
        mInfoAnalysis = new NetAnalytic();
        try {
            header.put("functionRequesterIdentifier","1.1.1.2");
            header.put("functionCallIdentifier","060eec08-a128-4199-b89e-a6f43d47c1f9");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init(Activity context){
        this.context = context;
    }
    /**
     * 4.3.1. JSON + Base64
     * @param ecBytes euiccChallenge
     * @param eiBytes euiccInfo1
     * @param sa 服务器地址
     * @return 返回Netable
     */
    public Netable initiateAuthentication(byte[] ecBytes, byte[] eiBytes, String sa){
        // Returned unchanged when all attempts fail, so callers get an empty Netable rather than
        // null.
        Netable mNetable = new Netable();
        boolean isNetMiss = true;
        int count = 0;
        L.d(TAG,"initiateAuthentication: ---------");
        // isNetMiss becomes false only after a reply has been posted and parsed without an
        // exception, so a successful attempt ends the loop at once.
        while (isNetMiss && count < RE) {
            JSONObject jsonParam = new JSONObject();
            JSONObject jsonParamLog = new JSONObject();
            try {
                // NO_WRAP keeps the Base64 text on one line, so no line breaks enter the JSON
                // string.
                jsonParam.put("euiccChallenge",new String(Base64.encode(ecBytes, Base64.NO_WRAP)).replace("\\",""));
                jsonParam.put("euiccInfo1", new String(Base64.encode(eiBytes, Base64.NO_WRAP)).replace("\\",""));
                jsonParam.put("smdpAddress",sa);
                jsonParamLog.put("euiccChallenge",new String(Base64.encode(ecBytes, Base64.NO_WRAP)).replace("\\",""));
                jsonParamLog.put("euiccInfo1", new String(Base64.encode(eiBytes, Base64.NO_WRAP)).replace("\\",""));
                jsonParamLog.put("smdpAddress",sa);
                L.d(TAG,"init Base64.DEFAULT: "+jsonParam.toString());
                L.d(TAG,"init Base64.NO_WRAP: "+jsonParamLog.toString());
                L.d(TAG,"initiateAuthentication: " + SMDP_SERVER + initAuth);
                // org.json escapes "/" as "\/" in toString, and Base64 text can contain "/";
                // removing backslashes restores the plain slash, e.g. "ab\/c" becomes "ab/c". The
                // request uses jsonParamLog, whose content is the same as jsonParam.
                String strParam = jsonParamLog.toString().replace("\\","");
                // Any exception here, from the network or from posting, counts as a failed
                // attempt, and the request is built and sent again.
                String result = OKHttpUtils.post(strParam,SMDP_SERVER + initAuth);
                L.d("4.3.1 result::","initiateAuthentication: " + result);
                // A parse failure in jsonObj also throws into the catch below, so an unreadable
                // reply is retried just like a network error.
                mNetable = mInfoAnalysis.jsonObj(result);
                // Success means only that a reply arrived and parsed; a failure status carried
                // inside the reply does not cause a retry.
                isNetMiss = false;
            } catch (Exception e) {
                e.printStackTrace();
                count++;
                isNetMiss = true;
                L.d(TAG,"initiateAuthentication: 异常-" + e.getMessage());
                L.d(TAG,"initiateAuthentication: 异常--" + L.getExceptionDetail(e));
            }
        }
        return mNetable;
    }

    /**
     * 4.3.2
     * @param ti transactionId
     * @param asr 认证服务响应
     * @return 返回Netable
     */
    public Netable authenticateClient(String ti, byte[] asr) {
        Netable mNetable = new Netable();
        boolean isNetMiss = true;
        int count = 0;
        L.d(TAG,"authenticateClient: -------------");
        while (isNetMiss && count < RE) {
            L.d(TAG,"authenticateClient: ");
            JSONObject jsonParam = new JSONObject();
            JSONObject jsonParamLog = new JSONObject();
            try {
                jsonParam.put("transactionId", ti);
                // The transaction id goes in as given; only the server response bytes are
                // Base64-encoded.
                String auth = new String(Base64.encode(asr, Base64.NO_WRAP)).replace("\\","");
                jsonParam.put("authenticateServerResponse", auth);
                L.d(TAG,"authenticateClient: 开始验证");
                jsonParamLog.put("transactionId", ti);
                String authlog = new String(Base64.encode(asr, Base64.NO_WRAP));
                jsonParamLog.put("authenticateServerResponse", authlog);
                L.d(TAG,"authenticateClientnew: " + jsonParamLog.toString().replace("\\",""));
                L.d(TAG,"authenticateClientnew: " + SMDP_SERVER + "authenticateClient");
                // The body is sent without backslash removal, so any "/" in the Base64 value
                // appears as "\/", which standard JSON parsers read back as "/".
                String result = OKHttpUtils.post(jsonParam.toString(),SMDP_SERVER + "authenticateClient");
                L.d(TAG,"authenticateClient: "+result);
                L.d("4.3.2 result::","authenticateClient: " + result);
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e) {
                e.printStackTrace();
                isNetMiss = true;
                count++;
                L.d(TAG,"authenticateClient: 失败");
                L.d("4.3.2 result::authenticateClient: " + e.getMessage());
                L.d("4.3.2 result::authenticateClient: " + L.getExceptionDetail(e));
            }

        }
        return mNetable;
    }

    /**
     * 4.3.3
     * @param ti transactionId
     * @param bs OMAPI的PrepareDownload指令返回的byte[]
     * @return 返回Netable
     */
    public Netable getBoundProfilePackage(String ti, byte[] bs) {
        Netable mNetable = new Netable();

        boolean isNetMiss = true;
        int count = 0;
        L.d(TAG,"getBoundProfilePackage: -------------");
        while (isNetMiss && count < RE) {
            JSONObject jsonParam = new JSONObject();
            JSONObject jsonParamLog = new JSONObject();
            try {
                jsonParam.put("transactionId", ti);
                // Removing backslashes from the encoded value does not affect the "\/" escaping
                // that toString adds, so the posted body keeps it.
                jsonParam.put("prepareDownloadResponse", new String(Base64.encode(bs,Base64.NO_WRAP)).replace("\\",""));
                jsonParamLog.put("transactionId", ti);
                jsonParamLog.put("prepareDownloadResponse", new String(Base64.encode(bs,Base64.NO_WRAP)).replace("\\",""));
                L.d(TAG,"getBoundProfilePackage: " + jsonParamLog.toString());
                L.d(TAG,"getBoundProfilePackage: " + SMDP_SERVER + "getBoundProfilePackage");
                // Posts to SMDP_SERVER plus the literal function name; the reply is parsed the
                // same way as in the other request methods.
                String result = OKHttpUtils.post(jsonParam.toString(),SMDP_SERVER + "getBoundProfilePackage");
                L.d("4.3.3 result::","getBoundProfilePackage: " + result);
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e) {
                e.printStackTrace();
                count++;
                isNetMiss = true;
                L.d(TAG,"getBoundProfilePackage: 异常" + e.getMessage());
                L.d("4.3.3 result::getBoundProfilePackage: " + e.getMessage());
                L.d("4.3.3 result::getBoundProfilePackage: " + L.getExceptionDetail(e));
            }
        }
        return mNetable;
    }

    /**
     * cancelSession
     * @param ti transactionId
     * @param asr cancelSessionResponse 的 byte[]
     * @return 返回Netable
     */
    public Netable cancelSession(String ti, byte[] asr) {
        Netable mNetable = new Netable();
        boolean isNetMiss = true;
        int count = 0;
        L.d(TAG,"cancelSession: -------------");
        while (isNetMiss && count < RE) {
            L.d(TAG,"cancelSession: ");
            JSONObject jsonParam = new JSONObject();
            JSONObject jsonParamLog = new JSONObject();
            try {
                jsonParam.put("transactionId", ti);
                // Same JSON shape as authenticateClient: the transactionId text plus one Base64
                // field, posted to the cancelSession function.
                jsonParam.put("cancelSessionResponse", new String(Base64.encode(asr, Base64.NO_WRAP)).replace("\\",""));
                L.d(TAG,"authenticateClient: 开始验证");
                jsonParamLog.put("transactionId", ti);
                jsonParamLog.put("cancelSessionResponse", new String(Base64.encode(asr, Base64.NO_WRAP)));
                L.d(TAG,"cancelSession: " + jsonParamLog.toString());
                L.d(TAG,"cancelSession: " + SMDP_SERVER + cancelSession);
                String result = OKHttpUtils.post(jsonParam.toString(),SMDP_SERVER + cancelSession);
                L.d(TAG,"cancelSession: "+result);
                L.d("result::","cancelSession: " + result);
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e) {
                e.printStackTrace();
                isNetMiss = true;
                count++;
                L.d(TAG,"cancelSession: 失败");
                L.d("result::cancelSession: " + e.getMessage());
                L.d("result::cancelSession: " + L.getExceptionDetail(e));
            }

        }
        return mNetable;
    }

    /**
     * 4.3.4 HandleNotification
     * @param pn Byte类型PendingNotification
     * @return 返回Netable
     */
    public Netable handleNotification(byte[] pn) {
        Netable mNetable = new Netable();
        boolean isNetMiss = true;
        int count = 0;
        while (isNetMiss && count < RE) {
            JSONObject jsonParam = new JSONObject();
            JSONObject jsonParamLog = new JSONObject();
            try {
                jsonParam.put("pendingNotification", new String(Base64.encode(pn,Base64.NO_WRAP)).replace("\\",""));
                jsonParamLog.put("pendingNotification", new String(Base64.encode(pn,Base64.NO_WRAP)).replace("\\",""));
                L.d(TAG,"handleNotification: " + jsonParamLog.toString());
                L.d(TAG,"handleNotification: " + SMDP_SERVER + handlerNo);
                // Backslashes are stripped as in initiateAuthentication, so slashes in the Base64
                // notification go out unescaped.
                String strParam = jsonParam.toString().replace("\\","");
                String result = OKHttpUtils.post(strParam,SMDP_SERVER + handlerNo);
                L.d("4.3.4 result::","handleNotification: " + result);
                // An empty reply body skips parsing and keeps the empty Netable, yet still counts
                // as success, so it is not retried.
                if (!(result.equals(""))){
                    mNetable = mInfoAnalysis.jsonObj(result);
                }

                isNetMiss = false;
            } catch (Exception e) {
                e.printStackTrace();
                count++;
                isNetMiss = true;
                L.d(TAG,"handleNotification: 异常--" + e.getMessage());
                L.d(TAG, "handleNotification: 异常--" + L.getExceptionDetail(e));
            }
        }
        return mNetable;
    }

    /**
     * 4.3.4 HandleNotification，发送到指定的 FQDN
     *
     * @param pn Byte类型PendingNotification
     * @return 服务器返回 200 或 204 时为 true
     */
    public boolean handleNotification(byte[] pn, String FQDN, int base64Type) {
        // Ignores SMDP_SERVER and builds the es9plus URL from FQDN on each attempt, so the
        // notification reaches the given host whatever address or transType is set.
        int count = 0;
        // Each pass either returns true or raises count by one, so the loop makes at most RE
        // attempts and then returns false.
        while (count < RE) {
            JSONObject jsonParam = new JSONObject();
            JSONObject jsonParamLog = new JSONObject();
            try {
                String smdpServer = "https://" + FQDN + "/gsma/rsp2/es9plus/";

                jsonParam.put("pendingNotification", new String(Base64.encode(pn, Base64.NO_WRAP)));
                jsonParamLog.put("pendingNotification", new String(Base64.encode(pn, Base64.NO_WRAP)));
                L.d(TAG, "handleNotification: " + jsonParamLog.toString());
                L.d(TAG, "handleNotification: " + smdpServer + handlerNo);
                String strParam = jsonParam.toString().replace("\\", "");
                // post2 returns the raw Response, so the HTTP status can be checked instead of a
                // parsed body.
                Response response = OKHttpUtils.post2(strParam, smdpServer + handlerNo);
                L.d("4.3.4 result::", "handleNotification: " + response.toString());
                if (response == null) {
                    count++;
                    continue;
                }
                // Only 200 and 204 count as delivered; any other status, e.g. 500, uses up one
                // attempt and sends again.
                if (response.code() == 204 || response.code() == 200) {
                    return true;
                } else {
                    count++;
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                count++;
                L.d(TAG, "handleNotification: 异常--" + e.getMessage());
                L.d(TAG, "handleNotification: 异常--" + L.getExceptionDetail(e));
            }
        }
        return false;
    }
}
