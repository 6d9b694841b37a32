package com.gartavik.lpasdk.utils;

public class FileUtils {

    public static String getExceptionDetail(Throwable e) {
        return L.getExceptionDetail(e);
    }
}
