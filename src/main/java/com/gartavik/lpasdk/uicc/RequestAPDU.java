/*
 * Mutable holder for an APDU header kept as five int fields plus a hex data string, which toApdu
 * joins into one hex command string.
 */
package com.gartavik.lpasdk.uicc;

public class RequestAPDU {

    private int cla;
    private int ins;
    private int p1;
    private int p2;
    private int p3;
    private String data;

    public int getCla() {
        return cla;
    }

    public void setCla(int cla) {
        this.cla = cla;
    }

    public int getIns() {
        return ins;
    }

    public void setIns(int ins) {
        this.ins = ins;
    }

    public int getP1() {
        return p1;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public int getP2() {
        return p2;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public int getP3() {
        return p3;
    }

    public void setP3(int p3) {
        this.p3 = p3;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "cla:" + cla + ",ins:" + ins + ",p1:" + p1 + ",p2:" + p2 + ",p3:"
                + p3 + ",data:" + data;
    }

    /**
     * Each header field becomes at least two lowercase hex digits and data is appended unchanged.
     * For example, cla 0x80, ins 0xE2, p1 0x91, p2 0 and p3 6 give 80e2910006 before the data; a
     * value over 0xFF prints more digits.
     */
    public String toApdu() {
        return String.format("%02x", cla)
                + String.format("%02x", ins)
                + String.format("%02x", p1)
                + String.format("%02x", p2)
                + String.format("%02x", p3)
                + data;
    }


}
