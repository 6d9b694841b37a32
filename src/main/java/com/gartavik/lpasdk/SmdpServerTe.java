/*
 * Runs an eSIM profile download against an SM-DP server through one shared instance.
 * prepareDownload or prepareDownloadForDefault stores the server address (and matching id) in the
 * transport picked by OMAPIAssistant.transType, either "json" through NetConn or "asn1" through
 * NetConnAsn1. certificationProcess or certificationProcessDefault then calls initToAuthClient,
 * which collects the eUICC challenge and info and runs mutual authentication, and passes its
 * result to confirmDownLoad, which fetches the bound profile package and hands its segments to
 * followUpdownload for installation on the card. Progress and failures go to the static
 * DownloadProfileCallback from init, failures as JSON built by genFailResp. The steps share
 * transactionId, profileMetadata, eventCount and isDefault, and read mContext and mChatService,
 * which only init sets.
 */
package com.gartavik.lpasdk;

import android.app.Activity;
import android.util.Base64;

import com.gartavik.lpasdk.channel.DataTransmission;
import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.local.SmdpLocalCommand;
import com.gartavik.lpasdk.model.EventEntries;
import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.net.NetConn;
import com.gartavik.lpasdk.net.NetConnAsn1;
import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.lpasdk.utils.L;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Objects;

/*
 *下载服务（SM-DP）
 * 调用接口：init(Activity act, DataTransmission mChatService, DownloadProfileCallback callback)
 *          prepareDownload(String activationCode)
 *          certificationProcess()
 */
public class SmdpServerTe {
    private static final String TAG = SmdpServerTe.class.getSimpleName();
    private Activity mContext;
    // 服务器交互请求ID
    public final static int GETEUICCCHALLENGE = 1;
    public final static int GETEUICCINFO = 2;
    public final static int INITIATEAUTHENTICATION = 3;
    public final static int AUTHRICATESERVER = 4;
    public final static int AUTHRICATECLIENT = 5;
    public final static int PREPAREDOWNLOAD = 6;
    public final static int GETBOUNDPROFILEPACKAGE = 7;
    // 安全通道
    public final static int BPPSC = 8;
    public final static int BPPSDP = 9;
    public final static int BPPSM = 10;
    public final static int BPPPPK = 11;
    public final static int BPPPPP = 12;
    /**
     * Static, so there is one callback for the whole process; every notification checks it for
     * null, so the flow still runs, without reporting, when none is set.
     */
    private static DownloadProfileCallback callback;
    private static String PROGRESS_PREFIX = "progress";

    /**
     * Counts the downloads still outstanding in the default flow; followUpdownload decrements it
     * per successful install and reports OnSuccessed only when it reaches zero.
     */
    public static int eventCount = 0;
    /**
     * True only while certificationProcessDefault is working through its event list; false makes
     * every successful install report OnSuccessed on its own.
     */
    public static boolean isDefault = false;

    /**
     * Channel to the eUICC, passed to every LPATe and ES10LocalTe call in the flow.
     */
    public DataTransmission mChatService;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the
     * JVM's class initialisation makes that creation happen once.
     */
    private static class SmdpServerTeHolder {
        static final SmdpServerTe instance = new SmdpServerTe();
    }

    private SmdpServerTe() {

    }

    public static SmdpServerTe getInstance() {
        return SmdpServerTeHolder.instance;
    }

    /*
     * 下载流程回调
     */
    public interface DownloadProfileCallback {
        /**
         * 切换步骤
         *
         */

        void OnProcessChanged(int req);

        /**
         * 成功回调
         *
         */
        void OnSuccessed();

        /**
         * 失败回调
         *
         * @param reason  失败原因
         * @param reCode  错误码
         */
        void OnFailed(String reason, int reCode);
    }

