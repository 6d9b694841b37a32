/*
 * Declares an empty decoder class with no members or behavior.
 */
package com.gartavik.lpasdk.net;

public class ASN1DerDecoder {

}
