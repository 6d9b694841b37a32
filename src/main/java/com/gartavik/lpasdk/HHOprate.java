/*
 * Loads the native lpasdk library when the class loads and exposes its checkEid function.
 */
package com.gartavik.lpasdk;

public class HHOprate {
    static {
        System.loadLibrary("lpasdk");
    }
    public static native int checkEid(String eid);
}
