/*
 * Reaches the eUICC through TelephonyManager. initSEService picks an active subscription for each
 * slot, openChannel opens a logical channel to the ISD-R on it, and transmit sends APDUs over that
 * channel until finish closes it. tManager and iolcr describe the open channel together and are
 * cleared as a pair, so transmit sends only after a successful openChannel. One instance from
 * getInstance is shared, and init must run first because getSubscriptionId and openChannel get
 * system services from mContext.
 */
package com.gartavik.lpasdk.channel;

import android.app.Activity;
import android.content.Context;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.gartavik.lpasdk.uicc.ApduHelper;
import com.gartavik.lpasdk.uicc.RequestAPDU;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.lpasdk.utils.L;

import java.util.List;

/**
 * 使用智能卡主动服务（卡槽识别和打开通道）
 */
public class Assistant implements DataTransmission, MessageAssistant {

    private final static String TAG = "Assistant";

    /**
     * Manager bound to the chosen subscription once openChannel has run; null after finish.
     */
    private TelephonyManager tManager;

    /**
     * Response of the last channel open; its channel number addresses every transmit, and null
     * means no channel.
     */
    private IccOpenLogicalChannelResponse iolcr;

    public Activity mContext;

    /**
     * Defaults to json; init replaces it only with json or asn1.
     */
    public String transType = "json";

    private Assistant() {
    };

    /**
     * Holder idiom: class initialisation creates the instance once, on the first getInstance call.
     */
    private static class AssistantHolder {
        static final Assistant instance = new Assistant();
    }

    @Override
    public String getTransType() {
        return transType;
    }

    public static Assistant getInstance() {
        return AssistantHolder.instance;
    }

    @Override
    public void init(Activity context, boolean isDebug, boolean isSaveLog, String ttype) {
        this.mContext = context;
        L.isSaveLog = isSaveLog;
        L.isDebug = isDebug;
        // Any other type string leaves transType unchanged, and a null ttype throws here.
        if (ttype.equals("json") || ttype.equals("asn1")) {
            transType = ttype;
        }
    }

    /**
     * * 初始化SE服务，连接SE服务,如果连接成功或失败会回调对应接口
     * 
     * @param callBack 回调接口
     */
    @Override
    public void initSEService(ConnectCallBack callBack) {
        boolean isTELEAvailable;
        // Tries slots 0 and 1 and stops at the first subscription whose ISD-R channel opens. An
        // exception on one slot calls onError and the loop still tries the next, so onError can
        // come before onSuccess. If neither slot opens, onError is called after the loop.
        int n = 2;
        for (int i = 0; i < n; i++) {
            try {
                int subscriptionId = getInstance().getSubscriptionId(i);
                isTELEAvailable = openChannel(subscriptionId);
                if (isTELEAvailable) {
                    callBack.onSuccess("success");
                    return;
                }
            }
            catch (Exception e) {
                callBack.onError(e);
            }
        }
        callBack.onError(new IllegalStateException("no ISD-R channel opened on either slot"));
    }

    @Override
    public byte[] transmit(RequestAPDU reqapdu, int type) {
        // The typed variant ignores its arguments and returns null; only transmit(RequestAPDU)
        // talks to the card.
        return null;
    }

    /**
     * 重启SE服务，连接SE服务,如果连接成功或失败会回调对应接口
     * 
     * @param callBack 回调接口
     * @throws InterruptedException
     */
    @Override
    public void rebootSEService(ConnectCallBack callBack) throws InterruptedException {
        // A reboot is a fresh init, and openChannel closes any open channel before it reopens.
        initSEService(callBack);
    }

    @Override
    public int getSubscriptionId(int slotId) {
        // Stays -1 when the platform returns no active subscription list.
        int subId = -1;
        SubscriptionManager sManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> mList = sManager.getActiveSubscriptionInfoList();
        if (mList != null) {
            String mSubInfo = "总数:" + mList.size();
            for (int i = 0; i < mList.size(); i++) {
                mSubInfo += "\n卡:" + i + " subscriptionId:" + mList.get(i).getSubscriptionId();
            }
            // Falls back to the first entry with fewer than two subscriptions or a slotId past the
            // list end: with 2 entries slotId 1 gives index 1, and with 1 entry it gives index 0.
            if (mList.size() < 2) {
                slotId = 0;
            }

            else if (mList.size() < slotId + 1) {
                slotId = 0;
            }

            L.d(mSubInfo + "选中卡：" + slotId);
            subId = mList.get(slotId).getSubscriptionId();
        }
        return subId;
    }

    /***
     *
     * @return true/false
     */
    public boolean openChannel(int subId) {
        boolean isTELEAvailable = false;
        try {
            // Closes the previous channel first, so reopening, as on reboot, does not leave it
            // open.
            if (tManager != null && iolcr != null) {
                finish();
            }

            L.d("---------------init");

            tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            // Both privilege checks are only logged; the return value is decided by the channel
            // open below.
            isTELEAvailable = tManager.hasCarrierPrivileges();
            L.d("---------------isTELEAvailable:" + isTELEAvailable);

            tManager = tManager.createForSubscriptionId(subId);
            isTELEAvailable = tManager.hasCarrierPrivileges();
            L.d("---------------isTELEAvailable:" + isTELEAvailable);

            // The ISD-R AID is passed as a hex string, the form this TelephonyManager call takes.
            this.iolcr = tManager.iccOpenLogicalChannel(ByteUtils.bytesToHexString(ApduHelper.ISD_R_AID));
            L.d("---------------iolcr:" + iolcr);
            // Failure is a null response, channel -1, or a status above 1, where 1 is the
            // response's no-error status.
            if ((iolcr == null) || (iolcr.getChannel() == -1) || (iolcr.getStatus() > 1)) {
                isTELEAvailable = false;
            }
            else {
                isTELEAvailable = true;
            }
        }
        catch (Exception e) {
            // Any exception yields false instead of propagating, so initSEService moves on to the
            // next slot.
            e.printStackTrace();
            isTELEAvailable = false;
            L.d("---------------isTELEAvailable:" + isTELEAvailable);
        }
        return isTELEAvailable;
    }

    /**
     * 发送APDU命令
     * 
     * @param reqapdu 待提交的APDU命令对象
     * @return 由APDU命令返回的字节型数据
     */
    @Override
    public byte[] transmit(RequestAPDU reqapdu) {
        // 向SE发送一条APDU命令 ，返回二进制结果
        L.d(TAG, "--req: " + reqapdu.toString());

        String result = null;
        if (iolcr != null) {
            // P3 goes in the length position; the reply comes back as a hex string with the status
            // word at its end.
            result = tManager.iccTransmitApduLogicalChannel(iolcr.getChannel(), reqapdu.getCla(), reqapdu.getIns(),
                    reqapdu.getP1(), reqapdu.getP2(), reqapdu.getP3(), reqapdu.getData());
            L.d(TAG, "--result: " + result);
        }
        else {
            L.d("iolcr is null");
        }
        // Null and empty replies both become null, so callers check only for null.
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
        // Always 0; this class keeps no connection state.
        return 0;
    }

    @Override
    public void finish() {
        try {
            // Closes only when both are set but clears both either way; if the close throws, the
            // fields stay set.
            if (tManager != null && iolcr != null) {
                tManager.iccCloseLogicalChannel(iolcr.getChannel());
                L.d("----------------finish()");
            }
            tManager = null;
            iolcr = null;

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
