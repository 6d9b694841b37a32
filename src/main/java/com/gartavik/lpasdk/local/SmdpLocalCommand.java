/*
 * Builds hex-string TLV commands for server authentication, download preparation, profile enable,
 * disable, delete and nickname, session cancel and reset, and splits bound package data into
 * pieces of at most 255 bytes. Each builder joins hex strings and puts ByteUtils.getLc of the byte
 * count, which is half the hex length, in front of each element. A matching ID and a confirmation
 * code sit in static fields shared by all callers, so setMid and setConfirmCode must run before
 * authenticateServer and prepareDownload for those values to be included. getRN digs a nested
 * value out of a response and rewraps it under BF30.
 */
package com.gartavik.lpasdk.local;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.tlv.TlvUtils;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.lpasdk.utils.L;
import com.gartavik.lpasdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于解析 SM-DP+ 发送过来的数据以及拼接数据
 */
public class SmdpLocalCommand {

    private static final String TAG = "SmdpLocalCommand";
    /**
     * An empty string means prepareDownload adds no hashed confirmation code element; a stored
     * code stays in effect for every later call until replaced.
     */
    private static String confirmCode = "";
    /**
     * An empty string makes authenticateServer send an empty 80 element instead of the matching
     * ID.
     */
    private static String matchingId = "";

    public static String getMid(){
        return matchingId;
    }

    public static void setMid(String mid){
        matchingId = mid;
        L.d(TAG, "setMid: " + mid);
    }

    public static void setConfirmCode(String code){
        confirmCode = code;
    }

    /**
     * The four server parts must already be complete TLV encodings, since they are joined without
     * new tags. With transType "json" they arrive as Base64 and are decoded with the flags in
     * code; otherwise they are used as hex. The 8208 header assumes a 15-digit imei plus the F
     * pad.
     */
    public static String authenticateServer(String serverSigned1, String euiccCiPKIdToBeUsed, String serverCertificate, String serverSignature1, Activity act, int code, String imei, String transType){
        String rTag = "BF38";

        if(transType.equals("json")){
            serverSigned1 = ByteUtils.bytesToHexString(Base64.decode(serverSigned1.getBytes(), code));
            euiccCiPKIdToBeUsed = ByteUtils.bytesToHexString(Base64.decode(euiccCiPKIdToBeUsed.getBytes(), code));
            serverCertificate = ByteUtils.bytesToHexString(Base64.decode(serverCertificate.getBytes(), code));
            serverSignature1 = ByteUtils.bytesToHexString(Base64.decode(serverSignature1.getBytes(), code));
        }

        // The TAC element takes the first 8 IMEI digits as 4 bytes; an IMEI shorter than 8
        // characters throws here.
        String licTAC = "8004" + imei.substring(0,8); // TAC
        String licDevice = "8208" + imei + "F"; //IMEI
        String licDeviceCapabilities = "A100";
        // Worked sizes: TAC element 6 bytes, empty A1 capabilities 2 bytes, IMEI element 10 bytes,
        // so the A1 value is 18 bytes.
        String deviceInfoValue = licTAC + licDeviceCapabilities + licDevice;
        String deviceInfoTLV = "A1" + ByteUtils.getLc(deviceInfoValue.length()/2) + deviceInfoValue ;

        String mid;
        if(!matchingId.equals("")){
            L.d(TAG, "!mid: " + matchingId);
            // The matching ID is turned into hex by stringToAscii and wrapped in tag 80, ahead of
            // the device info inside A0.
            String midTLV = ByteUtils.stringToAscii(matchingId);
            midTLV = "80" + ByteUtils.getLc(midTLV.length()/2) + midTLV;
            mid = "A0" + ByteUtils.getLc((deviceInfoTLV.length() + midTLV.length() )/2) + midTLV + deviceInfoTLV;
        }else{
            L.d(TAG, "mid: " + matchingId);
            // With no matching ID an empty 80 element is kept, so A0 still starts with it.
            mid = "8000";
            mid = "A0" + ByteUtils.getLc((deviceInfoTLV.length() + mid.length() )/2) + mid + deviceInfoTLV;
        }

        // This order sets the order of elements inside BF38, with the A0 element built above last.
        String rValue = serverSigned1 + serverSignature1 + euiccCiPKIdToBeUsed + serverCertificate + mid;

        L.d(TAG, "authenticateServer: rValue--" + rValue);

        // The outer length counts all joined parts in bytes; it is added after logging, so the log
        // shows the value alone.
        rValue = ByteUtils.getLc(rValue.length() / 2) + rValue;

        return rTag + rValue;
    }

