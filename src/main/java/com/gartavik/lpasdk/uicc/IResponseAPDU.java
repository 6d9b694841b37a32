/*
 * Read access to a card response's data bytes and status word.
 */
package com.gartavik.lpasdk.uicc;

public interface IResponseAPDU {
    int getStatusWord();

    byte[] getStatusWordBytes();

    byte[] getDataBytes();

    boolean hasData();

    byte[] getFullResponseBytes();
}
