/*
 * Wraps local commands to an eSIM chip, sent through a DataTransmission channel: enabling,
 * disabling and deleting profiles, listing profiles, reading and checking the EID, and running a
 * fixed command sequence in upDate. Profile changes set the shared "needRetrive" preference, and
 * handleNotification reads that flag on a background thread to decide whether to fetch
 * notifications again. handleNotification uploads notifications, removes them from the chip and
 * reports progress through NotificationCallback. The "remove" preference holds the sequence
 * numbers of notifications that were uploaded but not yet removed, so a failed removal is retried
 * on the next call. getEid and upDate share the isHH flag on the SmdpServerTe singleton, and
 * showAuthorization records the user's consent under "esimConfirm".
 */
package com.gartavik.lpasdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gartavik.lpasdk.channel.DataTransmission;
import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.local.SmdpLocalCommand;
import com.gartavik.lpasdk.model.Notification;
import com.gartavik.lpasdk.model.Profile;
import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.tlv.TlvUtils;
import com.gartavik.lpasdk.uicc.ApduHelper;
import com.gartavik.lpasdk.uicc.ResponseAPDU;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.lpasdk.utils.L;
import com.gartavik.lpasdk.utils.NotificatioUtils;
import com.gartavik.lpasdk.utils.ShareUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mixes static helpers (enable, disable and delete take a Context) with instance methods reached
 * through getInstance; the instance state is the stored IMEI and the auth listener.
 */
public class LPATe {

    private static final String TAG = "LPATe";
    /**
     * Empty until setImei accepts a value; getImei returns a fixed default while it is empty.
     */
    private String strImei = "";

    public static int profileNotInEnabledState = 2;

    /**
     * Error codes passed to NotificationCallback.onFailed: DATA_ERROR when the notification map
     * can't be read, UPLOAD_ERROR when sending fails, REMOVE_ERROR when the chip won't drop an
     * uploaded notification.
     */
    public static int DATA_ERROR = 1;
    public static int UPLOAD_ERROR = 2;
    public static int REMOVE_ERROR = 3;
    /**
     * Stage codes passed to onProgress, in the order handleNotification reaches them: 0, then 1,
     * then 3.
     */
    public static int PROGRESS_REMOVE =0;
    public static int PROGRESS_GET_NOTIFICATION =1;
    public static int PROGERESS_HANDLE_NOTIFICATION=3;

    /**
     * Called by both buttons of the dialog in showAuthorization, so it must be set before the user
     * taps either one.
     */
    private OnAuthListener onAuthListener;

    /**
     * Callbacks arrive on the worker thread started by handleNotification, not on the caller's
     * thread. Each run ends with exactly one onFailed or one onFinished.
     */
    public interface NotificationCallback{
        void onProgress(int progress);
        void onFailed(int errorCode);
        void onFinished();
    }

    private LPATe() {
    }

    /**
     * Holder idiom: the JVM creates instance once, when getInstance first touches this class, so
     * no locking is needed.
     */
    private static class LPATeHolder {
        static final LPATe instance = new LPATe();
    }

    public static LPATe getInstance() {
        return LPATeHolder.instance;
    }

    /**
     * Returns the response status word as a hex string when the chip answers SW_OK or SW_refresh,
     * and null for every other outcome (bad input, no response, any other status).
     */
    public static String enableProfile(Context context,String AIDorICCID, DataTransmission mChatService) {
        L.d(TAG, "enableProfile");

        String resultCode = null;

        if (AIDorICCID == null || "".equals(AIDorICCID)) {
            return resultCode;
        }

        // Only identifiers of exactly 32 or 20 characters get through; any other length returns
        // null without sending a command.
        if (AIDorICCID.length() != 32 && AIDorICCID.length() != 20) {
            return resultCode;
        }

        ResponseAPDU apdu = ES10LocalTe.execute(mChatService,
                SmdpLocalCommand.getEnable(AIDorICCID));

        if (apdu == null) {
            return resultCode;
        }

        if (apdu.getStatusWord() == ApduHelper.SW_OK || apdu.getStatusWord() == ApduHelper.SW_refresh) {
            // Marks the cached notification list as stale so the next handleNotification fetches
            // it again from the chip.
            ShareUtils.setParam(context,"needRetrive",true);
            resultCode = ByteUtils.bytesToHexString(apdu.getStatusWordBytes());
        }

        return resultCode;
    }

