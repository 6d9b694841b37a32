package com.gartavik.lpasdk.tlv;

/**
 * A TLV length (in bytes) and the hex position where its value starts.
 */
public class LPositon {
    private final int _vL;
    private final int _position;

    public LPositon(int vL, int position) {
        this._vL = vL;
        this._position = position;
    }

    public int get_vL() {
        return _vL;
    }

    public int get_position() {
        return _position;
    }
}