    /**
     * Same input rules as authenticateServer: complete TLVs, Base64 when transType is "json".
     * transactionId is used only when a confirmation code is set.
     */
    public static String prepareDownload(String smdpSigned2, String smdpCertificate, String smdpSignature2, Activity act, String transactionId, int code, String transType){
        if(transType.equals("json")){
            smdpSigned2 = ByteUtils.bytesToHexString(Base64.decode(smdpSigned2.getBytes(), code));
            smdpSignature2 = ByteUtils.bytesToHexString(Base64.decode(smdpSignature2.getBytes(), code));
            smdpCertificate = ByteUtils.bytesToHexString(Base64.decode(smdpCertificate.getBytes(), code));
        }

        // Returns null instead of a command when any of the three parts is null.
        if(smdpSigned2 == null || smdpCertificate == null || smdpSignature2 == null){
            return null;
        }

        String rTag = "BF21";

        String confirmCodeTLV = "";
        if(!confirmCode.equals("")){
            // The code is hashed once, then that hash joined with the transaction ID is hashed
            // again, so the result differs per transaction.
            String confirmCodeHash = Utils.mySha256(confirmCode, true);
            // Header 04 20 declares 32 bytes, so the second hash must come back as 64 hex
            // characters.
            confirmCodeTLV = "0420" + Utils.mySha256(confirmCodeHash + transactionId, false);

            Log.d(TAG, "transId: " + transactionId);
        }

        // The hashed code element sits between the signature and the certificate; when empty it
        // simply drops out.
        String rValue = smdpSigned2 + smdpSignature2 + confirmCodeTLV + smdpCertificate;
        rValue = ByteUtils.getLc(rValue.length()/2) + rValue;

        rValue = rTag + rValue;
        return rValue;
    }

    /**
     * Picks the child of content's first TLV whose tag equals resolution and splits it into pieces
     * of at most 255 bytes (510 hex characters). Returns an empty list when nothing matches.
     */
    public static ArrayList<String> getBppList(String resolution, String content) {
        ArrayList<String> result = new ArrayList<>();

        // Assumes content holds at least one TLV; get(0) throws on an empty list.
        Tlv tlv = TlvUtils.builderTlvList(content).get(0);
        List<Tlv> tlvListInTlvValue = TlvUtils.builderTlvList(tlv.getValue());
        if (tlvListInTlvValue != null && tlvListInTlvValue.size() > 0) {

            for (Tlv tlvInTlvValue : tlvListInTlvValue) {
                // A0 and A2 are sent whole: the child is re-encoded with its header and cut into
                // 510-character pieces, and the loop stops at the first match.
                if (tlvInTlvValue.getTag().equals(resolution) && ("A0".equals(tlvInTlvValue.getTag()) || "A2".equals(tlvInTlvValue.getTag()))) {
                    String apdu = tlvInTlvValue.getTag() + ByteUtils.getLc(tlvInTlvValue.getLength()) + tlvInTlvValue.getValue();
                    result = ByteUtils.getDivLines(apdu, 255 * 2);
                    break;
                } else if (tlvInTlvValue.getTag().equals(resolution) && "A1".equals(tlvInTlvValue.getTag())) {
                    String headTV = tlvInTlvValue.getTag() + ByteUtils.getLc(tlvInTlvValue.getLength());
                    result.add(headTV);
                    result.addAll(ByteUtils.getDivLines(tlvInTlvValue.getValue(), 255 * 2));
                } else if (tlvInTlvValue.getTag().equals(resolution) && "A3".equals(tlvInTlvValue.getTag())) {
                    String headTV = tlvInTlvValue.getTag() + ByteUtils.getLc(tlvInTlvValue.getLength());
                    result.add(headTV);

                    List<Tlv> tlvList = TlvUtils.builderTlvList(tlvInTlvValue.getValue());
                    for (Tlv mTlv : tlvList) {
                        result.add(mTlv.getTag() + ByteUtils.getLc(mTlv.getLength()) + mTlv.getValue());
                    }
                } else if (tlvInTlvValue.getTag().equals(resolution) && "BF23".equals(tlvInTlvValue.getTag())) {

                    // The header of the outer TLV is put in front, and its length still counts the
                    // whole original value, not just this child; the pieces replace any earlier
                    // result.
                    String apdu = tlv.getTag() + ByteUtils.getLc(tlv.getLength()) + tlvInTlvValue.getTag() + ByteUtils.getLc(tlvInTlvValue.getLength()) + tlvInTlvValue.getValue();
                    result = ByteUtils.getDivLines(apdu, 255 * 2);
                }
            }
        }
        return result;
    }

    /**
     * Splits any hex content into pieces of at most 510 characters (255 bytes).
     */
    public static ArrayList<String> getDataList(String content) {
        return ByteUtils.getDivLines(content, 255 * 2);
    }

