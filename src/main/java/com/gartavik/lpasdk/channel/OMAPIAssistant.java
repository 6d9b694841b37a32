/*
 * Reaches the eUICC through Android's OMAPI on API 28 and up. initSEService connects an SEService
 * and, in its connected callback, sends a get-EID command to the SIM readers to find the one
 * holding the eUICC, then reports the EID to the caller. That reader's index, kept in readerIndex,
 * is where both transmit methods later open a session and logical channels, which they keep in
 * fields and reuse. The one-argument transmit uses channel on the ISD-R, while the typed transmit
 * keeps channelISD_R and channelApdu on the same session. finish closes the session and service
 * and clears these references.
 */
package com.gartavik.lpasdk.channel;

import android.app.Activity;
import android.os.Build;
import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;
import android.util.Log;

import com.gartavik.lpasdk.uicc.ApduHelper;
import com.gartavik.lpasdk.uicc.RequestAPDU;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.lpasdk.utils.L;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 使用OMAPI通道
 *
 */
public class OMAPIAssistant implements DataTransmission, MessageAssistant {

    private final static String TAG = "OMAPIAssistant";

    /**
     * Becomes 1 once a reader returns an EID; finish does not reset it.
     */
    private int isConnected = 0;

    /**
     * Hex EID from the last scan; empty when no reader answered.
     */
    private String eid = "";

    public Activity mContext;

    /**
     * Static, unlike the other fields; init replaces it only with json or asn1.
     */
    public static String transType = "json";

    private SEService seService;

    private Session session = null;
    private Channel channel = null;
    /**
     * Per-type channels kept by the typed transmit; they share session with channel.
     */
    private Channel channelISD_R = null;
    private Channel channelApdu = null;

    /**
     * Index into getReaders(); it starts at 1 and is replaced by the slot of the reader that
     * answered the EID command.
     */
    private int readerIndex = 1;

    /**
     * Default AID for the typed transmit; in some cases bytes from ISD_R_AID or SELECTAID are
     * copied over the start of its byte form.
     */
    private String currentAID = "A0000000871002FF86FFFF89FFFFFFFF";

    @Override
    public String getTransType() {
        return transType;
    }

    /**
     * 传输方式初始化配置
     * 
     * @param context 宿主上下文
     * @param inedbug 收否啟用LOG
     * @param issave 日志是否本地保存
     * @param types 类型 可选JSON，ASN1
     * */
    @Override
    public void init(Activity context, boolean inedbug, boolean issave, String types) {
        this.mContext = context;
        L.isSaveLog = issave;
        L.isDebug = inedbug;
        if (types.equals("json") || types.equals("asn1")) {
            transType = types;
        }
    }

    /**
     * Runs the connected callback directly on the thread SEService calls it from, without adding a
     * thread.
     */
    private final Executor executor = Runnable::run;

    private OMAPIAssistant() {
    }

    public static OMAPIAssistant getInstance() {
        return OMAPIAssistantHolder.instance;
    }

    private static class OMAPIAssistantHolder {
        static final OMAPIAssistant instance = new OMAPIAssistant();
    }

