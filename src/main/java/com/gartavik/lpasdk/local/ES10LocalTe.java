/*
 * Sends eUICC commands as hex-string APDUs over a DataTransmission and turns the replies into
 * bytes, hex strings, Tlv objects or a map of notifications. Nearly every public method passes its
 * payload to execute. execute frames the payload with ApduHelper's CLA and INS, retries once when
 * the transport returns null, and follows 61xx replies with GET RESPONSE until the card stops
 * reporting more data. Callers then test the status word and either return the reply as it is or
 * unwrap it with TlvUtils. Payloads too long for one APDU go through loadCRL or the bpp methods,
 * which send segments with P1 marking non-final and final blocks and P2 counting them. The class
 * keeps no state between calls, so ordering is up to the caller, for example passing
 * retrieveNotificationList's string to handleNotificationList.
 */
package com.gartavik.lpasdk.local;

import com.gartavik.lpasdk.channel.DataTransmission;
import com.gartavik.lpasdk.model.Notification;
import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.tlv.TlvUtils;
import com.gartavik.lpasdk.uicc.ApduHelper;
import com.gartavik.lpasdk.uicc.CommandAPDU;
import com.gartavik.lpasdk.uicc.RequestAPDU;
import com.gartavik.lpasdk.uicc.ResponseAPDU;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.lpasdk.utils.L;
import com.gartavik.lpasdk.utils.NotificatioUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static methods and a log tag, so callers share nothing except the DataTransmission
 * they pass in.
 */
public class ES10LocalTe {

    private final static String TAG = "ES10LocalTe";