    /**
     * Same checks and result as enableProfile, but sends the disable command built by
     * SmdpLocalCommand.
     */
    public static String disableProfile(Context context,String AIDorICCID, DataTransmission mChatService) {
        L.d(TAG, "disableProfile");

        String resultCode = null;

        if (AIDorICCID == null || "".equals(AIDorICCID)) {
            return resultCode;
        }

        if (AIDorICCID.length() != 32 && AIDorICCID.length() != 20) {
            return resultCode;
        }

        ResponseAPDU apdu = ES10LocalTe.execute(mChatService,
                SmdpLocalCommand.getDisable(AIDorICCID));

        if (apdu == null) {
            return resultCode;
        }

        if (apdu.getStatusWord() == ApduHelper.SW_OK || apdu.getStatusWord() == ApduHelper.SW_refresh) {
            ShareUtils.setParam(context,"needRetrive",true);
            resultCode = ByteUtils.bytesToHexString(apdu.getStatusWordBytes());
        }

        return resultCode;
    }

    /**
     * Same checks and result as enableProfile. Unlike enable and disable, it passes
     * ApduHelper.INT_P1 and 0x00 as extra arguments to execute.
     */
    public static String deleteProfile(Context context,String AIDorICCID, DataTransmission mChatService) {
        L.d(TAG, "deleteProfile");

        String resultCode = null;

        if (AIDorICCID == null || "".equals(AIDorICCID)) {
            return resultCode;
        }

        if (AIDorICCID.length() != 32 && AIDorICCID.length() != 20) {
            return resultCode;
        }

        ResponseAPDU apdu = ES10LocalTe.execute(mChatService,
                SmdpLocalCommand.getDelete(AIDorICCID), ApduHelper.INT_P1, 0x00);

        if (apdu == null) {
            return resultCode;
        }

        if (apdu.getStatusWord() == ApduHelper.SW_OK || apdu.getStatusWord() == ApduHelper.SW_refresh) {
            ShareUtils.setParam(context,"needRetrive",true);
            resultCode = ByteUtils.bytesToHexString(apdu.getStatusWordBytes());
        }

        return resultCode;
    }