    public void initializeOmapi() {
        // Does nothing below API 28, where the OMAPI classes are absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // if OMAPI Service not be build, build it
            if (seService == null || !seService.isConnected()) {
                // Unlike initSEService, this path uses its own single-thread executor, and its
                // listener only logs, so no EID scan happens.
                Executor executorService = Executors.newSingleThreadExecutor();

                seService = new SEService(mContext, executorService, new SEService.OnConnectedListener() {
                    @Override
                    public void onConnected() {
                        Log.d("EsimActivator", "OMAPI服务连接成功");
                    }
                });
            }
        }
    }

    @Override
    public void initSEService(ConnectCallBack callBack) {
        // Releases an earlier service, its session and its channels first.
        finish();
        // Below API 28 no service is created and callBack is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The listener scans for the EID and reports through callBack; if the service is not
            // connected at that moment, neither callback method runs.
            seService = new SEService(mContext, executor, () -> {
                try {
                    if (seService.isConnected()) {
                        //找到Reader 获取Eid
                        processEuicc();
                        // Drops the first 10 hex characters, so a 42-character string keeps its
                        // last 32; a nonempty value of 10 characters or fewer is passed on whole.
                        if (eid.length() > 10) {
                            eid = eid.substring(10);
                        }
                        // No reader answered with an EID: reported through onError below.
                        if (eid.isEmpty()) {
                            throw new IllegalStateException("no eUICC reader answered the EID command");
                        }
                        callBack.onSuccess(eid);
                    }
                } catch (Exception e) {
                    callBack.onError(e);
                }
            });
        }
    }

    @Override
    public void rebootSEService(ConnectCallBack callBack) throws InterruptedException {
        initSEService(callBack);
    }

    /**
     * 发送APDU命令
     *
     * @param reqapdu 待提交的APDU命令对象
     * @return 由APDU命令返回的字节型数据
     */
    @Override
    public byte[] transmit(RequestAPDU reqapdu) {

        L.d(TAG, "--req: " + reqapdu.toString());
        // Stays null below API 28, so indexing it throws and the call returns null.
        Reader[] readers = null;
        String result = null;
        if (seService != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    readers = seService.getReaders();
                }
                // readerIndex selects the reader found during the EID lookup.
                Reader reader = readers[readerIndex];
                // The reader lookup above runs even with a channel already open, so an
                // out-of-range readerIndex fails the call. Otherwise an open channel is reused; if
                // there is none, the session is reused or opened, an ISD-R channel is opened on
                // it, and both are kept for the next call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && channel != null) {
                    byte[] data = channel.transmit(ByteUtils.hexStringToBytes(reqapdu.toApdu()));
                    result = ByteUtils.bytesToHexString(data);
                }
                else {// exchange some apdu
                    if (session != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            channel = session.openLogicalChannel(ApduHelper.ISD_R_AID);
                        }
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            session = reader.openSession();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            channel = session.openLogicalChannel(ApduHelper.ISD_R_AID);
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        byte[] data = channel.transmit(ByteUtils.hexStringToBytes(reqapdu.toApdu()));
                        result = ByteUtils.bytesToHexString(data);
                    }
                }
            }
            catch (Exception ex) {
                // Any failure, such as a closed channel or an index past the reader list, is only
                // logged, and the method returns null.
                L.d(TAG, "--result: " + ex.getMessage());
            }

            L.d(TAG, "--result: " + result);
        }
        else {
            L.d("seService is null");
        }

        // Null and empty replies both become null.
        if ((result == null) || "".equals(result)) {
            return null;
        }
        return ByteUtils.hexStringToBytes(result);

    }

    @Override
    public byte[] transmit(RequestAPDU reqapdu, int type) {

        // Starts as currentAID's bytes; the copies below overwrite only its leading
        // SELECTAID.length bytes.
        byte[] selectAid = ByteUtils.hexStringToBytes(currentAID);

        Channel localChannel = null;

        // type 1 reuses channelISD_R once it is set, and only then is ISD_R_AID copied into
        // selectAid, so a first type 1 call opens its channel on currentAID.
        if (type == 1 && channelISD_R != null) {
            localChannel = channelISD_R;
            System.arraycopy(ApduHelper.ISD_R_AID, 0, selectAid, 0, ApduHelper.SELECTAID.length);
        }
        else if (type == 2) {
            if (channelApdu != null) {
                localChannel = channelApdu;
            }
            else {
                System.arraycopy(ApduHelper.SELECTAID, 0, selectAid, 0, ApduHelper.SELECTAID.length);
            }
        }
        L.d(TAG, "--req: " + reqapdu.toString());
        Reader[] readers = null;
        String result = null;
        if (seService != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    readers = seService.getReaders();
                }
                // Same reader lookup as the one-argument transmit; an out-of-range index or null
                // readers makes the call return null.
                Reader reader = readers[readerIndex];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && localChannel != null) {
                    byte[] data = localChannel.transmit(ByteUtils.hexStringToBytes(reqapdu.toApdu()));
                    result = ByteUtils.bytesToHexString(data);
                }
                else {// exchange some apdu
                    if (session != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            localChannel = session.openLogicalChannel(selectAid);
                        }
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            session = reader.openSession();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            localChannel = session.openLogicalChannel(selectAid);
                        }

                    }
                    // Only types 1 and 2 keep the newly opened channel; any other type opens a new
                    // one on every call.
                    if (type == 1) {
                        channelISD_R = localChannel;
                    }
                    else if (type == 2) {
                        channelApdu = localChannel;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        byte[] data = localChannel.transmit(ByteUtils.hexStringToBytes(reqapdu.toApdu()));
                        result = ByteUtils.bytesToHexString(data);
                    }
                }
            }
            catch (Exception ex) {
                L.d(TAG, "--result: " + ex.getMessage());
            }

            L.d(TAG, "--result: " + result);
        }
        else {
            L.d("seService is null");
        }

        if ((result == null) || "".equals(result)) {
            return null;
        }
        return ByteUtils.hexStringToBytes(result);
    }

    /***
     * 获取当前连接状态
     */
    @Override
    public int getConnectionState() {
        return isConnected;
    }

    @Override
    public int getSubscriptionId(int slotId) {
        // Always 0: OMAPI readers are not mapped to subscriptions here.
        return 0;
    }

    /**
     * Queries every reader whose name contains SIM1 or SIM2; slot is the reader's index in
     * getReaders(). The last reader that answers with an EID decides eid.
     */
    private void processEuicc() {
        // Stays empty below API 28, so the loop does not run and eid stays empty.
        Reader[] readers = { };
        // Cleared first so that it stays empty when no reader answers.
        eid = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            readers = seService.getReaders();
        }

        int slot = 0;
        for (Reader reader : readers) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // A name containing both SIM1 and SIM2 is queried twice, and the second answer
                // wins.
                if (reader.getName().contains("SIM1")) {
                    handleEuiccReaderEid(reader, slot);
                }
                if (reader.getName().contains("SIM2")) {
                    handleEuiccReaderEid(reader, slot);
                }
            }
            slot++;
        }
    }

    /**
     * Opens a session and an ISD-R channel and sends the get-EID command. On an EID it records the
     * slot. Both are closed whatever the outcome, so transmit later opens its own.
     */
    private void handleEuiccReaderEid(Reader reader, int slot) {
        // For EuiccReader
        try {
            // Uses the shared session and channel fields, which finish cleared before
            // initSEService started this scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                session = reader.openSession();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                channel = session.openLogicalChannel(ApduHelper.ISD_R_AID);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                byte[] response = channel.transmit(ApduHelper.buildGetEidCommand());
                // Drops the status word, the response's last two bytes.
                String readerEid = ByteUtils.bytesToHexString(Arrays.copyOf(response, response.length - 2));
                // A two-byte response leaves readerEid empty, so eid and readerIndex keep their
                // earlier values; a shorter one makes copyOf throw, and the catch prints it.
                if (!readerEid.isEmpty()) {
                    eid = readerEid;
                    isConnected = 1;
                    readerIndex = slot;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (channel != null) {
                channel.close();
                channel = null;
            }
            if (session != null) {
                session.close();
                session = null;
            }
        }
    }

    /**
     * Unlike handleEuiccReaderEid, opens the channel on SELECTAID, keeps the status word in eid,
     * and leaves session and channel open in the fields, where the one-argument transmit would
     * reuse that channel.
     */
    private void handleEuiccReader(Reader reader, int slot) {
        // For EuiccReader
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                session = reader.openSession();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                channel = session.openLogicalChannel(ApduHelper.SELECTAID);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Cleared first, so a failed transmit leaves eid empty.
                eid = "";
                byte[] response = channel.transmit(ApduHelper.buildGetEidCommand());

                eid = ByteUtils.bytesToHexString(response);
                if (!eid.isEmpty()) {
                    isConnected = 1;
                    readerIndex = slot;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭连接
     */
    @Override
    public void finish() {
        // Acts only when a service exists. channelISD_R and channelApdu are dropped without being
        // closed one by one, after the session they were opened on is closed.
        try {
            if (seService != null) {
                if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    channel.close();
                }
                if (session != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    session.close();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    seService.shutdown();
                }
                seService = null;
                channel = null;
                session = null;
                channelISD_R = null;
                channelApdu = null;
                L.d("----------------finish()");
            }
        }
        catch (Exception e) {
            // An exception from any close skips the remaining steps and leaves the fields set.
            e.printStackTrace();
        }
    }
}
