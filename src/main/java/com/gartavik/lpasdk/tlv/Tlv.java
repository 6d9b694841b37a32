/*
 * Record of one tag-length-value held as hex text, plus fields for a command's whole raw reply and
 * its result code. Tag, length and value have no setters, so only the three-argument constructor
 * sets them. The raw-reply fields are filled through setters afterwards.
 */
package com.gartavik.lpasdk.tlv;

/**
 * One TLV as hex text; oriValue, oriBytes and reCode carry a command's whole reply.
 */
public class Tlv {
    private String tag;
    private int length;
    private String value;
    private String oriValue;
    private byte[] oriBytes;
    private int reCode;

    /**
     * Leaves tag and value null and length 0; only the setter fields can be filled later.
     */
    public Tlv() {
    }

    public Tlv(String tag, int length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    public String getValue() {
        return value;
    }

    public void setOriValue(String oriValue) {
        this.oriValue = oriValue;
    }

    public byte[] getOriBytes() {
        return oriBytes;
    }

    public void setOriBytes(byte[] oriBytes) {
        this.oriBytes = oriBytes;
    }

    public int getReCode() {
        return reCode;
    }

    public void setReCode(int reCode) {
        this.reCode = reCode;
    }

    @Override
    public String toString() {
        // Leaves out oriValue and oriBytes, so two replies that differ only in raw bytes print the
        // same.
        return "Tlv{tag='" + tag + "', length=" + length + ", value='" + value + "', reCode=" + reCode + "}";
    }
}