    /******************************************* 初始化 ***************************************************/
    public void init(Activity act, DataTransmission mmChatService, DownloadProfileCallback callback) {
        // Stores the references without checking them; because callback is static, the last init
        // replaces the callback for every caller.
        this.mContext = act;
        this.mChatService = mmChatService;
        this.callback = callback;


    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * profile下载准备 必须在调用certificationProcess之前执行,解析上层输入的激活码，格式： 1$?????$? 1是版本，?????是下载服务（sm-dp）
     * ，？？？是激活码
     *
     * @param activationCode 激活码
     */
    public boolean prepareDownload(String activationCode) {
        L.d("activationCode", activationCode);
        String address;
        String matchingId = "";
        // Splits on a literal "$" (escaped because split takes a regex). Example: "1$host$MID"
        // gives ["1", "host", "MID"], so address is "host" and matchingId is "MID". Java's split
        // drops trailing empty strings, so "1$host$" gives two parts and matchingId stays "".
        String[] params = activationCode.split("\\$");
        if (params.length > 1) {
            address = params[1];
        } else {
            address = "";
        }
        if (params.length > 2) {
            matchingId = params[2];
        } else {
            matchingId = "";
        }
        // An empty address rejects the code before anything is stored, so earlier settings stay in
        // place.
        if (address.equals("")) {
            L.d("SmdpServerTe", "下载码错误");
            return false;
        }
        // Returns false without storing anything unless isHH is set.
        if (!isHH) return false;
        // The matching id goes into SmdpLocalCommand, which reads it when building the
        // authenticateServer commands; it is "" when the code has no third part.
        SmdpLocalCommand.setMid(matchingId);
        // Only "json" and "asn1" store the address; for any other transType no transport receives
        // it.
        if (OMAPIAssistant.transType.equals("json")) {
            NetConn.setDefaultDpAddress(address);
        } else if (OMAPIAssistant.transType.equals("asn1")) {
            NetConnAsn1.setDefaultDpAddress(address);
        }
        return true;
    }

    /*
     * profile下载准备 必须在调用certificationProcessDefault之前执行
     * 上层根据smdsAddress判断是否可连接
     * 配置默认smdpAddress地址存入
     *
     */
    public boolean prepareDownloadForDefault(String defaultDpAddress) {
        L.d("defaultDpAddress", defaultDpAddress);
        // The address is taken whole, with no "$" parsing and no matching id;
        // certificationProcessDefault clears the matching id itself.
        if (defaultDpAddress.equals("")) {
            L.d("SmdpServerTe", "未配置默认dp地址错误");
            return false;
        }
        if (!isHH) return false;
        if (OMAPIAssistant.transType.equals("json")) {
            NetConn.setDefaultDpAddress(defaultDpAddress);
        } else if (OMAPIAssistant.transType.equals("asn1")) {
            NetConnAsn1.setDefaultDpAddress(defaultDpAddress);
        }
        return true;
    }

    public void finish() {
    }

    public void certificationProcess() {
        // Resetting eventCount and isDefault makes the single download report OnSuccessed
        // directly, even after an earlier default run left them set.
        eventCount = 0;
        isDefault = false;
        // Cleared first so a failed authentication leaves "" rather than the previous run's id.
        transactionId = "";
        Netable result = initToAuthClient();
        if (result != null) {
            transactionId = result.getTransactionId();
            startDownLoad(result);
        }
    }

    public void certificationProcessDefault() {
        // The first round runs with an empty matching id and keeps its result only for the event
        // entries it lists; each entry then gets a full authentication and download of its own.
        transactionId = "";
        SmdpLocalCommand.setMid("");
        Netable netable = initToAuthClient();
        if (netable == null) {
            return;
        }
        // No events means nothing to download; returns without any callback, and isDefault and
        // eventCount keep their old values.
        if (netable.getEventEntries().size() <= 0) {
            return;
        }
        isDefault = true;
        // Example: 3 entries set eventCount to 3; installs take it to 2, 1 and 0, and only the
        // third reports OnSuccessed. If the second entry fails, the count stops at 1 and no
        // OnSuccessed follows for this round.
        eventCount = netable.getEventEntries().size();
        Netable result = null;
        for (int i = 0; i < netable.getEventEntries().size(); i++) {
            EventEntries entry = netable.getEventEntries().get(i);
            // Each entry supplies its event id as the matching id and its own server address
            // before the next authentication run.
            SmdpLocalCommand.setMid(entry.getEventId());
            if (OMAPIAssistant.transType.equals("json")) {
                NetConn.setDefaultDpAddress(entry.getRspServerAddress());
            } else if (OMAPIAssistant.transType.equals("asn1")) {
                NetConnAsn1.setDefaultDpAddress(entry.getRspServerAddress());
            }
            transactionId = "";
            result = initToAuthClient();
            if (result != null) {
                transactionId = result.getTransactionId();
                startDownLoad(result);
            }
        }
    }

    /*
     * 初始化连接AuthClient
     *   eUICC: getEuiccChallenge、getEuiccInfo1
     *   smdpServer: initiateAuthentication
     *   eUICC: authenticateServer
     *   smdpServer: authenticateClient
     */
    public boolean isHH = false;

    /**
     * Runs five steps in order: card challenge, card info, initiateAuthentication on the server,
     * authenticateServer on the card and authenticateClient on the server. Each step reports
     * OnProcessChanged before it starts and, on failure, OnFailed with its id and code 0, then
     * returns null. On success it returns the authenticateClient response, which carries the
     * transaction id and the smdpSigned2 data used by confirmDownLoad.
     */
    public Netable initToAuthClient() {
        if (callback != null) {
            L.d("SmdpServerTe", "callback.OnProcessChanged(GETEUICCCHALLENGE)");
            callback.OnProcessChanged(GETEUICCCHALLENGE);
        }
        String eid = LPATe.getInstance().getEid(mChatService);
        // Any non-zero result from HHOprate.checkEid ends the run with null and no OnFailed, so
        // the caller only sees the GETEUICCCHALLENGE progress event.
        int chc = HHOprate.checkEid(eid);
        if (!(chc == 0))
            return null;
        String imei = LPATe.getInstance().getImei(mChatService);
        // The IMEI must have at least 15 characters; it is passed on to authenticateServer below.
        if (imei == null || imei.length() < 15) {


            if (callback != null) {
                callback.OnFailed(genFailResp(GETEUICCCHALLENGE, "imei is null"), 0);
                L.d("SmdpServerTe", "callback.OnFailed(GETEUICCCHALLENGE) imei is null");
            }
            return null;
        }

        // The card's challenge is sent to the server in initiateAuthentication; null from the card
        // ends the run.
        byte[] euccChallenge = ES10LocalTe.getChallenge(mChatService);
        if (euccChallenge == null) {
            if (callback != null) {
                L.d("SmdpServerTe", "callback.OnFailed(GETEUICCCHALLENGE");
                callback.OnFailed(genFailResp(GETEUICCCHALLENGE, "GETEUICCCHALLENGE"), 0);
            }
            return null;
        }
        byte[] EUICCInfo1;
        if (callback != null) {
            callback.OnProcessChanged(GETEUICCINFO);
            L.d("SmdpServerTe", "callback.OnProcessChanged(GETEUICCINFO)");
        }
        EUICCInfo1 = ES10LocalTe.getEUICCInfo1(mChatService);
        if (EUICCInfo1 == null) {
            if (callback != null) {
                callback.OnFailed(genFailResp(GETEUICCINFO, "getEuiccInfo 失败"), 0);
            }
            L.d("SmdpServerTe", "callback.OnFailed(GETEUICCINFO)getEuiccInfo 失败");
            return null;
        }
        Netable result = null;
        try {
            // The transport is initialised with the Activity on every run, before its first
            // request.
            if (OMAPIAssistant.transType.equals("json")) {
                NetConn.getInstance().init(mContext);
            } else if (OMAPIAssistant.transType.equals("asn1")) {
                NetConnAsn1.getInstance().init(mContext);
            }
            if (callback != null) {
                callback.OnProcessChanged(INITIATEAUTHENTICATION);
                L.d("SmdpServerTe", "callback.OnProcessChanged(INITIATEAUTHENTICATION)");
            }
            // For json the header status must equal "Executed-Success". The asn1 result is not
            // checked here; if it is null, the getServerSigned1 call below throws and is reported
            // as an AUTHRICATESERVER failure.
            if (OMAPIAssistant.transType.equals("json")) {
                result = NetConn.getInstance().initiateAuthentication(euccChallenge, EUICCInfo1, NetConn.getSmdpDp());
                if (result == null || !result.getHeader().getFunctionExecutionStatus().getStatus().equals("Executed-Success")) {
                    if (callback != null) {
                        callback.OnFailed(genFailResp(INITIATEAUTHENTICATION, "验证初始化 失败\r\n"), 0);
                    }
                    L.d("SmdpServerTe", "callback.OnFailed(INITIATEAUTHENTICATION)验证初始化 失败");
                    return null;
                }
            } else if (OMAPIAssistant.transType.equals("asn1")) {
                result = NetConnAsn1.getInstance().initiateAuthentication(euccChallenge, EUICCInfo1, NetConnAsn1.getSmdpDp());
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.d("SmdpServerTe", "Exception:" + L.getExceptionDetail(e));
            if (callback != null) {
                callback.OnFailed(genFailResp(INITIATEAUTHENTICATION, "验证初始化 异常"), 0);
            }
            L.d("SmdpServerTe", "callback.OnFailed()genFailResp INITIATEAUTHENTICATION");
            return null;
        }
        Tlv bppTlv = null;
        try {
            if (callback != null) {
                callback.OnProcessChanged(AUTHRICATESERVER);
                L.d("SmdpServerTe", "callback.OnProcessChanged(AUTHRICATESERVER)");
            }
            // Builds card commands from the server's signed data, chosen CI key id, certificate
            // and signature plus the IMEI. getDataList splits them into instructions, and bppList
            // sends them to the card. The raw bytes of the card's reply become the payload of
            // authenticateClient.
            String str = SmdpLocalCommand.authenticateServer(result.getServerSigned1(),
                    result.getEuiccCiPKIdToBeUsed(),
                    result.getServerCertificate(),
                    result.getServerSignature1(), mContext, 0, imei, OMAPIAssistant.transType);
            ArrayList<String> instructions = SmdpLocalCommand.getDataList(str);
            bppTlv = ES10LocalTe.bppList(mChatService, instructions, true);
            if (bppTlv == null || bppTlv.getOriBytes() == null) {
                if (callback != null) {
                    callback.OnFailed(genFailResp(AUTHRICATESERVER, "验证服务端 失败"), 0);
                }
                L.d("SmdpServerTe", "callback.OnFailed(genFailResp(AUTHRICATESERVER");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d("SmdpServerTe", "Exception:" + L.getExceptionDetail(e));
            if (callback != null) {
                callback.OnFailed(genFailResp(AUTHRICATESERVER, "验证服务端 失败"), 0);
            }
            L.d("SmdpServerTe", "callback.OnFailed()genFailResp(AUTHRICATESERVER验证服务端 失败");
            return null;
        }

        try {
            if (callback != null) {
                callback.OnProcessChanged(AUTHRICATECLIENT);
                L.d("SmdpServerTe", "callback.OnProcessChanged(AUTHRICATECLIENT);");
            }
            if (OMAPIAssistant.transType.equals("json")) {
                // The transaction id from initiateAuthentication ties this request to the same
                // server session, and result is replaced by the authenticateClient response.
                result = NetConn.getInstance().authenticateClient(result.getTransactionId(), bppTlv.getOriBytes());
                if (result == null || !result.getHeader().getFunctionExecutionStatus().getStatus().equals("Executed-Success")) {
                    if (callback != null) {
                        callback.OnFailed(genFailResp(AUTHRICATECLIENT, "验证客户端 失败"), 0);
                    }
                    L.d("SmdpServerTe", "callback.OnProcessChanged(AUTHRICATECLIENT)验证客户端 失败");
                    return null;
                }
            } else if (OMAPIAssistant.transType.equals("asn1")) {
                result = NetConnAsn1.getInstance().authenticateClient(result.getTransactionId(), bppTlv.getOriBytes());
                // For asn1 only null counts as failure; there is no status header to check.
                if (result == null) {
                    if (callback != null) {
                        callback.OnFailed(genFailResp(AUTHRICATECLIENT, "验证客户端 失败"), 0);
                    }
                    L.d("SmdpServerTe", "callback.OnProcessChanged(AUTHRICATECLIENT)验证客户端 失败");
                    return null;
                }
            }
            // The metadata is kept as hex only when there are no event entries: json carries it
            // in Base64, asn1 already as hex. confirmDownLoad later checks that the bound profile
            // package contains it. In the default flow's listing round the previous value is kept.
            if (result.getEventEntries() == null || result.getEventEntries().isEmpty()) {
                profileMetadata = OMAPIAssistant.transType.equals("json")
                        ? ByteUtils.bytesToHexString(Base64.decode(result.getProfileMetadata().getBytes(), Base64.DEFAULT))
                        : result.getProfileMetadata();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            L.d("SmdpServerTe", "Exception:" + L.getExceptionDetail(e));
            if (callback != null) {
                callback.OnFailed(genFailResp(AUTHRICATECLIENT, "验证客户端 失败"), 0);
            }
            L.d("SmdpServerTe", "callback.OnProcessChangedgenFailResp(AUTHRICATECLIENT)验证客户端 失败");
            return null;
        }
    }

    /*
     *开始下载
     *   eid有效时执行confirmDownLoad
     */
    public String transactionId = "";
    private String profileMetadata = "";

    /**
     * Reads the EID again and returns without any callback when it is empty, so no download step
     * is reported.
     */
    private void startDownLoad(Netable result) {
        String eid = LPATe.getInstance().getEid(mChatService);
        if (Objects.equals(eid, "") || eid.isEmpty()) {
            return;
        }
        confirmDownLoad(result);
    }

    /*
     * 确认下载：prepareDownload后获取BoundProfilePackage，再安装
     */
    private void confirmDownLoad(Netable result) {
        // Covers PREPAREDOWNLOAD and GETBOUNDPROFILEPACKAGE. From here on, failures use code 9,
        // except a metadata mismatch, which uses 4.
        if (callback != null) {
            callback.OnProcessChanged(PREPAREDOWNLOAD);
            L.d("SmdpServerTe", "callback.OnProcessChanged(PREPAREDOWNLOAD)");
        }
        // Builds card commands from smdpSigned2, the SM-DP certificate, its signature and the
        // transaction id; null means no commands could be built.
        String str = SmdpLocalCommand.prepareDownload(result.getSmdpSigned2(), result.getSmdpCertificate(),
                result.getSmdpSignature2(), mContext, result.getTransactionId(), 0, OMAPIAssistant.transType);
        if (str == null) {
            if (callback != null) {
                callback.OnFailed(genFailResp(PREPAREDOWNLOAD, "profile下载准备 失败"), 0);
            }
            L.d("SmdpServerTe", "callback.OnFailed(PREPAREDOWNLOAD)profile下载准备 失败");
            return;
        }
        try {
            ArrayList<String> instructions = SmdpLocalCommand.getDataList(str);
            // The raw bytes of the card's reply are sent with the transaction id to
            // getBoundProfilePackage.
            Tlv bppTlv = ES10LocalTe.bppList(mChatService, instructions, true);
            if (bppTlv == null || bppTlv.getOriBytes() == null) {
                if (callback != null) {
                    callback.OnFailed(genFailResp(PREPAREDOWNLOAD, "profile下载准备 失败"), 0);
                }
                L.d("SmdpServerTe", "callback.OnFailed(PREPAREDOWNLOAD)profile下载准备 失败");
                return;
            }
            String bppStr = "";
            if (OMAPIAssistant.transType.equals("json")) {
                Netable pkgResult = NetConn.getInstance().getBoundProfilePackage(result.getTransactionId(), bppTlv.getOriBytes());
                if (pkgResult == null || !pkgResult.getHeader().getFunctionExecutionStatus().getStatus().equals("Executed-Success")) {
                    if (callback != null) {
                        callback.OnFailed(genFailResp(GETBOUNDPROFILEPACKAGE, "获取BoundProfilePackage 失败"), 9);
                    }
                    L.d("SmdpServerTe", "callback.OnFailed(获取BoundProfilePackage 失败)");
                    return;
                }
                // json carries the package in Base64; it is decoded and turned into hex so both
                // transports give followUpdownload the same hex form.
                bppStr = ByteUtils.bytesToHexString(Base64.decode(pkgResult.getBoundProfilePackage().getBytes(), Base64.DEFAULT));
            } else if (OMAPIAssistant.transType.equals("asn1")) {
                Netable pkgResult = NetConnAsn1.getInstance().getBoundProfilePackage(result.getTransactionId(), bppTlv.getOriBytes());
                if (pkgResult == null) {
                    if (callback != null) {
                        callback.OnFailed(genFailResp(GETBOUNDPROFILEPACKAGE, "获取BoundProfilePackage 失败"), 9);
                    }
                    L.d("SmdpServerTe", "callback.OnFailed(获取BoundProfilePackage 失败)");
                    return;
                }
                bppStr = pkgResult.getBoundProfilePackage();
            }
            // The package must contain the metadata hex stored by initToAuthClient; a mismatch is
            // reported with code 4 before anything is sent to the card.
            if (!bppStr.contains(profileMetadata)) {
                if (callback != null) {
                    callback.OnFailed(genFailResp(GETBOUNDPROFILEPACKAGE, "metadataMismatch(4)"), 4);
                }
                L.d("SmdpServerTe", "callback.OnFailed( metadataMismatch(4))");
                return;
            }
            followUpdownload(bppStr);
        } catch (Exception e) {
            // Any exception here, including decoding errors, is reported as a PREPAREDOWNLOAD
            // failure with code 9.
            L.d("SmdpServerTe", "Exception:" + L.getExceptionDetail(e));
            if (callback != null) {
                callback.OnFailed(genFailResp(PREPAREDOWNLOAD, "profile下载准备 失败"), 9);
            }
            L.d("SmdpServerTe", "callback.OnFailed(PREPAREDOWNLOAD)profile下载准备 失败");
            return;
        }
    }


    /*
     * 按BoundProfilePackage分段（BF23、A0、A1、A2、A3）依次发送到eUICC，
     * 失败时上报通知并回调失败
     */
    private void followUpdownload(String bppStr) {
        // Installs the package in five stages: secure channel, ISD-P, metadata, optional PPK and
        // profile elements. After each of the first four stages, a non-zero reCode fails with the
        // card's code; null raw bytes mean the stage was accepted and the next one starts;
        // returned bytes mean the card ended early, and the stage fails with code 9. Each failure
        // path first forwards any card bytes through doNet.
        if (callback != null) {
            callback.OnProcessChanged(BPPSC);
            L.d("SmdpServerTe", "callback.OnProcessChanged(BPPSC)");
        }
        // All five segment lists are cut from the hex package up front, by tag, before anything is
        // sent.
        ArrayList<String> bfList = SmdpLocalCommand.getBppList("BF23", bppStr);
        ArrayList<String> sdpList = SmdpLocalCommand.getBppList("A0", bppStr);
        ArrayList<String> sdList = SmdpLocalCommand.getBppList("A1", bppStr);
        ArrayList<String> pkList = SmdpLocalCommand.getBppList("A2", bppStr);
        ArrayList<String> ppList = SmdpLocalCommand.getBppList("A3", bppStr);
        // 初始化安全通道
        Tlv bppTlv = ES10LocalTe.bppListBpp(mChatService, bfList, false);
        // The card's reCode is checked before the raw bytes, so a card error is reported with its
        // own code.
        if (bppTlv != null && bppTlv.getReCode() != 0) {

            doNet(bppTlv);
            if (callback != null) {
                callback.OnFailed(genFailResp(BPPSC, "initialiseSecureChannel 失败"), bppTlv.getReCode());
            }

            L.d("SmdpServerTe", "callback.genFailResp(BPPSC)" + bppTlv.getReCode());
            return;
        }
        // A non-null Tlv with no raw bytes is the only case that continues; a null Tlv falls
        // through to the final BPPSC failure.
        if (bppTlv != null && bppTlv.getOriBytes() == null) {
            if (callback != null) {
                callback.OnProcessChanged(BPPSDP);
                L.d("SmdpServerTe", "callback.OnProcessChanged(BPPSDP)");
            }
            // 配置ISD-P
            bppTlv = ES10LocalTe.bppListBpp(mChatService, sdpList, false);
            if (bppTlv != null && bppTlv.getReCode() != 0) {
                doNet(bppTlv);
                if (callback != null) {
                    callback.OnFailed(genFailResp(BPPSDP, "ConfigurelSDP 失败"), bppTlv.getReCode());
                }

                L.d("SmdpServerTe", "callback.OnProcessChanged(BPPSDP)ConfigurelSDP)" + bppTlv.getReCode());
                return;
            }
            if (bppTlv != null && bppTlv.getOriBytes() == null) {
                if (callback != null) {
                    callback.OnProcessChanged(BPPSM);
                    L.d("SmdpServerTe", "callback.OnProcessChanged(BPPSM)");
                }
                // 保存Profile元数据
                bppTlv = ES10LocalTe.bppListBpp(mChatService, sdList, true);
                if (bppTlv != null && bppTlv.getReCode() != 0) {
                    doNet(bppTlv);
                    if (callback != null) {
                        callback.OnFailed(genFailResp(BPPSM, "storeMetadata 失败"), bppTlv.getReCode());
                    }

                    L.d("SmdpServerTe", "callback.OnFailed(BPPSM)" + bppTlv.getReCode());
                    return;
                }
                if (bppTlv != null && bppTlv.getOriBytes() == null) {
                    // The PPK stage is optional: with no A2 segments the flow goes straight to
                    // BPPPPP.
                    if (pkList != null && pkList.size() > 0) {
                        // 存在PPK时执行Profile保护
                        L.d("SmdpServerTe", "es8+.ppk ppks:" + pkList.size());
                        if (callback != null) {
                            callback.OnProcessChanged(BPPPPK);
                            L.d("SmdpServerTe", "callback.OnProcessChanged(BPPPPK)");
                        }
                        bppTlv = ES10LocalTe.bppListBpp(mChatService, pkList, false);
                        if (bppTlv != null && bppTlv.getReCode() != 0) {
                            doNet(bppTlv);
                            if (callback != null) {
                                callback.OnFailed(genFailResp(BPPPPK, "ppk 失败"), bppTlv.getReCode());
                            }

                            L.d("SmdpServerTe", "callback.OnFailed(BPPPPK)" + bppTlv.getReCode());
                            return;
                        }
                        // Empty branch: no bytes means the PPK stage was accepted and the flow
                        // continues to BPPPPP.
                        if (bppTlv != null && bppTlv.getOriBytes() == null) {
                        } else {
                            doNet(bppTlv);
                            if (callback != null) {
                                callback.OnFailed(genFailResp(BPPPPK, "ppk 失败"), 9);
                            }

                            L.d("SmdpServerTe", "callback.OnFailed(BPPPPK)");
                            return;
                        }
                    }
                    if (callback != null) {
                        callback.OnProcessChanged(BPPPPP);
                        L.d("SmdpServerTe", "callback.OnProcessChanged(BPPPPP)");
                    }
                    // 安装已下载Profile
                    bppTlv = ES10LocalTe.bppListBpp(mChatService, ppList, true, true);
                    if (bppTlv != null && bppTlv.getReCode() != 0) {
                        doNet(bppTlv);
                        if (callback != null) {
                            callback.OnFailed(genFailResp(BPPPPP, "ppp 失败"), bppTlv.getReCode());
                        }

                        L.d("SmdpServerTe", "callback.OnFailed(BPPPPP)" + bppTlv.getReCode());
                        return;
                    }
                    // Missing bytes at this stage fail with code 9; doNet does nothing with a null
                    // Tlv or null bytes.
                    if (bppTlv == null || bppTlv.getOriBytes() == null) {
                        doNet(bppTlv);
                        if (callback != null) {
                            callback.OnFailed(genFailResp(BPPPPP, "ppp 失败"), 9);
                        }

                        L.d("SmdpServerTe", "callback.OnFailed(BPPPPP)");
                        return;
                    } else {
                        // 安装完成：上报通知并从通知列表删除
                        if ("json".equals(OMAPIAssistant.transType)) {
                            // The install result is sent to the server; here every non-json
                            // transType goes through NetConnAsn1, unlike doNet.
                            NetConn.getInstance().handleNotification(bppTlv.getOriBytes());
                        } else {
                            NetConnAsn1.getInstance().handleNotification(bppTlv.getOriBytes());
                        }
                        // The sequence number read from the result identifies the notification to
                        // delete from the card's list once it has been sent.
                        String seq = SmdpLocalCommand.getRN(bppTlv.getOriBytes());
                        ES10LocalTe.removeNotificationFromList(mChatService, seq);

                        if (callback != null) {
                            // Example: a single download has eventCount 0 and isDefault false and
                            // reports at once. A default run with 2 events goes 2 to 1 without a
                            // report, then 1 to 0 with OnSuccessed and isDefault reset. The count
                            // only moves while a callback is set.
                            if (eventCount > 0) {
                                eventCount--;
                            }
                            if (!isDefault) {
                                callback.OnSuccessed();
                            }

                            if (isDefault && eventCount == 0) {
                                callback.OnSuccessed();
                                isDefault = false;
                            }
                        }
                        L.d("SmdpServerTe", "callback.OnSuccessed()");
                        return;
                    }
                } else {
                    // storeMetadata returned bytes instead of finishing silently; they are
                    // forwarded and the stage fails with code 9.
                    doNet(bppTlv);
                    if (callback != null) {
                        callback.OnFailed(genFailResp(BPPSM, "storeMetadata 失败"), 9);
                    }

                    L.d("SmdpServerTe", "callback.OnFailed(BPPSM)");
                    return;
                }
            }
            // Reached when ConfigureISDP returned bytes or a null Tlv.
            doNet(bppTlv);
            if (callback != null) {
                callback.OnFailed(genFailResp(BPPSDP, "ConfigurelSDP 失败"), 9);
            }

            L.d("SmdpServerTe", "callback.OnProcessChanged(BPPSDP)ConfigurelSDP 失败");
            return;
        }
        // Reached when initialiseSecureChannel returned bytes or a null Tlv.
        doNet(bppTlv);
        if (callback != null) {
            callback.OnFailed(genFailResp(BPPSC, "initialiseSecureChannel 失败"), 9);
        }

        L.d("SmdpServerTe", "callback.genFailResp(BPPSC)失败");
    }

    /**
     * Forwards the card's raw bytes to the server as a notification over the current transport. It
     * does nothing for a null Tlv, null bytes or a transType other than "json" or "asn1".
     */
    private void doNet(Tlv bppTlv) {
        if (null != bppTlv && null != bppTlv.getOriBytes()) {
            if ("json".equals(OMAPIAssistant.transType)) {
                NetConn.getInstance().handleNotification(bppTlv.getOriBytes());
            } else if ("asn1".equals(OMAPIAssistant.transType)) {
                NetConnAsn1.getInstance().handleNotification(bppTlv.getOriBytes());
            }
        }
    }

    /**
     * Builds the reason string for OnFailed. Example: genFailResp(GETBOUNDPROFILEPACKAGE,
     * "metadataMismatch(4)") gives {"code":7,"msg":"metadataMismatch(4)"}, while the separate
     * reCode argument of OnFailed carries the 4.
     */
    private String genFailResp(int index, String msg) {
        JsonObject resp = new JsonObject();
        resp.addProperty("code", index);
        resp.addProperty("msg", msg);
        return resp.toString();
    }


}