    /**
     * Sends a complete command given as one hex string on an explicit logical channel, unlike
     * execute, which builds the header itself and uses the transport's default transmit. Returns
     * null instead of throwing when parsing or transmission fails, and does no 61xx chaining or
     * retry.
     */
    public static ResponseAPDU executeAPDU(DataTransmission chatService, int channel, String APDU) {
        ResponseAPDU respApdu = null;
        try {
            L.d(TAG, "SEND:" + APDU);
            // Each header byte is two hex characters: "80E2910003BF2B00" yields CLA 0x80, INS
            // 0xE2, P1 0x91, P2 0x00, P3 0x03 and data "BF2B00". P3 is taken from the string as
            // given, not recomputed from the data length. A string shorter than ten characters, or
            // one with non-hex digits, throws and ends in the null return.
            int cla = Integer.valueOf(APDU.substring(0, 2), 16);
            int ins = Integer.valueOf(APDU.substring(2, 4), 16);
            int p1 = Integer.valueOf(APDU.substring(4, 6), 16);
            int p2 = Integer.valueOf(APDU.substring(6, 8), 16);
            int p3 = Integer.valueOf(APDU.substring(8, 10), 16);
            String data = APDU.substring(10);
            RequestAPDU req = new RequestAPDU();
            req.setCla(cla);
            req.setIns(ins);
            req.setP1(p1);
            req.setP2(p2);
            req.setP3(p3);
            req.setData(data);
            byte[] re = chatService.transmit(req, channel);
            respApdu = new ResponseAPDU(re);
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "Exception:" + e.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(e));
        }
        return respApdu;
    }

    /**
     * Shorthand for a single-block command sent with P2 zero.
     */
    public static ResponseAPDU execute(DataTransmission chatService, String data) {
        // INT_P1 is 0x91, the same P1 the final segment gets in bppList.
        return execute(chatService, data, ApduHelper.INT_P1, 0);
    }

    /**
     * Sends one command block and returns the reply as a ResponseAPDU, or null if an exception is
     * thrown anywhere on the way. Error statuses are not turned into null; they come back inside
     * the ResponseAPDU, so every caller must check the status word itself.
     */
    public static ResponseAPDU execute(DataTransmission chatService, String data, int p1, int p2) {
        ResponseAPDU respApdu = null;
        byte[] re;
        try {
            RequestAPDU req = new RequestAPDU();
            req.setCla(ApduHelper.INT_CLA);
            req.setIns(ApduHelper.INT_INS);
            req.setP1(p1);
            req.setP2(p2);
            // P3 counts bytes, so the hex length is halved: "BF2B00" has six characters and gives
            // P3 = 3. The four-argument bppListBpp cuts segments to 510 hex characters, 255 bytes,
            // so this count fits in one byte.
            req.setP3(data.length() / 2);
            req.setData(data);
            re = chatService.transmit(req);
            // A null from the transport is treated as a passing failure: the same request is sent
            // once more after a short pause before giving up.
            if (re == null) {
                L.d(TAG, "resp:resp == null");
                // The latch is never counted down, so await simply returns after 100 ms and acts
                // as a sleep. It can still throw InterruptedException, which the catch below turns
                // into a null result.
                CountDownLatch pause = new CountDownLatch(1);
                pause.await(100L, TimeUnit.MILLISECONDS);
                re = chatService.transmit(req);
                if (re == null) {
                    // After two null transports, a response built from the bytes FF FF is returned
                    // instead of null, so callers get an object whose status word they can test
                    // and reject.
                    return new ResponseAPDU(ByteUtils.hexStringToBytes("FFFF"));
                }
            }
            String resps = ByteUtils.bytesToHexString(re);
            // A status word starting with 61 means more response bytes are waiting, and its low
            // byte gives how many. The first test covers a bare status word; the second covers a
            // reply whose last two bytes start with 61 after some data.
            if ((resps.length() == 4 && resps.substring(0, 2).equalsIgnoreCase("61"))
                    || (resps.length() > 4 && resps.substring(resps.length() - 4).startsWith("61"))) {
                boolean isRepeat = true;
                // 0xC0 is the ISO 7816-4 GET RESPONSE instruction; it is sent with P1 and P2 zero
                // and no data.
                int ins = 0xC0;
                // keep the data already returned together with the 61xx status word
                if (resps.length() > 4) {
                    // When data comes before the 61xx status, it is wrapped first so the loop
                    // below can append later chunks to it. With a bare 61xx there is nothing to
                    // keep, and respApdu stays null.
                    respApdu = new ResponseAPDU(ByteUtils.hexStringToBytes(resps));
                }
                while (isRepeat) {
                    L.d(TAG, "isRepeat:" + isRepeat);
                    // The last two hex characters of the current status hold the byte count the
                    // card announced, which becomes the length of the GET RESPONSE: a reply ending
                    // in 6110 asks for 0x10 = 16 bytes.
                    String p3 = resps.substring(resps.length() - 2);
                    RequestAPDU req2 = new RequestAPDU();
                    req2.setCla(ApduHelper.INT_CLA);
                    req2.setIns(ins);
                    req2.setP1(0);
                    req2.setP2(0);
                    req2.setP3(Integer.valueOf(p3, 16));
                    req2.setData("");
                    re = chatService.transmit(req2);
                    resps = ByteUtils.bytesToHexString(re);
                    // The first chunk stands alone when nothing was kept. Later chunks are joined
                    // by putting the data of the reply built so far in front of the new chunk, so
                    // the result keeps only the newest status word.
                    if (respApdu == null) {
                        respApdu = new ResponseAPDU(ByteUtils.hexStringToBytes(resps));
                    } else {
                        respApdu = new ResponseAPDU(ByteUtils.hexStringToBytes(ByteUtils.bytesToHexString(respApdu.getDataBytes()) + resps));
                        respApdu.respStr = ByteUtils.bytesToHexString(respApdu.getDataBytes()) + resps;
                    }

                    // The loop stops when the combined reply no longer reports 61xx or the latest
                    // chunk ends in 9000. Otherwise the new 61xx status replaces resps, so the
                    // next pass reads its byte count. Example: a bare 6110, then 16 bytes plus
                    // 6108, then 8 bytes plus 9000 takes two GET RESPONSE calls and yields 24 data
                    // bytes ending in 9000.
                    if (!ByteUtils.bytesToHexString(respApdu.getStatusWordBytes()).startsWith("61") || resps.endsWith("9000")) {
                        isRepeat = false;
                    } else {
                        resps = ByteUtils.bytesToHexString(respApdu.getStatusWordBytes());
                    }
                }

            } else if (resps.length() == 4 && resps.equalsIgnoreCase("9000")) {
                // A bare 9000 carries no data and is wrapped as it is.
                respApdu = new ResponseAPDU(ByteUtils.hexStringToBytes(resps));
                L.d("re.length() == 4");
            } else if (resps.endsWith("9000") || resps.endsWith("910B")) {
                // Data ending in 9000 or 910B is wrapped unchanged; bpp accepts any status
                // starting with 91 as well as SW_OK.
                respApdu = new ResponseAPDU(re);
                L.d("re.endsWith(9000)");
            } else {
                // Any other status, including errors, is returned unchanged for the caller to
                // inspect.
                respApdu = new ResponseAPDU(re);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "Exception:" + e.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(e));
        }

        return respApdu;
    }

    /**
     * Sends ApduHelper.EID and unwraps two TLV levels: the first outer TLV's value is parsed
     * again, and the first inner TLV's value is decoded from hex and returned. Null covers a
     * failed transmit, a status other than SW_OK, an empty inner value, and any parsing exception,
     * including an empty TLV list where get(0) throws.
     */
    public static byte[] getEID(DataTransmission chatService) {

        L.d(TAG, "getEID");

        ResponseAPDU apdu = execute(chatService, ApduHelper.EID);
        if (apdu == null) {
            L.d(TAG, "getEIDBytes(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "getEIDBytes(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        String resp = ByteUtils.bytesToHexString(apdu.getDataBytes());
        L.d(TAG, "getEIDBytes(): RESPONSE:\n " + resp);

        try {

            List<Tlv> tlvBf3eList = TlvUtils.builderTlvList(resp);

            List<Tlv> tlvList = TlvUtils.builderTlvList(tlvBf3eList.get(0).getValue());

            Tlv tlv = tlvList.get(0);

            if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                L.d(TAG, "getEIDBytes REQUEST FAILED, tlv= " + tlv);
                return null;
            } else {
                L.d(TAG, "getEIDBytes FOUND: " + tlv.getValue());
                return ByteUtils.hexStringToBytes(tlv.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "Exception:" + e.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(e));
        }
        return null;
    }

    /**
     * Sends ApduHelper.EUICCINFO1 and returns the reply's data bytes without parsing them, leaving
     * the TLV decoding to the caller. Failed transmits and statuses other than SW_OK give null, as
     * in getEID.
     */
    public static byte[] getEUICCInfo1(DataTransmission chatService) {
        L.d(TAG, "getEUICCInfo1");
        CommandAPDU command = new CommandAPDU(ApduHelper.CLA_PROPRIETARY, ApduHelper.INS, ApduHelper.P1_LAST, ApduHelper.P2, ByteUtils.hexStringToBytes(ApduHelper.EUICCINFO1));
        ResponseAPDU apdu = execute(chatService, ApduHelper.EUICCINFO1);
        if (apdu == null) {
            L.d(TAG, "getEUICCInfo1(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "getEUICCInfo1(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        try {
            byte[] data = apdu.getDataBytes();
            // A null data array is only logged and is returned as null, like the failure cases.
            if (data == null) {
                L.d(TAG, "getEUICCInfo1(): RESPONSE: 错误");
            } else {
                L.d(TAG, "getEUICCInfo1(): RESPONSE :" + ByteUtils.bytesToHexString(apdu.getFullResponseBytes()));
            }
            return data;
        } catch (Exception e) {
            L.d(TAG, "Exception:" + e.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(e));
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Sends ApduHelper.CHALLENGE and returns the value of the first TLV nested inside the first
     * top-level TLV of the reply.
     */
    public static byte[] getChallenge(DataTransmission chatService) {
        L.d(TAG, "getChallenge");
        CommandAPDU command = new CommandAPDU(ApduHelper.CLA_PROPRIETARY, ApduHelper.INS, ApduHelper.P1_LAST, ApduHelper.P2, ByteUtils.hexStringToBytes(ApduHelper.CHALLENGE));
        ResponseAPDU apdu = execute(chatService, ApduHelper.CHALLENGE);
        if (apdu == null) {
            L.d(TAG, "getChallenge(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "getChallenge(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        String resp = ByteUtils.bytesToHexString(apdu.getDataBytes());
        L.d(TAG, "getChallenge(): RESPONSE:\n " + resp);

        try {
            List<Tlv> tlvBf2eList = TlvUtils.builderTlvList(resp);


            Tlv tlv = tlvBf2eList.get(0);
            List<Tlv> tlvs = TlvUtils.builderTlvList(tlv.getValue());
            Tlv tlv2 = tlvs.get(0);

            // The emptiness test looks at the outer TLV, while the returned bytes come from the
            // inner one parsed above. An empty reply already fails at get(0) and ends in the catch
            // with a null result.
            if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                L.d(TAG, "getChallenge REQUEST FAILED, tlv= " + tlv);
                return null;
            } else {
                L.d(TAG, "getChallenge FOUND: " + tlv.getValue());
                return ByteUtils.hexStringToBytes(tlv2.getValue());
            }
        } catch (Exception e) {
            L.d(TAG, "Exception:" + e.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(e));
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] loadCRL(DataTransmission chatService, String data) {
        L.d(TAG, "loadCRL");
        // A CRL outgrows one APDU, so it goes in STORE DATA blocks of 255 bytes, the last with
        // P1 0x91.
        ArrayList<String> blocks = SmdpLocalCommand.getDataList(SmdpLocalCommand.getCRL(data));
        // Every block but the last is sent with P1 INT_P1_Start and P2 equal to its index, and
        // their replies are not checked; only the final block's status decides the result. With
        // three blocks, P2 runs 0, 1, 2.
        for (int i = 0; i < blocks.size() - 1; i++) {
            execute(chatService, blocks.get(i), ApduHelper.INT_P1_Start, i);
        }
        ResponseAPDU apdu = execute(chatService, blocks.get(blocks.size() - 1), ApduHelper.INT_P1, blocks.size() - 1);
        if (apdu == null) {
            L.d(TAG, "loadCRL(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "loadCRL(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        // Returns getFullResponseBytes of the final reply rather than getDataBytes, as
        // eUICCMemoryReset, setNickname and getRAT also do.
        return apdu.getFullResponseBytes();
    }


    /**
     * Sends the command built by SmdpLocalCommand.getMoReset as a single block and returns the
     * full response bytes after the usual null and SW_OK checks.
     */
    public static byte[] eUICCMemoryReset(DataTransmission chatService) {
        L.d(TAG, "eUICCMemoryReset");
        ResponseAPDU apdu = execute(chatService, SmdpLocalCommand.getMoReset());
        if (apdu == null) {
            L.d(TAG, "eUICCMemoryReset(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "eUICCMemoryReset(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        return apdu.getFullResponseBytes();
    }

    /**
     * Builds the command from iccid and nickname with SmdpLocalCommand.getNickName and sends it as
     * one block. Success returns the full response bytes; failure returns null.
     */
    public static byte[] setNickname(DataTransmission chatService, String iccid, String nickname) {
        L.d(TAG, "setNickname");
        ResponseAPDU apdu = execute(chatService, SmdpLocalCommand.getNickName(iccid, nickname));
        if (apdu == null) {
            L.d(TAG, "setNickname(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "setNickname(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        return apdu.getFullResponseBytes();
    }

    /**
     * Follows the same pattern with SmdpLocalCommand.getCancelSession, but returns only the data
     * bytes of the reply, without the status word part.
     */
    public static byte[] cancelSession(DataTransmission chatService, String data, String reason) {
        L.d(TAG, "cancelSession");
        ResponseAPDU apdu = execute(chatService, SmdpLocalCommand.getCancelSession(data, reason));
        if (apdu == null) {
            L.d(TAG, "cancelSession(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "cancelSession(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        String resp = ByteUtils.bytesToHexString(apdu.getDataBytes());
        L.d(TAG, "cancelSession(): RESPONSE:\n " + resp);
        return apdu.getDataBytes();
    }


    /**
     * Sends ApduHelper.GETRAT; it logs the data part but returns getFullResponseBytes.
     */
    public static byte[] getRAT(DataTransmission chatService) {
        L.d(TAG, "getRAT");
        ResponseAPDU apdu = execute(chatService, ApduHelper.GETRAT);
        if (apdu == null) {
            L.d(TAG, "getRAT(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "getRAT(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        String resp = ByteUtils.bytesToHexString(apdu.getDataBytes());
        L.d(TAG, "getRAT(): RESPONSE:\n " + resp);
        return apdu.getFullResponseBytes();
    }


    /**
     * Sends a caller-built payload as one block and returns the first top-level TLV of the reply.
     * setOriValue attaches the whole data part as hex, so the caller can forward the raw reply as
     * well as read the parsed one.
     */
    public static Tlv AuthricateServer(DataTransmission chatService, String data) {
        L.d(TAG, "AuthricateServer");
        CommandAPDU command = new CommandAPDU(ApduHelper.CLA_PROPRIETARY, ApduHelper.INS, ApduHelper.P1_LAST, ApduHelper.P2, ByteUtils.hexStringToBytes(data));
        ResponseAPDU apdu = execute(chatService, data);
        if (apdu == null) {
            L.d(TAG, "AuthricateServer(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "AuthricateServer(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        String resp = ByteUtils.bytesToHexString(apdu.getDataBytes());
        L.d(TAG, "AuthricateServer(): RESPONSE:\n " + resp);
        try {
            List<Tlv> tlvs = TlvUtils.builderTlvList(resp);
            Tlv tlv = tlvs.get(0);
            tlv.setOriValue(ByteUtils.bytesToHexString(apdu.getDataBytes()));
            if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                L.d(TAG, "AuthricateServer REQUEST FAILED, tlv= " + tlv);
                return null;
            } else {
                L.d(TAG, "AuthricateServer FOUND: " + tlv);
                return tlv;
            }
        } catch (Exception e) {
            // Parsing failures, including an empty reply where get(0) throws, return null after
            // only a stack trace, without the L logs the other methods write.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as AuthricateServer for the payload passed in: one block, SW_OK required, and the
     * first top-level TLV returned with the raw data hex attached through setOriValue.
     */
    public static Tlv prepareDownload(DataTransmission chatService, String data) {
        L.d(TAG, "prepareDownload");
        CommandAPDU command = new CommandAPDU(ApduHelper.CLA_PROPRIETARY, ApduHelper.INS, ApduHelper.P1_LAST, ApduHelper.P2, ByteUtils.hexStringToBytes(data));
        ResponseAPDU apdu = execute(chatService, data);
        if (apdu == null) {
            L.d(TAG, "prepareDownload(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "prepareDownload(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        String resp = ByteUtils.bytesToHexString(apdu.getDataBytes());
        L.d(TAG, "prepareDownload(): RESPONSE:\n " + resp);

        try {
            List<Tlv> tlvs = TlvUtils.builderTlvList(resp);
            Tlv tlv = tlvs.get(0);
            tlv.setOriValue(ByteUtils.bytesToHexString(apdu.getDataBytes()));
            if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                L.d(TAG, "prepareDownload REQUEST FAILED, tlv= " + tlv);
                return null;
            } else {
                L.d(TAG, "prepareDownload FOUND: " + tlv);
                return tlv;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "Exception:" + e.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(e));
        }
        return null;
    }


    /**
     * Sends a fixed hex command and returns the reply's data bytes when the status is SW_OK or
     * SW_refresh. A null from execute makes getStatusWord throw, and the catch turns that into
     * null.
     */
    public static byte[] listNotification(DataTransmission chatService) {

        try {
            L.d(TAG, "listNotification");
            ResponseAPDU resp = execute(chatService, "BF2804810204F0");
            L.d(TAG, "listNotification: resp - " + resp);
            if (resp.getStatusWord() == ApduHelper.SW_OK || resp.getStatusWord() == ApduHelper.SW_refresh) {
                return resp.getDataBytes();
            } else {
                return null;
            }
        } catch (Exception e) {
            L.d(TAG, "Exception:" + e.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as listNotification with a different fixed command, but returns the data as a hex
     * string, the form handleNotificationList expects.
     */
    public static String retrieveNotificationList(DataTransmission chatService) {
        try {
            L.d(TAG, "retrieveNotificationList");
            ResponseAPDU resp = execute(chatService, "BF2B00");
            L.d(TAG, "getNotificationList: resp - " + resp);
            if (resp.getStatusWord() == ApduHelper.SW_OK || resp.getStatusWord() == ApduHelper.SW_refresh) {
                return ByteUtils.bytesToHexString(resp.getDataBytes());
            } else {
                return null;
            }
        } catch (Exception e) {
            L.d(TAG, "Exception:" + e.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Groups the notifications in a hex reply into a map keyed "cmcc", "cucc" and "ctcc". Input
     * that is null or does not begin with BF2B in either case gives null, and so does any
     * exception while parsing.
     */
    public static Map<String, List<Notification>> handleNotificationList(String ntlist) {
        try {
            if (ntlist != null && ntlist.toUpperCase().startsWith("BF2B")) {
                Map<String, List<Notification>> map = new HashMap<String, List<Notification>>();
                List<Notification> cmccNt = new ArrayList<>();
                List<Notification> cuccNt = new ArrayList<>();
                List<Notification> ctccNt = new ArrayList<>();
                // The three lists are put into the map before they are filled, so adding to
                // cmccNt, cuccNt and ctccNt below fills the map's entries by reference. An empty
                // or valueless reply therefore returns the map with three empty lists.
                map.put("cmcc", cmccNt);
                map.put("cucc", cuccNt);
                map.put("ctcc", ctccNt);

                L.d(ntlist.length() + ":ntlist.length");
                List<Tlv> tlvList = TlvUtils.builderTlvList(ntlist);
                L.d(tlvList.size() + ":tlvList:" + tlvList.toString());
                if (tlvList.size() == 0) {
                    L.d("tlvList.size() == 0");
                    return map;

                }
                String value = tlvList.get(0).getValue();
                if (value == null || value.equals("")) {
                    L.d("value == null || value.equals(\"\")");
                    return map;
                }
                // Two more levels are unwrapped: the outer value is parsed, then the value of its
                // first TLV is parsed again. Each TLV at that depth is handed to NotificatioUtils
                // as one notification.
                tlvList = TlvUtils.builderTlvList(value);
                tlvList = TlvUtils.builderTlvList(tlvList.get(0).getValue());
                L.d(tlvList.size() + "----" + tlvList.toString());
                for (Tlv tlv : tlvList) {
                    // sort notifications by operator
                    Notification notification = NotificatioUtils.getNotification(tlv);
                    // Entries NotificatioUtils cannot convert are skipped rather than failing the
                    // whole list. A notification whose operator matches none of the three keys is
                    // dropped too.
                    if (notification == null) {
                        L.d("notification == null");

                        continue;
                    }
                    if (notification.getOperator().equals("cmcc")) {
                        L.d("equals(cmcc)");
                        cmccNt.add(notification);
                    }
                    if (notification.getOperator().equals("ctcc")) {
                        L.d("equals(ctcc)");
                        ctccNt.add(notification);
                    }
                    if (notification.getOperator().equals("cucc")) {
                        L.d("equals(cucc)");
                        cuccNt.add(notification);
                    }
                }
                return map;
            } else {
                L.d("ntlist == null");

                return null;
            }
        } catch (Exception e) {
            L.d("Exception:");
            L.d("handleNotificationList:" + e.getMessage());
            L.d("handleNotificationList:" + L.getExceptionDetail(e));
            return null;
        }
    }

    /**
     * Sends the caller's payload and, unlike most single-block calls, also accepts SW_refresh.
     * Returns the first top-level TLV with the raw data hex attached, or null.
     */
    public static Tlv removeNotificationFromList(DataTransmission chatService, String data) {
        CommandAPDU command = new CommandAPDU(ApduHelper.CLA_PROPRIETARY, ApduHelper.INS, ApduHelper.P1_LAST, ApduHelper.P2, ByteUtils.hexStringToBytes(data));
        ResponseAPDU apdu = execute(chatService, data);
        if (apdu == null) {
            L.d(TAG, "removeNotificationFromList(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK && apdu.getStatusWord() != ApduHelper.SW_refresh) {
            L.d(TAG, "removeNotificationFromList(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        String resp = ByteUtils.bytesToHexString(apdu.getDataBytes());
        L.d(TAG, "removeNotificationFromList(): RESPONSE:\n " + resp);
        try {
            List<Tlv> tlvs = TlvUtils.builderTlvList(resp);
            Tlv tlv = tlvs.get(0);
            tlv.setOriValue(ByteUtils.bytesToHexString(apdu.getDataBytes()));

            if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                L.d(TAG, "removeNotificationFromList REQUEST FAILED, tlv= " + tlv);
                return null;
            } else {
                L.d(TAG, "removeNotificationFromList FOUND: " + tlv);
                return tlv;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends one segment with the given P1 and P2 and reduces the reply to a Tlv. Null means the
     * transmit failed. A Tlv with reCode 5 means the status is neither SW_OK nor starts with 91.
     * Otherwise the Tlv carries the data bytes in oriBytes and the ResponseAPDU's respStr in
     * oriValue, unparsed.
     */
    private static Tlv bpp(DataTransmission chatService, String data, int p1, int p2) {
        L.d("BPP", "bpp: " + data);
        ResponseAPDU apdu = execute(chatService, data, p1, p2);
        if (apdu == null) {
            L.d(TAG, "bppList(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK && !ByteUtils.bytesToHexString(apdu.getStatusWordBytes()).startsWith("91")) {
            Tlv tlv = new Tlv();
            tlv.setReCode(5);
            L.d(TAG, "bppList(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return tlv;
        }
        try {
            Tlv tlv = new Tlv();
            tlv.setOriBytes(apdu.getDataBytes());
            tlv.setOriValue(apdu.respStr);
            return tlv;
        } catch (Exception e) {
            L.d(TAG, "bppList(): " + e.getMessage());
            L.d(TAG, "bppList(): " + L.getExceptionDetail(e));
            e.printStackTrace();
            return new Tlv();
        }
    }

    /**
     * Sends a pre-split list in order. P1 is INT_P1_Start for every segment but the last, which
     * gets INT_P1, and P2 is the first byte of ByteUtils.getLc(i) decoded from hex. Failures of
     * earlier segments do not stop the loop; only the last segment's Tlv is returned, and an empty
     * list returns null.
     */
    public static Tlv bppList(DataTransmission chatService, ArrayList<String> list, boolean isReplayBpp) {
        int p1 = ApduHelper.INT_P1_Start;
        Tlv tlv = null;
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                p1 = ApduHelper.INT_P1;
            }
            tlv = bpp(chatService, list.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i))[0]);
        }
        if (tlv != null && tlv.getOriBytes() != null) {
            L.d(TAG, "T-RESP: " + ByteUtils.bytesToHexString(tlv.getOriBytes()));
        }

        return tlv;

    }


    /**
     * Works like bppList but returns null at once when a segment's transmit fails; a Tlv with
     * reCode 5 does not stop it.
     */
    public static Tlv bppListBpp(DataTransmission chatService, ArrayList<String> list, boolean isReplayBpp) {
        Tlv tlv = null;
        int p1 = ApduHelper.INT_P1_Start;
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                p1 = ApduHelper.INT_P1;
            }
            // In replay mode, both the first and last segments get INT_P1, and P2 numbering
            // restarts after the first segment by using i - 1. With four segments, normal mode
            // sends INT_P1_Start three times then INT_P1, with P2 from getLc(0) to getLc(3).
            // Replay mode sends INT_P1, INT_P1_Start, INT_P1_Start, INT_P1 with P2 from getLc(0),
            // getLc(0), getLc(1), getLc(2).
            if (isReplayBpp) {
                if (i == 0 || i == list.size() - 1) {
                    p1 = ApduHelper.INT_P1;
                } else {
                    p1 = ApduHelper.INT_P1_Start;
                }
            }
            if (isReplayBpp && i > 0) {
                tlv = bpp(chatService, list.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i - 1))[0]);

            } else {
                tlv = bpp(chatService, list.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i))[0]);
            }
            if (tlv == null) {
                return null;
            }
        }
        if (tlv != null && tlv.getOriBytes() != null) {
            L.d(TAG, "T-RESP: " + ByteUtils.bytesToHexString(tlv.getOriBytes()));
        }

        return tlv;

    }

    /**
     * Uses the same segment scheme as bppListBpp, with INT_P1_NEW_S for non-final and INT_P1_NEW
     * for final segments, but the loop does not stop on a null result. The last segment's Tlv is
     * returned.
     */
    public static Tlv bppListBppPPK(DataTransmission chatService, ArrayList<String> list, boolean isReplayBpp) {
        Tlv tlv = null;
        int p1 = ApduHelper.INT_P1_NEW_S;
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                p1 = ApduHelper.INT_P1_NEW;
            }
            if (isReplayBpp) {
                if (i == 0 || i == list.size() - 1) {
                    p1 = ApduHelper.INT_P1_NEW;
                } else {
                    p1 = ApduHelper.INT_P1_NEW_S;
                }
            }
            if (isReplayBpp && i > 0) {
                tlv = bpp(chatService, list.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i - 1))[0]);
            } else {
                tlv = bpp(chatService, list.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i))[0]);
            }
        }

        return tlv;

    }

    /**
     * Sends a sequence of payloads: the first as a one-item list, each later one cut by
     * ByteUtils.getDivLines into 510-hex-character (255-byte) segments. The first gets atOnce as
     * its replay flag and later ones get !atOnce. A one-item list gets INT_P1 and P2 from getLc(0)
     * in both modes, so atOnce does not change how the first payload is sent. Only the last
     * payload's final Tlv is returned, and a null from an earlier payload does not stop the loop.
     */
    public static Tlv bppListBpp(DataTransmission chatService, ArrayList<String> apdulist, boolean atOnce, boolean isReplayBpp) {
        Tlv tlv = null;
        for (int i = 0; i < apdulist.size(); i++) {
            ArrayList<String> list = new ArrayList<String>();
            String apdu = apdulist.get(i);
            if (i == 0) {
                list.add(apdu);
                tlv = bppListBpp(chatService, list, atOnce);
            } else {
                list.addAll(ByteUtils.getDivLines(apdu, 2 * 255));
                tlv = bppListBpp(chatService, list, !atOnce);
            }
        }
        return tlv;

    }

    /**
     * Sends ApduHelper.GETADDRESS and unwraps two TLV levels as getEID does.
     */
    public static String getEuiccConfiguredAddresses(DataTransmission chatService) {
        L.d(TAG, "getEuiccConfiguredAddresses");
        CommandAPDU command = new CommandAPDU(ApduHelper.CLA_PROPRIETARY, ApduHelper.INS, ApduHelper.P1_LAST, ApduHelper.P2, ByteUtils.hexStringToBytes(ApduHelper.GETADDRESS));
        ResponseAPDU apdu = execute(chatService, ApduHelper.GETADDRESS);
        if (apdu == null) {
            L.d(TAG, "getEuiccConfiguredAddresses(): FAILED TO EXECUTE COMMAND");
            return null;
        }
        if (apdu.getStatusWord() != ApduHelper.SW_OK) {
            L.d(TAG, "getEuiccConfiguredAddresses(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        }
        String resp = ByteUtils.bytesToHexString(apdu.getDataBytes());
        L.d(TAG, "getEuiccConfiguredAddresses(): RESPONSE:\n " + resp);
        try {

            List<Tlv> tlvBf3cs = TlvUtils.builderTlvList(resp);

            List<Tlv> tlvs = TlvUtils.builderTlvList(tlvBf3cs.get(0).getValue());
            Tlv tlv2 = tlvs.get(0);

            // Only the first inner TLV is examined. Tag 80 or 81 has its value decoded from hex as
            // UTF text and returned, so when both are present whichever comes first wins; any
            // other first tag returns null.
            if (tlv2.getTag().equals("80") || tlv2.getTag().equals("81")) {
                return ByteUtils.hexToUTF(tlv2.getValue());
            } else {
                L.d(TAG, "getEuiccConfiguredAddresses(): RESPONSE: default dp address not configured \n ");
                return null;
            }
        } catch (Exception e) {
            L.d(TAG, "Exception:" + e.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(e));
            e.printStackTrace();
        }
        return null;
    }


}
