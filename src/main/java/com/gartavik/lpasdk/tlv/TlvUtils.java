/*
 * Builds and parses BER-TLV data held as hex strings, two characters per byte. buildTlv puts a tag
 * and an encoded length in front of a value. builderTlvList and builderTlvMap walk a string from
 * its start, using getTag and getLengthAndPosition to read each header before cutting out the
 * value. getTlv and getValue then search the resulting flat list. Nested TLVs are not parsed and
 * stay inside their parent's value string.
 */
package com.gartavik.lpasdk.tlv;

import com.gartavik.lpasdk.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TlvUtils {
    /**
     * Length is counted in bytes (half the hex length) and padded to an even number of digits;
     * above 0x7F it takes the 81 long form, and above 0xFF the 82 form. Example: 300 hex chars is
     * 150 bytes, 0x96, giving 8196; 600 chars is 300 bytes, 012c, giving 82012c.
     */
    public static String buildTlv(String tag, String value) {
        int temp = value.length() / 2;
        String result = Integer.toHexString(temp);
        if (result.length()%2 != 0){
            result = "0"+result;
        }
        if (temp > 0XFF){
            result = "82"+result;
        } else if (temp > 0X7F){
            result = "81"+result;
        }
        return tag + result + value;
    }

    /**
     * Case-insensitive search for the first top-level TLV with this tag; returns null for empty
     * input, no match, or any parse exception.
     */
    public static Tlv getTlv(String tag, String tagStr) {
        try{
            List<Tlv> tlvs = builderTlvList(tagStr);
            if (tlvs.size() == 0){
                return null;
            }
            for (Tlv tlv : tlvs) {
                if (tlv.getTag().toUpperCase().equals(tag.toUpperCase())){
                    return tlv;
                }
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public static List<Tlv> builderTlvList(String hexString) {
        List<Tlv> tlvs = new ArrayList<>();
        //当前的截取位置
        int position = 0;
        //逐个解析直到字符串结尾
        while (position != hexString.length()) {
            String _hexTag = getTag(hexString, position);
            position += _hexTag.length();
            L.d(position + ":position:" + _hexTag);
            //获取Length的位置和数据
            LPositon l_position = getLengthAndPosition(hexString, position);
            //获取Value的长度
            int _vl = l_position.get_vL();
            L.d(_vl + ":_vl");
            position = l_position.get_position();
            L.d(position + ":position");

            L.d((_vl * 2 + position) + ":endIndex");
            L.d(hexString.length() + ":hexString.length");

            // Clamping to the string end stops a truncated last value from throwing. The shortened
            // value is kept, its Tlv still reports the declared length, and position then equals
            // the string length, so the loop ends.
            int minIndex = Math.min(_vl * 2 + position, hexString.length());
            L.d(minIndex + ":minIndex");

            String _value = hexString.substring(position, minIndex);
            position += _value.length();
            tlvs.add(new Tlv(_hexTag, _vl, _value));
        }
        return tlvs;
    }

    /**
     * Same walk as builderTlvList, but keyed by the tag text as written, so a repeated tag keeps
     * only its last value. A value running past the end throws here instead of being clamped.
     */
    public static Map<String, Tlv> builderTlvMap(String hexString) {
        Map<String, Tlv> tlvs = new HashMap<String, Tlv>();
        //当前的截取位置
        int position = 0;
        //逐个解析直到字符串结尾
        while (position != hexString.length()) {
            //获取Tag
            String _hexTag = getTag(hexString, position);
            position += _hexTag.length();
            //获取v的长度和截取的位置
            LPositon l_position = getLengthAndPosition(hexString, position);
            //获取v的长度
            int _vl = l_position.get_vL();
            //获取值的位置
            position = l_position.get_position();
            //获取v的值
            String _value = hexString.substring(position, _vl * 2 + position);
            //重置截取的位置
            position += _value.length();
            //保存数据
            tlvs.put(_hexTag, new Tlv(_hexTag, _vl, _value));
        }
        return tlvs;
    }

    //获取对应的L,在报文中的字节长度,和截取的位置
    private static LPositon getLengthAndPosition(String hexString, int position) {
        //Length的第一个字节
        int _v_len = Integer.parseInt(hexString.substring(position, position + 2), 16);
        //Value的起始位置
        int _L_V_Len;
        //L的Value
        String _V_Value;
        //最高位为0则为短格式,否则为长格式
        if (((_v_len >>> 7) & 1) == 0) {
            // Short form: the byte itself is the length, e.g. 0A means 10 bytes, and the value
            // starts right after it.
            _L_V_Len = position + 2;
            _V_Value = hexString.substring(position, _L_V_Len);
        } else {
            // Long form: the low 7 bits count the length bytes that follow, e.g. 82 012C reads two
            // bytes giving 300, and the value starts after those six hex chars.
            _v_len = _v_len & 0x7F;
            position = position + 2;
            _L_V_Len = _v_len * 2;
            _V_Value = hexString.substring(position, position + _L_V_Len);
            _L_V_Len = position + _L_V_Len;
        }
        return new LPositon(Integer.parseInt(_V_Value, 16), _L_V_Len);
    }

    //获取Tag
    private static String getTag(String hexString, int position) {
        int flag = Integer.parseInt(hexString.substring(position, position + 2), 16);
        // All five low bits set marks a two-byte tag, so BF gives BF3E, while 5A (low bits 0x1A)
        // stays one byte; only one following byte is ever taken.
        if ((flag & 0x1f) == 0x1f) {
            return hexString.substring(position, position + 4);
        } else {
            return hexString.substring(position, position + 2);
        }
    }


    /**
     * Exact, case-sensitive tag match; returns the first matching value, or an empty string when
     * the list is null, empty, or has no match.
     */
    public static String getValue(List<Tlv> tlvs, String tagValue) {
        String value = "";
        if (tlvs == null || tlvs.size() <= 0) {
            return value;
        }
        for (int i = 0; i < tlvs.size(); i++) {
            if (tagValue.equals(tlvs.get(i).getTag())) {
                value = tlvs.get(i).getValue();
                break;
            }
        }
        return value;
    }
}
