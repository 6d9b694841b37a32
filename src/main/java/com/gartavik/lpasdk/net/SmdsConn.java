/*
 * Runs the two ES9+ authentication requests against a server whose host is set at runtime. Each
 * request is sent as a JSON POST through OKHttpUtils, and NetAnalytic parses the reply text into a
 * Netable. getInstance always returns the one lazily built instance, so the address given to
 * setSMDSAddress is shared by every caller and should be set before either request. Both request
 * methods follow the same steps: Base64-encode the binary fields, post, parse, and retry up to RE
 * times on any exception. If every attempt fails, they return an empty Netable.
 */
package com.gartavik.lpasdk.net;

import android.util.Base64;

import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.utils.L;
import com.gartavik.lpasdk.utils.OKHttpUtils;

import org.json.JSONObject;

public class SmdsConn {
    private final String TAG = "SmdsConn";
    /**
     * Maximum attempts per request; each caught exception uses one, so at most three POSTs are
     * made.
     */
    private final int RE = 3;

    private NetAnalytic mInfoAnalysis = null;

    private String SMDS_DP = "";

    /**
     * SMDS_SERVER must be rebuilt here too, because its field initializer ran only once, at
     * construction, with the SMDS_DP value held then; changing SMDS_DP alone would not redirect
     * requests.
     */
    public void setSMDSAddress(String SMDS_DP) {
        this.SMDS_DP = SMDS_DP;
        this.SMDS_SERVER = "https://" + SMDS_DP + "/gsma/rsp2/es9plus/";
    }
    private String SMDS_SERVER = "https://" + SMDS_DP + "/gsma/rsp2/es9plus/";

    //ES9+接口名称
    private  final String initAuth = "initiateAuthentication";
    private  final String authClient = "authenticateClient";

    /**
     * Private so the only instance is the one held by SmdsConnHolder.
     */
    private SmdsConn() {
        mInfoAnalysis = new NetAnalytic();
    }
    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, once on the first
     * getInstance call, even when several threads make that first call together.
     */
    private static class SmdsConnHolder {
        final static SmdsConn instance = new SmdsConn();
    }
    public static SmdsConn getInstance() {
        return SmdsConnHolder.instance;
    }

    /**
     * 初始认证功能
     * @param euiccChallenge eUICC挑战数据
     * @param euiccInfo1 eUICC信息
     * @param smdpAddress SMDP+地址
     * @return 返回参数
     */
    public Netable initiateAuthentication(byte []euiccChallenge,byte []euiccInfo1,String smdpAddress){
        Netable mNetable = new Netable();
        // isNetMiss stays true until one attempt gets through both posting and parsing; the loop
        // ends on that success or after RE failures.
        boolean isNetMiss = true;
        int count = 0;
        L.d(TAG, "initiateAuthentication: ---------");
        while (isNetMiss && count < RE) {
            JSONObject jsonParam = new JSONObject();
            JSONObject jsonParamLog = new JSONObject();
            try {
                // The posted body uses Base64.DEFAULT, which inserts line breaks every 76 output
                // characters; the NO_WRAP copies below are built only for logging.
                jsonParam.put("euiccChallenge", new String(Base64.encode(euiccChallenge, Base64.DEFAULT)));
                jsonParam.put("euiccInfo1", new String(Base64.encode(euiccInfo1, Base64.DEFAULT)));
                jsonParam.put("smdpAddress", smdpAddress);
                jsonParamLog.put("euiccChallenge", new String(Base64.encode(euiccChallenge, Base64.NO_WRAP)));
                jsonParamLog.put("euiccInfo1", new String(Base64.encode(euiccInfo1, Base64.NO_WRAP)));
                jsonParamLog.put("smdpAddress", smdpAddress);
                L.d(TAG, "init Base64.DEFAULT: "+jsonParam.toString());
                L.d(TAG, "init Base64.NO_WRAP: "+jsonParamLog.toString());
                L.d(TAG, "initiateAuthentication: "+SMDS_SERVER+initAuth);
                String result = OKHttpUtils.post(jsonParam.toString(), SMDS_SERVER + initAuth);
                L.d("4.3.1 result::",  "initiateAuthentication: " + result);
                // An exception thrown while parsing also counts as a failed attempt and causes the
                // whole POST to be repeated.
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            }catch (Exception e){
                e.printStackTrace();
                count++;
                isNetMiss = true;
                L.d(TAG, "initiateAuthentication: 异常-"+e.getMessage());
                L.d(TAG, "initiateAuthentication: 异常--"+L.getExceptionDetail(e));
            }
        }
        // When all RE attempts fail, this is still the blank Netable created at the start, not
        // null.
        return mNetable;
    }
    /**
     * Second ES9+ step: posts the transaction ID and the Base64 of authenticateServerResponse to
     * authenticateClient. It retries like initiateAuthentication and returns either the parsed
     * Netable or a blank one after RE failures.
     */
    public Netable authenticateClient(String transactionId, byte []authenticateServerResponse){
        Netable mNetable = new Netable();
        boolean isNetMiss = true;
        int count = 0;
        L.d(TAG, "authenticateClient: -------------");
        while (isNetMiss && count < RE) {
            L.d(TAG, "authenticateClient: ");
            JSONObject jsonParam = new JSONObject();
            JSONObject jsonParamLog = new JSONObject();
            try {
                jsonParam.put("transactionId", transactionId);
                jsonParam.put("authenticateServerResponse",
                        new String(Base64.encode(authenticateServerResponse, Base64.DEFAULT)));
                L.d(TAG, "authenticateClient: 开始验证");
                jsonParamLog.put("transactionId", transactionId);
                jsonParamLog.put("authenticateServerResponse",
                        new String(Base64.encode(authenticateServerResponse, Base64.NO_WRAP)));
                L.d(TAG, "authenticateClient: "+jsonParamLog.toString());
                L.d(TAG, "authenticateClient: "+SMDS_SERVER+authClient);
                String result =OKHttpUtils.post(jsonParam.toString(),SMDS_SERVER+authClient);
                L.d(TAG, "authenticateClient: "+result);
                L.d("4.3.2 result::",  "authenticateClient: " + result);

                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            }catch (Exception e){
                e.printStackTrace();
                isNetMiss = true;
                count++;
                L.d(TAG, "authenticateClient: 失败");
                L.d("4.3.2 result::authenticateClient: " + e.getMessage());
                L.d("4.3.2 result::authenticateClient: " + L.getExceptionDetail(e));
            }
        }
        return mNetable;
    }
}