    /**
     * Runs on a new thread and returns at once. It first retries removals left pending in
     * "remove", then fetches notifications for the keys "cmcc", "cucc" and "ctcc". For each one it
     * uploads it, removes it from the chip, and finally saves what remains under "notifications".
     */
    public void handleNotification(Context context, DataTransmission chatService, NotificationCallback callback){
        L.d(TAG, "handleNotification");

        new Thread(new Runnable() {

            @Override
            public void run() {

                callback.onProgress(PROGRESS_REMOVE);

                // "remove" holds comma-separated sequence numbers, each followed by a comma as
                // written below, e.g. "12,15,". String.split drops the trailing empty piece,
                // giving ["12","15"].
                String reRemove = (String)ShareUtils.getParam(context,"remove","");

                if (reRemove == null){
                    reRemove = "";
                }

                L.d(TAG,"handleNotification - 获取待删除通知序列号："+reRemove);

                List<String> removeList = new ArrayList<>();

                if (!reRemove.equals("")){
                    removeList = Arrays.asList(reRemove.split(","));
                    // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList
                    // before the remove and add calls below.
                    removeList = new ArrayList(removeList);
                }

                // 遍历副本，循环中会从removeList中移除元素
                for (String n:new ArrayList<>(removeList)){

                    // Empty pieces can still appear between commas, e.g. from "12,,15", and are
                    // skipped.
                    if (n.trim().equals("")){
                        continue;
                    }

                    L.d(TAG,"handleNotification - remove notification:"+n);

                    Tlv result = ES10LocalTe.removeNotificationFromList(chatService, "BF30038001"+n);

                    // A null result means the removal failed. The number stays in removeList and
                    // in the preference, so the next call tries again.
                    if (result == null){
                       continue;
                    }

                    // The shortened list is written back after each success, so an interruption
                    // midway doesn't repeat removals already done.
                    removeList.remove(n);

                    StringBuilder stringBuilder = new StringBuilder();

                    for (String i:removeList){
                        stringBuilder.append(i);
                        stringBuilder.append(",");
                    }

                    ShareUtils.setParam(context, "remove", stringBuilder.toString());
                }

                callback.onProgress(PROGRESS_GET_NOTIFICATION);

                // Set to true by enable, disable or delete; it tells getNotificationList to read
                // fresh data instead of relying on what it has stored.
                boolean needRetrive = (boolean)ShareUtils.getParam(context,"needRetrive",false);

                L.d(TAG,"handleNotification - 是否需要重新获取通知数据："+needRetrive);

                Map<String, List<Notification>> map = NotificatioUtils.getNotificationList(context,chatService, needRetrive);

                // needRetrive is not cleared on this path, so a later call asks for fresh data
                // again.
                if (map == null){
                    callback.onFailed(DATA_ERROR);
                    return;
                }

                // Cleared only once a map has been obtained.
                ShareUtils.setParam(context, "needRetrive", false);

                Gson gson = new Gson();

                L.d(TAG,"handleNotification - 获取通知数据："+gson.toJson(map));

                // Start as empty lists, so a missing key means its loop runs zero times.
                List<Notification> cmcc = new CopyOnWriteArrayList<>();
                List<Notification> cucc = new CopyOnWriteArrayList<>();
                List<Notification> ctcc = new CopyOnWriteArrayList<>();

                if (map.containsKey("cmcc")) {
                    cmcc = map.get("cmcc");

                    if (cmcc == null) {
                        cmcc = new ArrayList<>();
                    }

                    // Copied into a CopyOnWriteArrayList because the loop below removes from the
                    // list it iterates. The iterator walks a snapshot, so remove(n) raises no
                    // ConcurrentModificationException.
                    cmcc = new CopyOnWriteArrayList<>(cmcc);
                }

                if (map.containsKey("cucc")) {
                    cucc = map.get("cucc");

                    if (cucc == null) {
                        cucc = new ArrayList<>();
                    }

                    cucc = new CopyOnWriteArrayList<>(cucc);
                }

                if (map.containsKey("ctcc")) {
                    ctcc = map.get("ctcc");

                    if (ctcc == null) {
                        ctcc = new ArrayList<>();
                    }

                    ctcc = new CopyOnWriteArrayList<>(ctcc);
                }

                callback.onProgress(PROGERESS_HANDLE_NOTIFICATION);

                // Each notification goes through three steps: upload, mark it as pending in
                // removeList, then remove it from the chip. The first failure ends the whole run.
                for (Notification n: cmcc){

                    // Numbers still in removeList were uploaded in an earlier run, but the chip
                    // kept them. They are not uploaded again.
                    if (removeList.contains(n.getSequenceNum())){
                        continue;
                    }

                    // An upload failure returns before anything is saved for this notification, so
                    // it is tried again from the start next time.
                    if (NotificatioUtils.sendNotification(n,0) == false){
                        callback.onFailed(UPLOAD_ERROR);
                        return;
                    }

                    cmcc.remove(n);

                    // Keeps the map in step with the lists, so the map saved at the end omits what
                    // was uploaded in this run.
                    map.put("cmcc",cmcc);

                    // Marked before the removal so that, if the chip refuses it, the number is
                    // saved as pending instead of being uploaded twice.
                    removeList.add(n.getSequenceNum());

                    Tlv result  = ES10LocalTe.removeNotificationFromList(chatService, "BF30038001"+n.getSequenceNum());

                    // Removal succeeded, so the notification is no longer pending.
                    if (result != null){
                        removeList.remove(n.getSequenceNum());
                        continue;
                    }

                    StringBuilder stringBuilder = new StringBuilder();

                    for (String i:removeList){
                        stringBuilder.append(i);
                        stringBuilder.append(",");
                    }

                    // Saves the pending list including this number, then stops with REMOVE_ERROR.
                    // The next call's first loop retries the removal.
                    ShareUtils.setParam(context,"remove",stringBuilder.toString());
                    callback.onFailed(REMOVE_ERROR);
                    return;
                }

                // Same handling as the "cmcc" loop, for the "cucc" list.
                for (Notification n: cucc){

                    if (removeList.contains(n.getSequenceNum())){
                        continue;
                    }

                    if (NotificatioUtils.sendNotification(n,0) == false){
                        callback.onFailed(UPLOAD_ERROR);
                        return;
                    }

                    cucc.remove(n);

                    map.put("cucc",cucc);

                    removeList.add(n.getSequenceNum());

                    Tlv result  = ES10LocalTe.removeNotificationFromList(chatService, "BF30038001"+n.getSequenceNum());

                    if (result != null){
                        removeList.remove(n.getSequenceNum());
                        continue;
                    }

                    StringBuilder stringBuilder = new StringBuilder();

                    for (String i:removeList){
                        stringBuilder.append(i);
                        stringBuilder.append(",");
                    }

                    ShareUtils.setParam(context,"remove",stringBuilder.toString());
                    callback.onFailed(REMOVE_ERROR);
                    return;
                }

                // Same handling as the "cmcc" loop, except sendNotification gets 2 as its second
                // argument instead of 0.
                for (Notification n: ctcc){

                    if (removeList.contains(n.getSequenceNum())){
                        continue;
                    }

                    if (NotificatioUtils.sendNotification(n,2) == false){
                        callback.onFailed(UPLOAD_ERROR);
                        return;
                    }

                    ctcc.remove(n);

                    map.put("ctcc",ctcc);

                    removeList.add(n.getSequenceNum());

                    Tlv result  = ES10LocalTe.removeNotificationFromList(chatService, "BF30038001"+n.getSequenceNum());

                    if (result != null){
                        removeList.remove(n.getSequenceNum());
                        continue;
                    }

                    StringBuilder stringBuilder = new StringBuilder();

                    for (String i:removeList){
                        stringBuilder.append(i);
                        stringBuilder.append(",");
                    }

                    ShareUtils.setParam(context,"remove",stringBuilder.toString());
                    callback.onFailed(REMOVE_ERROR);
                    return;
                }

                // Reached only when all three loops finish without a failure. Notifications
                // skipped as pending stay in the saved map.
                ShareUtils.setParam(context, "notifications", gson.toJson(map));

                callback.onFinished();
            }
        }).start();
    }

