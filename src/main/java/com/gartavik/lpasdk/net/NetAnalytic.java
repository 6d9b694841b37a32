/*
 * Turns a server response string into a Netable, either by Gson JSON mapping or by walking nested
 * TLVs chosen by a type code. Both paths, and jsonString, first pass the string through
 * responseFilter. responseFilter treats empty text and a few fixed status words as a failed
 * network call, and the callers then raise TimeOutException. After that check the TLV path reads
 * fields by position, so it depends on the response having the expected layout. The instance holds
 * only a log tag.
 */
package com.gartavik.lpasdk.net;

import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.tlv.TlvUtils;
import com.gartavik.lpasdk.utils.L;
import com.gartavik.lpasdk.utils.MyException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NetAnalytic {
    /**
     * Log tag passed to L.d by responseFilter.
     */
    private String TAG = "NetAnalytic";


    /**
     * HTTP手机卡标签数据解析为JAVA对象
     */
    public Netable jsonObj(String content) throws MyException.TimeOutException, MyException.JsonException {
        // A rejected response becomes TimeOutException before any parsing is attempted.
        if (!responseFilter(content)) {
            throw new MyException.TimeOutException();
        }

        // The anonymous TypeToken subclass captures Netable as a Type for Gson; for a non-generic
        // class this is equivalent to passing Netable.class.
        Type mType = new TypeToken<Netable>() {
        }.getType();
        Gson gson = new Gson();
        Netable mNetable = null;
        try {
            mNetable = gson.fromJson(content, mType);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MyException.JsonException();
        }
        return mNetable;
    }



    public Netable asn1Obj(String content,String type) throws MyException.TimeOutException, Exception {

        // The result object is created before filtering; its setters are called only for the BF39,
        // BF3B and BF3A types.
        Netable mNetable = new Netable();

        if (!responseFilter(content)) {
            throw new MyException.TimeOutException();
        }

        List<Tlv> fields = new ArrayList<>();


        try {

            switch (type){
                case "BF39":
                    // The four parses each descend one layer, always into the first TLV's value
                    // and ignoring its siblings; the last list holds the response fields.
                    List<Tlv> tlvs = TlvUtils.builderTlvList(content);
                    List<Tlv> tlvs1 = TlvUtils.builderTlvList(tlvs.get(0).getValue());
                    List<Tlv> tlvs2 = TlvUtils.builderTlvList(tlvs1.get(0).getValue());
                    List<Tlv> tlvs3 = TlvUtils.builderTlvList(tlvs2.get(0).getValue());

                    fields = tlvs3;
                    // Fields are taken by position 0 to 4, and each is passed back through
                    // TlvUtils.buildTlv with its tag and value before being stored; fewer than
                    // five fields throws IndexOutOfBoundsException, which the catch below turns
                    // into a plain Exception.
                    mNetable.setTransactionId(TlvUtils.buildTlv(fields.get(0).getTag(),fields.get(0).getValue()));
                    mNetable.setServerSigned1(TlvUtils.buildTlv(fields.get(1).getTag(),fields.get(1).getValue()));
                    mNetable.setServerSignature1(TlvUtils.buildTlv(fields.get(2).getTag(),fields.get(2).getValue()));
                    mNetable.setEuiccCiPKIdToBeUsed(TlvUtils.buildTlv(fields.get(3).getTag(),fields.get(3).getValue()));
                    mNetable.setServerCertificate(TlvUtils.buildTlv(fields.get(4).getTag(),fields.get(4).getValue()));
                    break;

                case "BF3B":
                    List<Tlv> tlvs_SG = TlvUtils.builderTlvList(content);
                    List<Tlv> tlvs1_SG = TlvUtils.builderTlvList(tlvs_SG.get(0).getValue());
                    List<Tlv> tlvs2_SG = TlvUtils.builderTlvList(tlvs1_SG.get(0).getValue());
                    List<Tlv> tlvs3_SG = TlvUtils.builderTlvList(tlvs2_SG.get(0).getValue());
                    fields = tlvs3_SG;
                    // Same four-level descent and positional mapping as BF39, applied to the five
                    // fields of this response kind.
                    mNetable.setTransactionId(TlvUtils.buildTlv(fields.get(0).getTag(),fields.get(0).getValue()));
                    mNetable.setProfileMetadata(TlvUtils.buildTlv(fields.get(1).getTag(),fields.get(1).getValue()));
                    mNetable.setSmdpSigned2(TlvUtils.buildTlv(fields.get(2).getTag(),fields.get(2).getValue()));
                    mNetable.setSmdpSignature2(TlvUtils.buildTlv(fields.get(3).getTag(),fields.get(3).getValue()));
                    mNetable.setSmdpCertificate(TlvUtils.buildTlv(fields.get(4).getTag(),fields.get(4).getValue()));
                    break;

                case "BF3A":
                    List<Tlv> tlvs_GBP = TlvUtils.builderTlvList(content);
                    List<Tlv> tlvs1_GBP = TlvUtils.builderTlvList(tlvs_GBP.get(0).getValue());
                    List<Tlv> tlvs2_GBP = TlvUtils.builderTlvList(tlvs1_GBP.get(0).getValue());
                    List<Tlv> tlvs3_GBP = TlvUtils.builderTlvList(tlvs2_GBP.get(0).getValue());
                    fields = tlvs3_GBP;
                    // Only positions 0 and 1 are read here, so two fields are enough for this
                    // type.
                    mNetable.setTransactionId(TlvUtils.buildTlv(fields.get(0).getTag(),fields.get(0).getValue()));
                    mNetable.setBoundProfilePackage(TlvUtils.buildTlv(fields.get(1).getTag(),fields.get(1).getValue()));
                    break;

                // These labels include a leading apostrophe; like any unmatched type, they leave
                // the Netable with no fields set.
                case "'BF41":
                    break;
                case "'BF3D":
                    break;
                case "'BF4C":
                    break;
                case "'BF46":
                    break;
                case "'BF61":
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
            // The rethrown Exception carries no message or cause; the details appear only in the
            // printed stack trace.
            throw new Exception();
        }

        return mNetable;
    }


    /**
     * 判断网络情况
     */
    public boolean responseFilter(String content){
        // Returns true unless the text is empty or, ignoring case, equals one of four status
        // words; null content throws NullPointerException at equals.
        boolean flag = true;
        if(content.equals("")){
            flag = false;
        }else  if (content.toLowerCase().equals("netwrong")) {
            L.d(TAG,"网络异常:yzsd-netwrong");
            flag = false;
        }else if (content.toLowerCase().equals("netmissing")) {
            L.d(TAG,"网络异常:yzsd-netmissing");
            flag = false;
        }else  if (content.toLowerCase().equals("requestfailed")) {
            L.d(TAG,"网络异常:requestfailed");
            flag = false;
        }else if (content.toLowerCase().equals("no")) {
            L.d(TAG,"网络异常:"+"no");
            flag = false;
        }
        // The outcome is logged on every call, whether or not a status word matched.
        L.d(TAG,"解析后网络情况:"+flag);
        return flag;
    }

    /**
     * Applies only the response check, throwing TimeOutException for a rejected string and
     * otherwise leaving the content unused.
     */
    public void jsonString(String content) throws MyException.TimeOutException {
        if (!responseFilter(content)) {
            throw new MyException.TimeOutException();
        }
    }

}
