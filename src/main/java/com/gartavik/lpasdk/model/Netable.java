/*
 * Plain data holder for one ES9+ server reply: a header, a list of event entries, and eleven
 * String fields, each with a getter and a setter. Nothing here checks or converts the values. A
 * field missing from a reply keeps its initial value: null for the Strings and the header, and an
 * empty list for eventEntries. Callers read the fields through the getters after the reply has
 * been filled.
 */
package com.gartavik.lpasdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An ES9+ reply. Gson fills it from JSON by these field names; NetAnalytic fills it from ASN.1.
 */
public class Netable {
    /**
     * Has a getter but no setter, so it stays null unless the field is written directly, as Gson
     * does by reflection.
     */
    private Header header;
    /**
     * Like every String field below, defaults to null, so a reply that lacks the field makes its
     * getter return null rather than an empty string.
     */
    private String transactionId;
    private String serverSigned1;
    private String serverSignature1;
    private String euiccCiPKIdToBeUsed;
    private String serverCertificate;
    private String profileMetadata;
    private String smdpSigned2;
    private String smdpSignature2;
    private String smdpCertificate;
    private String boundProfilePackage;
    /**
     * Set at declaration, so an instance built without any reply also returns a list. The getter
     * returns this same list object, so anything a caller adds to it changes this reply.
     */
    private List<EventEntries> eventEntries = new ArrayList<>();

    public Header getHeader() {
        return header;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getServerSigned1() {
        return serverSigned1;
    }

    public void setServerSigned1(String serverSigned1) {
        this.serverSigned1 = serverSigned1;
    }

    public String getServerSignature1() {
        return serverSignature1;
    }

    public void setServerSignature1(String serverSignature1) {
        this.serverSignature1 = serverSignature1;
    }

    public String getEuiccCiPKIdToBeUsed() {
        return euiccCiPKIdToBeUsed;
    }

    public void setEuiccCiPKIdToBeUsed(String euiccCiPKIdToBeUsed) {
        this.euiccCiPKIdToBeUsed = euiccCiPKIdToBeUsed;
    }

    public String getServerCertificate() {
        return serverCertificate;
    }

    public void setServerCertificate(String serverCertificate) {
        this.serverCertificate = serverCertificate;
    }

    public String getProfileMetadata() {
        return profileMetadata;
    }

    public void setProfileMetadata(String profileMetadata) {
        this.profileMetadata = profileMetadata;
    }

    public String getSmdpSigned2() {
        return smdpSigned2;
    }

    public void setSmdpSigned2(String smdpSigned2) {
        this.smdpSigned2 = smdpSigned2;
    }

    public String getSmdpSignature2() {
        return smdpSignature2;
    }

    public void setSmdpSignature2(String smdpSignature2) {
        this.smdpSignature2 = smdpSignature2;
    }

    public String getSmdpCertificate() {
        return smdpCertificate;
    }

    public void setSmdpCertificate(String smdpCertificate) {
        this.smdpCertificate = smdpCertificate;
    }

    public String getBoundProfilePackage() {
        return boundProfilePackage;
    }

    public void setBoundProfilePackage(String boundProfilePackage) {
        this.boundProfilePackage = boundProfilePackage;
    }

    /**
     * Never null: Gson keeps the empty list when a reply has no eventEntries.
     */
    public List<EventEntries> getEventEntries() {
        return eventEntries;
    }
}