    /**
     * An identifier of 32 hex characters (16 bytes) is tagged 4F, any other length 5A. For a
     * 20-character ICCID the 5A element is 12 bytes and the A0 element 14; with the 3-byte 81
     * element, BF32 covers 17 bytes.
     */
    public static String getDisable(String AIDorICCID) {

        String tlvM = "BF32";
        String child = "A0";
        String identifier = "8101FF";

        String child2;
        String tag = "5A";
        if (AIDorICCID.length() == 32) {
            tag = "4F";
        }
        child2 = tag + ByteUtils.getLc(AIDorICCID.length() / 2) + AIDorICCID;

        child = child + ByteUtils.getLc(child2.length() / 2) + child2 + identifier;
        return tlvM + ByteUtils.getLc(child.length() / 2) + child;
    }

    /**
     * Built the same way as getDisable, only under BF31.
     */
    public static String getEnable(String AIDorICCID) {
        String tlvM = "BF31";
        String child = "A0";
        String identifier = "8101FF";

        String child2;
        String tag = "5A";
        if (AIDorICCID.length() == 32) {
            tag = "4F";
        }
        child2 = tag + ByteUtils.getLc(AIDorICCID.length() / 2) + AIDorICCID;

        child = child + ByteUtils.getLc(child2.length() / 2) + child2 + identifier;
        return tlvM + ByteUtils.getLc(child.length() / 2) + child;
    }

    /**
     * Here the choice keys on 20 hex characters: exactly 20 gives 5A, any other length 4F, and
     * there is no A0 wrapper or 81 element.
     */
    public static String getDelete(String AIDorICCID) {
        String tlvM = "BF33";

        String child = ByteUtils.getLc(AIDorICCID.length() / 2) + AIDorICCID;

        if (AIDorICCID.length() == 20) {
            child = "5A" + child;
        } else {
            child = "4F" + child;
        }

        return tlvM + ByteUtils.getLc(child.length() / 2) + child;
    }

    /**
     * Both inputs must be hex; token goes under 80, cancelCode under 81, and the BF41 length is
     * the sum of both elements in bytes.
     */
    public static String getCancelSession(String token, String cancelCode) {
        String tlvm = "BF41";

        String token2 = ByteUtils.getLc(token.length() / 2) + token;
        token2 = "80" + token2;

        String cancelCode2 = ByteUtils.getLc(cancelCode.length() / 2) + cancelCode;
        cancelCode2 = "81" + cancelCode2;

        return tlvm + ByteUtils.getLc(token2.length() / 2 + cancelCode2.length() / 2) + token2 + cancelCode2;
    }

    /**
     * The identifier is always tagged 5A whatever its length, and the nickname must already be
     * hex, since its length is taken as half its characters.
     */
    public static String getNickName(String AIDorICCID, String AIDNickname) {
        String tlvM = "BF29";

        String child = ByteUtils.getLc(AIDorICCID.length() / 2) + AIDorICCID;
        child = "5A" + child;

        String AIDNickname2 = ByteUtils.getLc(AIDNickname.length() / 2) + AIDNickname;
        AIDNickname2 = "90" + AIDNickname2;

        return tlvM + ByteUtils.getLc(child.length() / 2 + AIDNickname2.length() / 2) + child + AIDNickname2;
    }

    /**
     * Fixed command: one 4-byte 82 element, so BF34 declares 4 bytes.
     */
    public static String getMoReset() {

        String type = "82";
        String length = "02";
        String value = "05A0";

        String moReset = type + length + value;

        String tlv = "BF34";
        moReset = tlv + ByteUtils.getLc(moReset.length() / 2) + moReset;
        return moReset;
    }

    /**
     * b must be hex; it is wrapped in A0 and then BF35.
     */
    public static String getCRL(String b) {
        String tlvM = "BF35";
        String child = ByteUtils.getLc(b.length() / 2) + b;
        child = "A0" + child;
        return tlvM + ByteUtils.getLc(child.length() / 2) + child;
    }

    /**
     * Walks the response: the first TLV's value, its first child, that child's second child, then
     * the first element inside, whose value is rewrapped under 80 and then BF30. A 1-byte value
     * gives a 3-byte 80 element that BF30 counts. Any parse or index failure is caught and null is
     * returned.
     */
    public static String getRN(byte[] bytes) {
        String r = null;
        String tag = "BF30";
        String seqTag = "80";

        try {
            String in = ByteUtils.bytesToHexString(bytes);
            List<Tlv> tlvList = TlvUtils.builderTlvList(in);
            tlvList = TlvUtils.builderTlvList(tlvList.get(0).getValue());
            tlvList = TlvUtils.builderTlvList(tlvList.get(0).getValue());
            tlvList = TlvUtils.builderTlvList(tlvList.get(1).getValue());
            r = tlvList.get(0).getValue();
            r = seqTag + ByteUtils.getLc(r.length() / 2) + r;
            r = tag + ByteUtils.getLc(r.length() / 2) + r;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }
}
