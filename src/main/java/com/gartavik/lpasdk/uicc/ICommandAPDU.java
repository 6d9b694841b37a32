/*
 * Read access to a command APDU's header, Lc, data, Le and ISO 7816 case; the variable fields may
 * throw when they are absent or malformed.
 */
package com.gartavik.lpasdk.uicc;

public interface ICommandAPDU {
    enum APDUCase {
        CASE1(), CASE2(), CASE3(), CASE4();
    }

    byte getCLA();

    byte getINS();

    byte getP1();

    byte getP2();

    byte getLc() throws InvalidApduFormatException;

    byte[] getData() throws InvalidApduFormatException;

    byte getLe() throws InvalidApduFormatException;

    APDUCase getCase() throws InvalidApduFormatException;

    byte[] getBytes() throws InvalidApduFormatException;
}
