/*
 * Declares the library's checked exception types as static nested classes of one holder class.
 * Each only extends Exception, with no fields and only the default constructor, so it carries no
 * message or cause; callers can tell failures apart only by which type is thrown and caught.
 */
package com.gartavik.lpasdk.utils;

public class MyException {
    public static class NetException extends Exception {
    }

    public static class InstallException extends Exception {
    }

    public static class FileException extends Exception {
    }

    public static class SDNoExistsException extends Exception {
    }

    public static class TimeOutException extends Exception {
    }

    public static class GetBoundProfilePackageException extends Exception {
    }

    public static class BppException extends Exception {

    }

    public static class PrepareDownloadException extends Exception {

    }

    public static class AuthricateClientException extends Exception {

    }

    public static class AuthricateResultException extends Exception {

    }

    public static class AuthricateServerException extends Exception {

    }

    public static class EUICCInfo1Exception extends Exception {

    }
    public static class ChallengeNullException extends Exception {

    }

    public static class JsonException extends Exception {

    }
}
