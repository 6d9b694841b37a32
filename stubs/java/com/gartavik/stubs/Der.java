package com.gartavik.stubs;

import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.tlv.TlvUtils;
import com.gartavik.lpasdk.utils.ByteUtils;

import java.security.SecureRandom;
import java.util.List;

/**
 * TLV helpers shared by the stand-ins (stubs/): hex text in, hex text out, over the SDK's TlvUtils.
 */
final class Der {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Der() {
    }

    static String tlv(String tag, String... parts) {
        return TlvUtils.buildTlv(tag, String.join("", parts)).toUpperCase();
    }

    static List<Tlv> children(String hex) {
        return TlvUtils.builderTlvList(hex);
    }

    /** The value of the first child with this tag, or null. */
    static String child(String hex, String tag) {
        Tlv tlv = TlvUtils.getTlv(tag, hex);
        return tlv == null ? null : tlv.getValue();
    }

    static String random(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return ByteUtils.bytesToHexString(data);
    }

    /** A placeholder signature: the right tag, no real PKI. */
    static String signature() {
        return tlv("5F37", random(64));
    }

    /** A placeholder certificate: a SEQUENCE holding only its subject's name. */
    static String certificate(String subject) {
        return tlv("30", tlv("0C", ByteUtils.stringToAscii(subject)));
    }
}