    /**
     * Returns null when the command fails, the status is neither SW_OK nor SW_refresh, or parsing
     * throws. It returns an empty list when the response has no profiles, so callers can tell
     * failure from an empty chip.
     */
    public List<Profile> listProfile(DataTransmission chatService) {
        L.d(TAG, "listProfile");

        ResponseAPDU apdu = ES10LocalTe.execute(chatService, "BF2D00");

        if (apdu == null) {
            L.d(TAG, " FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK && apdu.getStatusWord() != ApduHelper.SW_refresh) {
            L.d(TAG,
                    " BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }

        try {
            String result = ByteUtils.bytesToHexString(apdu.getDataBytes());

            List<Profile> profiles = new ArrayList<>();

            // A hex response of 20 characters or fewer (10 bytes) is treated as having no
            // profiles.
            if (result == null || result.length() <= 20) {
                return new ArrayList<>();
            }

            // BF2D { A0 { E3 ... } }: each ProfileInfo (E3) is read as TLV, so its fields can
            // hold any bytes.
            List<Tlv> list = TlvUtils.builderTlvList(TlvUtils.builderTlvList(
                    TlvUtils.builderTlvList(result).get(0).getValue()).get(0).getValue());

            L.d("list.length:" + list.size());

            for (int i = 0; i < list.size(); i++) {
                Profile profile = new Profile();
                // Every profile starts in state 1 and drops to 0 only when its 9F70 field holds
                // exactly "00". A missing 9F70 leaves it at 1.
                profile.setState(1);
                List<Tlv> tlvs = TlvUtils.builderTlvList(list.get(i).getValue());

                profile.setICCID(TlvUtils.getValue(tlvs, "5A"));
                profile.setAID(TlvUtils.getValue(tlvs, "4F"));
                profile.setNickName(TlvUtils.getValue(tlvs, "90"));
                profile.setProfileName(TlvUtils.getValue(tlvs, "92"));

                if ("00".equals(TlvUtils.getValue(tlvs, "9F70"))) {
                    profile.setState(0);
                }

                L.d("profile:" + profile.toString());

                profiles.add(profile);
            }

            return profiles;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the EID only if the chip answers with status 0x9000 and HHOprate.checkEid returns 0.
     * Every other outcome, exceptions included, returns "".
     */
    public String getEid(DataTransmission chatService) {
        try {
            L.d(TAG, "getEid");

            ResponseAPDU responseAPDU = ES10LocalTe.execute(chatService,
                    "BF3E035C015A");
            L.d(TAG, "getEid: getEid-" + responseAPDU);

            if (responseAPDU == null)
                return "";

            // Only an exact 0x9000 is accepted here, unlike the profile commands, which also
            // accept SW_refresh.
            if (responseAPDU.getStatusWord() != (short) 0x9000)
                return "";

            // The EID is the value of the first TLV nested inside the first top-level TLV of the
            // response data.
            Tlv tlv = TlvUtils.builderTlvList(
                    TlvUtils.builderTlvList(
                            ByteUtils.bytesToHexString(responseAPDU.getDataBytes())).get(0)
                            .getValue()).get(0);
            if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                L.d(TAG, "getEIDBytes REQUEST FAILED, tlv= " + tlv);
                return "";
            } else {
                L.d(TAG, "getEIDBytes FOUND: " + tlv.getValue());
                String eid = tlv.getValue();

                // The result of the check is stored in SmdpServerTe.isHH, which upDate reads to
                // decide whether to run getEid first.
                int re = HHOprate.checkEid(eid);
                if (re != 0) {
                    SmdpServerTe.getInstance().isHH = false;
		            return "";
                }

                SmdpServerTe.getInstance().isHH = true;
                return eid;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 when every step passes, 1 on the first failed step, and 3 if anything throws. The
     * steps run in a fixed order through executeAPDU with 2 as its second argument.
     */
    public int upDate(DataTransmission chatService) {
		int ret = 0;
        // 先读取并校验EID
        if (SmdpServerTe.getInstance().isHH == false)
        	getEid(chatService);
        try {
            ResponseAPDU responseAPDU = ES10LocalTe.executeAPDU(chatService,
                    2, "80E2DDDD10AAA5583FB95FB738E1FB9EC3FFEC8F9C");
            L.d(TAG, "Send: 80E2DDDD10AAA5583FB95FB738E1FB9EC3FFEC8F9C");

            if (responseAPDU == null) {
                L.d(TAG, "responseAPDU is null");
                return 1;
            } else {
                L.d(TAG, "receive:" + ByteUtils.bytesToHexString(responseAPDU.getDataBytes()));
                L.d(TAG, "StatusWord:" + responseAPDU.getStatusWord());
                String apduData = ByteUtils.bytesToHexString(responseAPDU.getDataBytes());
                // The first step passes only if the response data equals this exact hex string;
                // the status word is logged but not checked.
                if (apduData.equals("9A8C694051B2FF5343753E7AE7E9CE73B631E34C8F20489BFFC7425772041216") == false) {
                    return 1;
                }
            }

            // Only the first and last steps check for a null response. A null from any step in
            // between raises an exception, which the catch turns into 3.
            responseAPDU = ES10LocalTe.executeAPDU(chatService, 2, "80EAFFFF10871CE8953716E42EA604B2A8FE4B1C5A");
            L.d(TAG, "Send: 80EAFFFF10871CE8953716E42EA604B2A8FE4B1C5A");
            L.d(TAG, "StatusWord:" + responseAPDU.getStatusWord());

            String apduData = ByteUtils.bytesToHexString(responseAPDU.getStatusWordBytes());
            // This step and the ones after it pass when the status-word hex begins with "9000".
            if (apduData.startsWith("9000") == false) {
                L.d(TAG, "responseAPDU is null");
                return 1;
            }

            // The next four commands differ only in their data and the counter that follows the
            // header; their order is kept, and each must succeed before the next is sent.
            responseAPDU = ES10LocalTe.executeAPDU(chatService, 2, 
                "80E2FF00FF00000001F65808B421C175D301D82DC9866239CD795EB7408746CCD206E8B551B65C054DCE6E5D30DBA2B0A4B330EEE1B1E3A60FDD762089E6693C6D54B320279F0FED67F7B9F920A9869A5D5AABD00F03C073ECC1FDD9FA9D75BADAB788AAC3B57327B27F1C30609800343AF988FA0AFF8E42BA08A14744C222191805061651E1C14286121D52FA8F5034C8785E564F789054E1BEECE1F80236907F8755DB080CC76A61E7E6D0625BB3911CCAEEE9F188C5F734F632DB58AB34FF58493BC1E612D35E68461CAD9427135210D74262E05B8AFEEAF76B1BFEAE051D4AD0F0273EBFDB3D040AB3B38ED181D791AB4423EE122DE3B2083B8C3EEF38A309AB7A52");
            L.d(TAG, "Send: 80E2FF00FF00000001F65808B421C175D301D82DC9866239CD795EB7408746CCD206E8B551B65C054DCE6E5D30DBA2B0A4B330EEE1B1E3A60FDD762089E6693C6D54B320279F0FED67F7B9F920A9869A5D5AABD00F03C073ECC1FDD9FA9D75BADAB788AAC3B57327B27F1C30609800343AF988FA0AFF8E42BA08A14744C222191805061651E1C14286121D52FA8F5034C8785E564F789054E1BEECE1F80236907F8755DB080CC76A61E7E6D0625BB3911CCAEEE9F188C5F734F632DB58AB34FF58493BC1E612D35E68461CAD9427135210D74262E05B8AFEEAF76B1BFEAE051D4AD0F0273EBFDB3D040AB3B38ED181D791AB4423EE122DE3B2083B8C3EEF38A309AB7A52");
            L.d(TAG, "StatusWord:" + responseAPDU.getStatusWord());

            apduData = ByteUtils.bytesToHexString(responseAPDU.getStatusWordBytes());
            if (apduData.startsWith("9000") == false) {
                L.d(TAG, "responseAPDU is err");
                return 1;
            }

            responseAPDU = ES10LocalTe.executeAPDU(chatService, 2, 
                "80E2FF00FF00000002C30B7749E75E9502354048E63FDE78AB076F502785739533FF44687FA246AB94C2756C8CAEFF9AAB2792325961A41F585DF44CB13DAD16F92444705461B3E9D7A33FEFEBB7416570D5978A2E53C28BFE0273E29DA3457976051EF9A3ED1B93F3CAB756E65283C0B87F4985D8BCC1455747EEC8B90FDF5112CAFC19061559A9672756DF59760591C36B8D5FF41AF2A716113943E0EC7C32DDA86455AEEB9E00BB5D62C988DA8CE1E9D227D068A5837D11A184BCC5DAC2B471A144C71A36879CCFCAAB2592797E0142F3269D83B6EFA6F2E6E2721E12DE5556C1AACD7F4FD475148E240A9BA1D98721F4122E65FFFC5D845139031211134AC2839FA5");
            L.d(TAG, "Send: 80E2FF00FF00000002C30B7749E75E9502354048E63FDE78AB076F502785739533FF44687FA246AB94C2756C8CAEFF9AAB2792325961A41F585DF44CB13DAD16F92444705461B3E9D7A33FEFEBB7416570D5978A2E53C28BFE0273E29DA3457976051EF9A3ED1B93F3CAB756E65283C0B87F4985D8BCC1455747EEC8B90FDF5112CAFC19061559A9672756DF59760591C36B8D5FF41AF2A716113943E0EC7C32DDA86455AEEB9E00BB5D62C988DA8CE1E9D227D068A5837D11A184BCC5DAC2B471A144C71A36879CCFCAAB2592797E0142F3269D83B6EFA6F2E6E2721E12DE5556C1AACD7F4FD475148E240A9BA1D98721F4122E65FFFC5D845139031211134AC2839FA5");
            L.d(TAG, "StatusWord:" + responseAPDU.getStatusWord());

            apduData = ByteUtils.bytesToHexString(responseAPDU.getStatusWordBytes());
            if (apduData.startsWith("9000") == false) {
                L.d(TAG, "responseAPDU is err");
                return 1;
            }
            
            responseAPDU = ES10LocalTe.executeAPDU(chatService, 2, 
                "80E2FF00FF00000003F9CEE9E6084510F6B715DA0EE00F3629E319D63E420305181B82AB1EAC0B3626EAE0629A80FA98494DAB8BF92A94368F01A38C8B0FD6B6B71C59973B332830D81CEBC8AAD035D9D22FFC01B5DF0D8AA478FA1FA8120CE3A879D878BF637E860AAF216B13A0A404D201DA66F13A07DFB060695BB71CA5CA10BEF77F413189BF9F9036709A105E93FE35AE9B460133ADBA69449181376F33635D3973163762FB211A86D8EA1A9835C751A004AD2C451D0F0A793965E849C0950045A6CA3449EDB82EB1BA886C2FF7E14657B25278814017C45A3EE4D3F0EB2E597B71A03794F66E0DC78CCBD8C922171845C0A5C427A88E9E9A20E29553648214C961");
            L.d(TAG, "Send: 80E2FF00FF00000003F9CEE9E6084510F6B715DA0EE00F3629E319D63E420305181B82AB1EAC0B3626EAE0629A80FA98494DAB8BF92A94368F01A38C8B0FD6B6B71C59973B332830D81CEBC8AAD035D9D22FFC01B5DF0D8AA478FA1FA8120CE3A879D878BF637E860AAF216B13A0A404D201DA66F13A07DFB060695BB71CA5CA10BEF77F413189BF9F9036709A105E93FE35AE9B460133ADBA69449181376F33635D3973163762FB211A86D8EA1A9835C751A004AD2C451D0F0A793965E849C0950045A6CA3449EDB82EB1BA886C2FF7E14657B25278814017C45A3EE4D3F0EB2E597B71A03794F66E0DC78CCBD8C922171845C0A5C427A88E9E9A20E29553648214C961");
            L.d(TAG, "StatusWord:" + responseAPDU.getStatusWord());

            apduData = ByteUtils.bytesToHexString(responseAPDU.getStatusWordBytes());
            if (apduData.startsWith("9000") == false) {
                L.d(TAG, "responseAPDU is err");
                return 1;
            }
            
            responseAPDU = ES10LocalTe.executeAPDU(chatService, 2, 
                "80E2FF00FF000000049C86DE320FD251BAE91C6780887F1F1C767AB3F43A4F140FE452B5034E57533A978FB872BB234F7880A8BE4C9DD2FA052DA0D296640D99BE87C068C4A73D4EA7E41142082B8920A25138990704B287C4294EE0637DBBEC3577FA0F973E14E9DEBE7FB828A1A6F0DAF1ECEEFB10865815D17244E0E837382A5845F7796E5FC10DDFC076F90A25BDE77107B4847AC49F4C60A61B2F0214E51C7CCFA63583596AC23A55490C0B062DBE3B063CB58081773C834392EB338523595044821F4216ADFA03E5814A2F9F7497877591F4092AE74E789C43660E6A38132500CE4148D4FAE1DC993F1C38C03FA2504F1EF1C0FAC4C67875941E974D8C6AD1C6DC");
            L.d(TAG, "Send: 80E2FF00FF000000049C86DE320FD251BAE91C6780887F1F1C767AB3F43A4F140FE452B5034E57533A978FB872BB234F7880A8BE4C9DD2FA052DA0D296640D99BE87C068C4A73D4EA7E41142082B8920A25138990704B287C4294EE0637DBBEC3577FA0F973E14E9DEBE7FB828A1A6F0DAF1ECEEFB10865815D17244E0E837382A5845F7796E5FC10DDFC076F90A25BDE77107B4847AC49F4C60A61B2F0214E51C7CCFA63583596AC23A55490C0B062DBE3B063CB58081773C834392EB338523595044821F4216ADFA03E5814A2F9F7497877591F4092AE74E789C43660E6A38132500CE4148D4FAE1DC993F1C38C03FA2504F1EF1C0FAC4C67875941E974D8C6AD1C6DC");
            L.d(TAG, "StatusWord:" + responseAPDU.getStatusWord());

            apduData = ByteUtils.bytesToHexString(responseAPDU.getStatusWordBytes());
            if (apduData.startsWith("9000") == false) {
                L.d(TAG, "responseAPDU is err");
                return 1;
            }

            responseAPDU = ES10LocalTe.executeAPDU(chatService, 2, 
                "80E2FF8058000000052C4C23D155332C53DC5499488F48A2FC212D36C350FEA10EDA756453A1ABA717FAFC0B304A4B9FFC6198882A0198A47D7A31E2AD75810312CD5EA71EC26039DCE85940BD6D833DE6EC87918761849BE117D99091");
            L.d(TAG, "Send: 80E2FF8058000000052C4C23D155332C53DC5499488F48A2FC212D36C350FEA10EDA756453A1ABA717FAFC0B304A4B9FFC6198882A0198A47D7A31E2AD75810312CD5EA71EC26039DCE85940BD6D833DE6EC87918761849BE117D99091");
            L.d(TAG, "StatusWord:" + responseAPDU.getStatusWord());

            apduData = ByteUtils.bytesToHexString(responseAPDU.getStatusWordBytes());
            if (apduData.startsWith("9000") == false) {
                L.d(TAG, "responseAPDU is err");
                return 1;
            }
            
            responseAPDU = ES10LocalTe.executeAPDU(chatService, 2, 
                "80EAFFFC30981783B05FDFCB2AF9273D9BFA0227E6CC23EC22A985266D1A4B5F9360199352B35972A11D2BD5F5F62C96EF39292054");
            L.d(TAG, "Send: 80EAFFFC30981783B05FDFCB2AF9273D9BFA0227E6CC23EC22A985266D1A4B5F9360199352B35972A11D2BD5F5F62C96EF39292054");
            L.d(TAG, "StatusWord:" + responseAPDU.getStatusWord());

            apduData = ByteUtils.bytesToHexString(responseAPDU.getStatusWordBytes());
            if (apduData.startsWith("9000") == false) {
                L.d(TAG, "responseAPDU is err");
                return 1;
            }
            
            // Repeats the first command, but this time the response data must equal a different
            // fixed value for the method to return 0.
            responseAPDU = ES10LocalTe.executeAPDU(chatService, 2, "80E2DDDD10AAA5583FB95FB738E1FB9EC3FFEC8F9C");
            L.d(TAG, "Send: 80E2DDDD10AAA5583FB95FB738E1FB9EC3FFEC8F9C");

            if (responseAPDU == null) {
                L.d(TAG, "responseAPDU is null");
                return 1;
            } else {
                L.d(TAG, "receive:" + ByteUtils.bytesToHexString(responseAPDU.getDataBytes()));
                L.d(TAG, "StatusWord:" + responseAPDU.getStatusWord());
                String apduData1 = ByteUtils.bytesToHexString(responseAPDU.getDataBytes());
                if (apduData1.equals("4FD437C23A093C18C4C3E813159C6559845E9B02074A71AE4C1FAD0426143DCA") == false) {
                    return 1;
                }
            }
        } catch (Exception ex) {
            L.d(TAG, "Error " + ex.getMessage());
            ex.printStackTrace();
            return 3;
        }

        return ret;
    }

    /**
     * Returns the IMEI accepted by setImei, or a fixed 15-digit default while none has been set.
     */
    public String getImei(DataTransmission ble) {
        try {
            L.d(TAG, "getImei");
            if (strImei == null || "".equals(strImei)) {
                return "123456789012345";
            }
            return strImei;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";

    }

    /**
     * Accepts only a non-null string of exactly 15 characters; otherwise it returns false and
     * keeps the previous value. Digits are not checked.
     */
    public boolean setImei(String imei) {
        try {
            L.d(TAG, "setImei");
            if (imei == null || imei.length() != 15) {
                return false;
            }
            strImei = imei;
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setOnAuthListener(OnAuthListener onAuthListener) {
        this.onAuthListener = onAuthListener;
    }

    /**
     * Shows a consent dialog on the given Activity. Either button saves the choice under
     * "esimConfirm" before calling the listener, so the preference is already updated when onAuth
     * runs.
     */
    public void showAuthorization(Activity context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("eSIM业务开通授权");
        builder.setMessage("允许获取eSim设备的imei，imsi，已下载profile信息（iccid,imsi,激活状态）及设备型号信息用于平台验证\n允许下载Profile进行eSIM业务开通");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareUtils.setParam(context,"esimConfirm",false);
                onAuthListener.onAuth(false);
            }
        });

        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareUtils.setParam(context,"esimConfirm",true);
                onAuthListener.onAuth(true);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Receives true from the agree button and false from the cancel button of the dialog in
     * showAuthorization.
     */
    public interface OnAuthListener{
        void onAuth(boolean isAuth);
    }
}
