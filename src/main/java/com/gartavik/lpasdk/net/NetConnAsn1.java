/*
 * Calls the same server functions as the JSON client, but each request body is binary ASN.1 built
 * by an ASN1 encoder and posted to one fixed URL. Each Netable reply is parsed by
 * NetAnalytic.asn1Obj with the tag string expected for that function. The server address sits in
 * static fields set by setDefaultDpAddress and shared by one lazily created instance. Every
 * request method retries up to RE times on any exception. The hex or Base64 JSON that most methods
 * build is passed only to the log and is never sent.
 */
package com.gartavik.lpasdk.net;

import android.app.Activity;
import android.util.Base64;

import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.lpasdk.utils.L;
import com.gartavik.lpasdk.utils.OKHttpUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConnAsn1 {
    private final String TAG = "NetConnection";
    /**
     * At most three attempts per request: count starts at 0, rises per failure, and loops run
     * while count < RE.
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
    private static String SMDP_DP = "";
    /**
     * One URL serves every function, because the methods post to it as is; what differs per call
     * is the encoded body and the tag expected back.
     */
    private static String SMDP_SERVER = "https://" + SMDP_DP+"/gsma/rsp2/asn1";
    private static JSONObject header = new JSONObject();

    public static String getSmdpDp(){
        return SMDP_DP;
    }
    /**
     * Unlike the JSON client this always builds the asn1 path, whatever the transport setting.
     */
    public static void setDefaultDpAddress(String SmdpDp) {
        SMDP_DP = SmdpDp;
        SMDP_SERVER = "https://" + SmdpDp+"/gsma/rsp2/asn1";
    }

    public static String GetEuiccConfiguredAddresses() {
        return SMDP_DP;
    }

    /**
     * The nested class, and with it the single instance, is initialized only on the first
     * getInstance call.
     */
    private static class NetConnAsn1Holder {
        static final NetConnAsn1 instance = new NetConnAsn1();
    }
    public static NetConnAsn1 getInstance() {
        return NetConnAsn1Holder.instance;
    }

    /**
     * Creates the NetAnalytic used for every reply; a JSONException from filling the static header
     * is printed and ignored.
     */
    private NetConnAsn1() {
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
     * 4.3.1. ASN1
     * @param ecBytes euiccChallenge
     * @param eiBytes euiccInfo1
     * @param sa 服务器地址
     * @return 返回Netable
     */
    public Netable initiateAuthentication(byte[] ecBytes, byte[] eiBytes, String sa){
        // Returned as is when all three attempts fail.
        Netable mNetable = new Netable();
        boolean isNetMiss = true;
        int count = 0;
        L.d(TAG,"initiateAuthentication: ---------");
        while (isNetMiss && count < RE) {
            JSONObject jsonParamLog = new JSONObject();
            try {

                // Hex text for the log line below only; the request itself is built from the raw
                // bytes by the encoder.
                jsonParamLog.put("euiccChallenge",ByteUtils.bytesToHexString(ecBytes));
                jsonParamLog.put("euiccInfo1", ByteUtils.bytesToHexString(eiBytes));
                jsonParamLog.put("smdpAddress",sa);

                L.d(TAG,"init Base64.NO_WRAP: "+jsonParamLog.toString());
                L.d(TAG,"initiateAuthentication: " + SMDP_SERVER + initAuth);
                // 编码ASN1指令并发送请求
                byte[] bytedata = ASN1.InitiateAuthenticationEncodeAsn1(ecBytes,eiBytes,sa);
                // Posts the encoded bytes to the bare SMDP_SERVER URL; any exception restarts the
                // attempt from encoding.
                String result = OKHttpUtils.postAsn1(bytedata,SMDP_SERVER);
                L.d("4.3.1 result::","initiateAuthentication: " + result);
                try {
                    // Blocks the calling thread for two seconds after every reply, before parsing,
                    // so each attempt takes at least that long.
                    Thread.sleep(2000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt(); // 重新设置中断标志位
                }
                // Parsed expecting tag "BF39"; if asn1Obj throws, the whole attempt, sleep
                // included, is repeated.
                mNetable = mInfoAnalysis.asn1Obj(result,"BF39");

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
     * 4.3.2 authenticateClient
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
            JSONObject jsonParamLog = new JSONObject();
            try {
                L.d(TAG,"authenticateClient: 开始验证");
                jsonParamLog.put("transactionId", ti);
                // Hex form of the server response, for the log only.
                String authlog = ByteUtils.bytesToHexString(asr);
                jsonParamLog.put("authenticateServerResponse", authlog);
                L.d(TAG,"authenticateClientnew: " + jsonParamLog.toString());
                L.d(TAG,"authenticateClientnew: " + SMDP_SERVER);
                // 编码ASN1指令并发送请求
                byte[] bytedata = ASN1.AuthenticateClientEncodeAsn1(ti,asr);
                // Logs the complete encoded request body as hex, useful for checking the encoder
                // output against the server's expectations.
                L.d(TAG,"authenticateClientAllData: "+ByteUtils.bytesToHexString(bytedata));

                // Retried on any exception from the post or from the parse below.
                String result = OKHttpUtils.postAsn1(bytedata,SMDP_SERVER);
                L.d(TAG,"authenticateClient: "+result);
                L.d("4.3.2 result::","authenticateClient: " + result);
                // 解析BF3B的数据
                mNetable = mInfoAnalysis.asn1Obj(result,"BF3B");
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
     * 4.3.3 getBoundProfilePackage (ASN1)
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
            JSONObject jsonParamLog = new JSONObject();
            try {
                jsonParamLog.put("transactionId", ti);
                // Logged in hex only; the encoder receives the raw bytes.
                jsonParamLog.put("prepareDownloadResponse", ByteUtils.bytesToHexString(bs));
                L.d(TAG,"getBoundProfilePackage: " + jsonParamLog.toString());
                L.d(TAG,"getBoundProfilePackage: " + SMDP_SERVER);
                // 编码ASN1指令并发送请求
                byte[] bytedata = ASN1.getBoundProfilePackageEncodeAsn1(ti,bs);
                L.d(TAG,"getBoundProfilePackageUpASN1: "+ByteUtils.bytesToHexString(bytedata));

                String result = OKHttpUtils.postAsn1(bytedata,SMDP_SERVER);
                L.d("4.3.3 result::","getBoundProfilePackage: " + result);
                // Parsed expecting tag "BF3A"; an exception here sends the request again.
                mNetable = mInfoAnalysis.asn1Obj(result,"BF3A");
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
     * cancelSession (ASN1)
     * @param ti transactionId
     * @param bs cancelSessionResponse 的 byte[]
     * @return 服务器返回的结果
     */
    public String cancelSession(String ti, byte[] bs) {
        boolean isNetMiss = true;
        int count = 0;
        L.d(TAG,"cancelSession: -------------");
        String result = "";
        while (isNetMiss && count < RE) {
            L.d(TAG,"cancelSession: ");
            JSONObject jsonParamLog = new JSONObject();
            try {
                L.d(TAG,"authenticateClient: 开始验证");
                jsonParamLog.put("transactionId", ti);
                jsonParamLog.put("cancelSessionResponse", ByteUtils.bytesToHexString(bs));
                // The JSON object above is filled but not logged or sent; only this encoded body
                // goes to the server.
                byte[] bytedata = ASN1.cancelSessionEncodeAsn1(ti,bs);
                L.d(TAG,"cancelSession: " + ByteUtils.bytesToHexString(bytedata));
                result =OKHttpUtils.postAsn1(bytedata,SMDP_SERVER);
                L.d(TAG,"cancelSession: "+result);
                L.d("result::","cancelSession: " + result);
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
        return result;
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
            JSONObject jsonParamLog = new JSONObject();
            try {
                // Base64 here is only for the log; the request is the ASN.1 encoding of the raw
                // notification bytes.
                jsonParamLog.put("pendingNotification", new String(Base64.encode(pn,Base64.NO_WRAP)).replace("\\",""));
                L.d(TAG,"handleNotification: " + jsonParamLog.toString());
                L.d(TAG,"handleNotification: " + SMDP_SERVER);
                byte[] bytedata = ASN1.handleNotificationEncodeAsn1(pn);
                L.d(TAG,"handleNotificationEncodeAsn1: "+ByteUtils.bytesToHexString(bytedata));

                String result = OKHttpUtils.postAsn1(bytedata,SMDP_SERVER);
                L.d("4.3.4 result::","handleNotification: " + result);
                // An empty reply skips parsing, keeps the empty Netable and still ends the loop as
                // a success.
                if (!result.equals("")){
                    // Parsed expecting tag "BF3D".
                    mNetable = mInfoAnalysis.asn1Obj(result,"BF3D");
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
     * 4.3.4 HandleNotification
     *
     * @param pn Byte类型PendingNotification
     * @return 服务器返回 200 或 204 时为 true
     */
    public boolean handleNotification(byte[] pn, String FQDN, int base64Type) {
        int count = 0;
        while (count < RE) {
            JSONObject jsonParamLog = new JSONObject();
            try {
                // Built from FQDN on each attempt, so this notification ignores SMDP_SERVER and
                // reaches the given host's asn1 path.
                String smdpServer = "https://" + FQDN + "/gsma/rsp2/asn1";
                jsonParamLog.put("pendingNotification", new String(Base64.encode(pn, Base64.NO_WRAP)));
                L.d(TAG, "handleNotification: " + jsonParamLog.toString());
                L.d(TAG, "handleNotification: " + smdpServer);

                byte[] bytedata = ASN1.handleNotificationEncodeAsn1(pn);
                L.d(TAG,"handleNotificationEncodeAsn1: "+ByteUtils.bytesToHexString(bytedata));

                // post2Asn1 returns the raw Response so the HTTP status can decide success.
                Response result = OKHttpUtils.post2Asn1(bytedata,smdpServer);
                L.d("4.3.4 result::","handleNotification: " + result.toString());
                if (result == null) {
                    count++;
                    continue;
                }
                // Only 200 or 204 return true; any other status spends one attempt, and after
                // three the method returns false.
                if (result.code() == 204 || result.code() == 200) {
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
