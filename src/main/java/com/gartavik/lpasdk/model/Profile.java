/*
 * Mutable bean for one profile: ICCID, AID, nickname, profile name and an int state meant to match
 * the ENABLED or DISABLED codes, with toString listing every instance field.
 */
package com.gartavik.lpasdk.model;

public class Profile {
    /**
     * These codes are public, non-final statics with setters, so changing one changes it for all
     * instances at once, while states stored earlier keep their old numbers.
     */
    public static int ENABLED = 1;
    public static int DISABLED = 0;
    private String ICCID;
    private String AID;
    private String nickName;

    private String profileName;

    /**
     * Defaults to 0, which equals DISABLED unless that code has been changed.
     */
    private int state;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public static int getENABLED() {
        return ENABLED;
    }

    public static void setENABLED(int ENABLED) {
        Profile.ENABLED = ENABLED;
    }

    public static int getDISABLED() {
        return DISABLED;
    }

    public static void setDISABLED(int DISABLED) {
        Profile.DISABLED = DISABLED;
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getICCID() {
        return ICCID;
    }

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "ICCID='" + ICCID + '\'' +
                ", AID='" + AID + '\'' +
                ", nickName='" + nickName + '\'' +
                ", profileName='" + profileName + '\'' +
                ", state=" + state +
                '}';
    }
}
