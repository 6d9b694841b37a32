/*
 * Turns notification records read through ES10LocalTe into Notification objects, caches the list
 * and reports each one to its server. getNotification walks the record's TLV tags to get an
 * operator label, sequence number and FQDN; getFQDN repeats the FQDN lookup on a stored record.
 * getNotificationList keeps the map as JSON in shared settings under "notifications" and reads it
 * back unless reload is set. sendNotification posts a record's bytes to its FQDN over the JSON or
 * ASN.1 client picked by OMAPIAssistant.transType.
 */
package com.gartavik.lpasdk.utils;

import android.content.Context;
import android.util.Log;

import com.gartavik.lpasdk.channel.DataTransmission;
import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.model.Notification;
import com.gartavik.lpasdk.net.NetConn;
import com.gartavik.lpasdk.net.NetConnAsn1;
import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.tlv.TlvUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NotificatioUtils {

    private static String TAG = "NotificatioUtils";

    /**
     * Codes from ICCID characters 4 and 5; a code here, or in none of the three sets, is labelled
     * "cmcc".
     */
    private static HashSet<String> cmcc = new HashSet<String>() {{
        add("00");
        add("20");
        add("70");
        add("80");
    }};

    private static HashSet<String> cucc = new HashSet<String>() {{
        add("10");
        add("60");
        add("90");
    }};

    private static HashSet<String> ctcc = new HashSet<String>() {{
        add("30");
        add("11");
    }};


    /**
     * Returns null if any tag is missing or a step throws; the stored record is the whole input
     * rebuilt from its own tag and value, not just the inner BF2F.
     */
    public static Notification getNotification(Tlv tlv) {

        try {

            String value = tlv.getValue();

            /*查看 BF37*/
            if (tlv.getTag().toUpperCase().equals("BF37")) {
                // In a BF37 wrapper, BF2F is looked up inside the BF27 value.
                Tlv newTlv = TlvUtils.getTlv("BF27", value);
                if (newTlv == null) {
                    return null;
                }
                value = newTlv.getValue();
            }

            Tlv _2FTlv = TlvUtils.getTlv("BF2F", value);

            if (_2FTlv == null) {
                return null;
            }

            L.d("BF2F :" + _2FTlv.toString());


            value = _2FTlv.getValue();

            Tlv _80Tlv = TlvUtils.getTlv("80", value);

            if (_80Tlv == null) {
                return null;
            }

            L.d("80 :" + _80Tlv.toString());

            String sequenceNum = _80Tlv.getValue();

            /*根据5A判断 运营商*/
            Tlv _5ATlv = TlvUtils.getTlv("5A", value);

            if (_5ATlv == null) {
                return null;
            }

            L.d("5A :" + _5ATlv.toString());

            String iccid = _5ATlv.getValue();

            // For an ICCID of "1234105678", substring(4, 6) is "10", which is in cucc; an ICCID
            // under 6 characters throws and null is returned.
            String operator = iccid.substring(4, 6);
            L.d(iccid + "operator :" + operator);


            Tlv _0CTlv = TlvUtils.getTlv("0C", value);

            L.d("0C :" + _0CTlv.toString());

            if (_0CTlv == null) {
                return null;
            }

            L.d("0C :" + _0CTlv.toString());


            // The hex FQDN is decoded with the platform default charset; an empty one stays "" so
            // sendNotification later skips the upload.
            String FQDN = _0CTlv.getValue();

            L.d("FQDN :" + FQDN);

            /*如果FQDN是空的 说明不需要回复消息*/
            if (!FQDN.equals("")) {
                /*解析字节流 ACSII*/
                FQDN = new String(ByteUtils.hexStringToBytes(FQDN));
                L.d("FQDN :" + FQDN);

            }


            if (cmcc.contains(operator)) {
                operator = "cmcc";
            } else if (cucc.contains(operator)) {
                operator = "cucc";
            } else if (ctcc.contains(operator)) {
                operator = "ctcc";
            } else {
                operator = "cmcc";
            }

            return new Notification(operator, TlvUtils.buildTlv(tlv.getTag(), tlv.getValue()), sequenceNum, FQDN);
        } catch (Exception e) {
            L.d("Exception:");
            L.d("Exception:" + L.getExceptionDetail(e));
        }

        return null;
    }

    /**
     * Matches BF37 by hex prefix and searches 0C in the same value as BF2F, not inside the BF2F
     * value; BF2F only has to exist. Gives "" for an empty FQDN, null on a missing tag or
     * exception.
     */
    public static String getFQDN(Notification che) {


        try {
            String notification = che.getNotificationValue();
            String value = notification;
            TlvUtils.builderTlvList(notification);
            Tlv _2FTlv = null;

            /*判断是否以 BF37开头*/
            if (value.toUpperCase().startsWith("BF37")) {

                Tlv newTlv = TlvUtils.getTlv("BF27", value);
                if (newTlv == null) {
                    return null;
                }
                value = newTlv.getValue();
            }

            _2FTlv = TlvUtils.getTlv("BF2F", value);

            if (_2FTlv == null) {
                return null;
            }

            Tlv _0CTlv = TlvUtils.getTlv("0C", value);

            if (_0CTlv == null) {
                return null;
            }

            String fqdnHex = _0CTlv.getValue();

            if (fqdnHex.equals("")) {
                return "";
            }

            return new String(ByteUtils.hexStringToBytes(fqdnHex));

        } catch (
                Exception e) {
            Log.e(TAG, "getFQDN: " + e.getCause());
        }


        return null;
    }

    /**
     * 获取通知列表，未要求重新读取时优先使用缓存
     *
     * @param chatService
     * @return
     */
    public static Map<String, List<Notification>> getNotificationList(Context context, DataTransmission chatService, boolean reload) {

        try {
            Map<String, List<Notification>> map = null;
            String notificationListString = null;
            // A reload overwrites the cache; a null map leaves the old cache in place.
            if (reload) {
                notificationListString = ES10LocalTe.retrieveNotificationList(chatService);
                map = ES10LocalTe.handleNotificationList(notificationListString);
                if (map != null) {
                    ShareUtils.setParam(context, "notifications", new Gson().toJson(map));
                }
            } else {
                String jsonString = (String) ShareUtils.getParam(context, "notifications", "");
                // An empty cache falls through to ES10LocalTe, so the first call without reload
                // fills it.
                if (jsonString != null && !jsonString.equals("")) {
                    // TypeToken keeps the generic Map<String, List<Notification>> type so Gson
                    // rebuilds Notification objects instead of plain maps.
                    Type type = new TypeToken<Map<String, List<Notification>>>() {
                    }.getType();

                    Gson gson = new Gson();
                    map = gson.fromJson(jsonString, type);
                } else {
                    notificationListString = ES10LocalTe.retrieveNotificationList(chatService);
                    map = ES10LocalTe.handleNotificationList(notificationListString);
                    if (map != null) {
                        Gson gson = new Gson();
                        ShareUtils.setParam(context, "notifications", gson.toJson(map));
                    }
                }
            }

            return map;
        } catch (Exception e) {
            // Clearing the cache on any failure, such as unparseable cached JSON, makes the next
            // non-reload call fetch fresh data.
            ShareUtils.setParam(context, "notifications", "");
            Log.e(TAG, "getNotificationList: " + e.getCause());
            e.printStackTrace();
        }
        return null;
    }


    /*将状态上报给服务器*/
    public static boolean sendNotification(Notification che, int base64Type) {

        try {

            String notification = null;
            String fqdn = che.getFQDN();
            L.d("****************FQDN:" + fqdn);


            // An empty FQDN counts as success with no network call; a null FQDN throws and gives
            // false.
            if (fqdn.equals("")) {
                return true;
            }

            notification = che.getNotificationValue();

            // Any transType other than "json" uses the ASN.1 client; both clients get the hex
            // record converted to raw bytes.
            if (OMAPIAssistant.transType.equals("json")) {
                return NetConn.getInstance().handleNotification(ByteUtils.hexStringToBytes(notification), fqdn, base64Type);
            } else {
                return NetConnAsn1.getInstance().handleNotification(ByteUtils.hexStringToBytes(notification), fqdn, base64Type);
            }


        } catch (Exception e) {
            Log.e(TAG, "sendNotification: " + e.getCause());
            e.printStackTrace();
        }
        return false;
    }
}
