package com.gartavik.stubs;

import static com.gartavik.stubs.Der.child;
import static com.gartavik.stubs.Der.children;
import static com.gartavik.stubs.Der.tlv;

import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.uicc.ApduHelper;
import com.gartavik.lpasdk.utils.ByteUtils;

import org.robolectric.shadows.ShadowSecureElementService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the eUICC (a device): the ISD-R on reader "SIM1", answering the ES10 commands the
 * SDK sends from state it keeps (EID, profiles, notifications, configured addresses, the download
 * session). STORE DATA blocks (P1 0x11 ... 0x91) are joined before a command is handled, and a
 * segmented bound profile package (BF36) is gathered until it is whole. No real PKI: signatures
 * and certificates are placeholders with the right tags. Installed by the host with
 * ShadowSecureElementService.addMockApplet; ShadowEuiccTelephonyManager reaches it too.
 */
public class EuiccCard extends ShadowSecureElementService.MockApplet {
    private static final String OK = "9000";
    private static final String CI_PKID = "F54172BDF98A95D65CBEB88A38A1C11D800A85C3";
    /** Notification operations (BIT STRING with one bit set): install, enable, disable, delete. */
    public static final String INSTALL = "0780", ENABLE = "0640", DISABLE = "0520", DELETE = "0410";

    /** One profile on the card; the ICCID as the card stores it (nibble-swapped BCD hex). */
    public static class Profile {
        public final String iccid;
        public final String aid;
        public final String name;
        public String nickname = "";
        public boolean enabled;

        Profile(String iccid, String aid, String name, boolean enabled) {
            this.iccid = iccid;
            this.aid = aid;
            this.name = name;
            this.enabled = enabled;
        }
    }

    private final String eid;
    private final List<Profile> profiles = new ArrayList<>();
    private final Map<Integer, String> notifications = new LinkedHashMap<>();
    private String defaultDpAddress;
    private final String rootDsAddress;
    private int nextSequence = 1;
    private final StringBuilder chain = new StringBuilder();
    private StringBuilder boundProfilePackage;
    private String challenge;
    private String transactionId;
    private String serverAddress;

    public EuiccCard(String eid, String defaultDpAddress, String rootDsAddress) {
        super("SIM1", ApduHelper.ISD_R_AID);
        this.eid = eid;
        this.defaultDpAddress = defaultDpAddress;
        this.rootDsAddress = rootDsAddress;
    }

    public synchronized void addProfile(String iccid, String name, boolean enabled) {
        profiles.add(new Profile(iccid, "A0000005591010FFFFFFFF89000010" + String.format("%02X", profiles.size()), name, enabled));
    }

    public synchronized List<Profile> getProfiles() {
        return new ArrayList<>(profiles);
    }

    /** The pending notifications, each as the card would hand it out. */
    public synchronized List<String> getNotifications() {
        return new ArrayList<>(notifications.values());
    }

    /** Queues a notification for an operation (INSTALL/ENABLE/DISABLE/DELETE bits) on a profile. */
    public synchronized void queueNotification(String operation, String iccid, String address) {
        int sequence = nextSequence++;
        notifications.put(sequence, tlv("30", metadata(sequence, operation, iccid, address), Der.signature()));
    }

    @Override
    public byte[] processRequestApdu(byte[] apdu) {
        return ByteUtils.hexStringToBytes(process(ByteUtils.bytesToHexString(apdu)));
    }

    /** One command APDU as hex (CLA INS P1 P2 Lc data) to its response as hex, status included. */
    public synchronized String process(String apdu) {
        apdu = apdu.toUpperCase();
        int ins = Integer.parseInt(apdu.substring(2, 4), 16);
        int p1 = Integer.parseInt(apdu.substring(4, 6), 16);
        if (ins != 0xE2) {
            return "6D00";
        }
        String data = apdu.substring(10);
        if (boundProfilePackage != null || data.startsWith("BF36")) {
            return packageSegment(data);
        }
        chain.append(data);
        if (p1 == 0x11) {
            return OK;
        }
        String command = chain.toString();
        chain.setLength(0);
        try {
            return handle(command) + OK;
        } catch (RuntimeException e) {
            return "6A80";
        }
    }

    private String handle(String command) {
        Tlv tlv = children(command).get(0);
        String value = tlv.getValue();
        switch (tlv.getTag()) {
            case "BF3E":
                return tlv("BF3E", tlv("5A", eid));
            case "BF2D":
                return profileList();
            case "BF31":
                return tlv("BF31", tlv("80", enable(child(value, "A0"))));
            case "BF32":
                return tlv("BF32", tlv("80", disable(child(value, "A0"))));
            case "BF33":
                return tlv("BF33", tlv("80", delete(value)));
            case "BF2E":
                challenge = Der.random(16);
                return tlv("BF2E", tlv("80", challenge));
            case "BF20":
                return euiccInfo1();
            case "BF38":
                return authenticateServer(value);
            case "BF21":
                return prepareDownload(value);
            case "BF28":
                StringBuilder list = new StringBuilder();
                // Any search criteria in the request are ignored and every pending notification is
                // listed, whereas a real eUICC lists only those for the requested operation.
                for (String notification : notifications.values()) {
                    list.append(metadataOf(notification));
                }
                return tlv("BF28", tlv("A0", list.toString()));
            case "BF2B":
                // A sequence number or operation given in the request is ignored, so all pending
                // notifications come back, unlike a real eUICC, which returns only the ones asked
                // for.
                return tlv("BF2B", tlv("A0", String.join("", notifications.values())));
            case "BF30":
                int sequence = Integer.parseInt(child(value, "80"), 16);
                return tlv("BF30", tlv("80", notifications.remove(sequence) != null ? "00" : "01"));
            case "BF3C":
                return tlv("BF3C", defaultDpAddress == null ? "" : tlv("80", ByteUtils.stringToAscii(defaultDpAddress)),
                        tlv("81", ByteUtils.stringToAscii(rootDsAddress)));
            case "BF34":
                return tlv("BF34", tlv("80", memoryReset(child(value, "82"))));
            case "BF29":
                return tlv("BF29", tlv("80", nickname(child(value, "5A"), child(value, "90"))));
            case "BF35":
                // The CRL must at least be a DER SEQUENCE; no signature is checked.
                return child(value, "A0").startsWith("30") ? tlv("BF35", tlv("A0", "")) : tlv("BF35", tlv("81", "01"));
            // Always answers with an empty rules authorisation table, whereas a real eUICC returns
            // the RAT it stores.
            case "BF43":
                return tlv("BF43", tlv("A0", ""));
            case "BF41":
                return cancelSession(child(value, "80"), child(value, "81"));
            default:
                throw new IllegalArgumentException("unknown command " + tlv.getTag());
        }
    }

    private String profileList() {
        StringBuilder list = new StringBuilder();
        for (Profile p : profiles) {
            list.append(tlv("E3", tlv("5A", p.iccid), tlv("4F", p.aid), tlv("9F70", p.enabled ? "01" : "00"),
                    tlv("90", ByteUtils.stringToAscii(p.nickname)), tlv("92", ByteUtils.stringToAscii(p.name))));
        }
        return tlv("BF2D", tlv("A0", list.toString()));
    }

    private Profile find(String identifier) {
        String tag = identifier.substring(0, 2);
        String id = identifier.substring(4);
        for (Profile p : profiles) {
            if (("5A".equals(tag) && p.iccid.equals(id)) || ("4F".equals(tag) && p.aid.equals(id))) {
                return p;
            }
        }
        return null;
    }

    private String enable(String identifier) {
        Profile target = find(identifier);
        if (target == null) {
            return "01";
        }
        if (target.enabled) {
            return "02";
        }
        for (Profile p : profiles) {
            if (p.enabled) {
                p.enabled = false;
                queueNotification(DISABLE, p.iccid, notificationAddress());
            }
        }
        target.enabled = true;
        queueNotification(ENABLE, target.iccid, notificationAddress());
        return "00";
    }

    private String disable(String identifier) {
        Profile target = find(identifier);
        if (target == null) {
            return "01";
        }
        if (!target.enabled) {
            return "02";
        }
        target.enabled = false;
        queueNotification(DISABLE, target.iccid, notificationAddress());
        return "00";
    }

    private String delete(String identifier) {
        Profile target = find(identifier);
        if (target == null) {
            return "01";
        }
        if (target.enabled) {
            return "02";
        }
        profiles.remove(target);
        queueNotification(DELETE, target.iccid, notificationAddress());
        return "00";
    }

    /** Notifications go to the card's default SM-DP+ (the server that installed the profile). */
    private String notificationAddress() {
        return defaultDpAddress == null ? rootDsAddress : defaultDpAddress;
    }

    private String memoryReset(String options) {
        int bits = Integer.parseInt(options.substring(2, 4), 16);
        boolean done = false;
        if ((bits & 0x80) != 0 && !profiles.isEmpty()) {
            profiles.clear();
            done = true;
        }
        if ((bits & 0x20) != 0 && defaultDpAddress != null) {
            defaultDpAddress = null;
            done = true;
        }
        return done ? "00" : "01";
    }

    private String nickname(String iccid, String nickname) {
        Profile p = find("5A0A" + iccid);
        if (p == null) {
            return "01";
        }
        p.nickname = ByteUtils.hexToUTF(nickname);
        return "00";
    }

    private String euiccInfo1() {
        return tlv("BF20", tlv("82", "020300"), tlv("A9", tlv("04", CI_PKID)), tlv("AA", tlv("04", CI_PKID)));
    }

    /** BF38: the server must have signed this card's latest challenge. */
    private String authenticateServer(String value) {
        // Only the echoed challenge is compared here, whereas a real eUICC also verifies
        // serverSignature1 and the server's certificate chain before it signs.
        List<Tlv> parts = children(value);
        String serverSigned1 = parts.get(0).getValue();
        String tid = child(serverSigned1, "80");
        if (challenge == null || !challenge.equals(child(serverSigned1, "81"))) {
            return tlv("BF38", tlv("A1", tlv("80", tid), tlv("02", "06")));
        }
        challenge = null;
        transactionId = tid;
        serverAddress = ByteUtils.hexToUTF(child(serverSigned1, "83"));
        String ctxParams1 = Der.tlv(parts.get(4).getTag(), parts.get(4).getValue());
        String euiccSigned1 = tlv("30", tlv("80", tid), tlv("83", child(serverSigned1, "83")),
                tlv("84", child(serverSigned1, "84")), tlv("BF22", tlv("81", "020300")), ctxParams1);
        return tlv("BF38", tlv("A0", euiccSigned1, Der.signature(), Der.certificate("eUICC " + eid),
                Der.certificate("EUM")));
    }

    /** BF21: only for the session authenticateServer opened. */
    private String prepareDownload(String value) {
        // Only the transaction ID is compared: smdpSignature2 is not verified, and the one-time
        // public key is random bytes after 04 rather than a generated key pair.
        List<Tlv> parts = children(value);
        String tid = child(parts.get(0).getValue(), "80");
        if (!tid.equals(transactionId)) {
            return tlv("BF21", tlv("A1", tlv("80", tid), tlv("02", "05")));
        }
        String hashCc = child(value, "04");
        String euiccSigned2 = tlv("30", tlv("80", tid), tlv("5F49", "04" + Der.random(64)),
                hashCc == null ? "" : tlv("04", hashCc));
        return tlv("BF21", tlv("A0", euiccSigned2, Der.signature()));
    }

    /** Gathers BF36 segments; 9000 until the package is whole, then the installation result. */
    private String packageSegment(String data) {
        if (boundProfilePackage == null) {
            boundProfilePackage = new StringBuilder();
        }
        boundProfilePackage.append(data);
        // The TLV parser cuts a value short at the end of the data: a short value means more to come.
        Tlv bpp = children(boundProfilePackage.toString()).get(0);
        if (bpp.getValue().length() < bpp.getLength() * 2) {
            return OK;
        }
        boundProfilePackage = null;
        try {
            return install(bpp.getValue()) + OK;
        } catch (RuntimeException e) {
            return "6A80";
        }
    }

    private String install(String bpp) {
        String tid = child(child(bpp, "BF23"), "80");
        String metadata = child(child(bpp, "A1"), "BF25");
        String iccid = child(metadata, "5A");
        String result;
        // The protected parts under A3 are only checked for presence, whereas a real eUICC
        // deciphers them and installs the profile elements they carry.
        if (!tid.equals(transactionId) || find("5A0A" + iccid) != null || child(bpp, "A3") == null) {
            // installFailedDueToIccidAlreadyExistsOnEuicc, or a package for another session.
            result = tlv("A1", tlv("80", "07"), tlv("81", "01"));
        } else {
            addProfile(iccid, ByteUtils.hexToUTF(child(metadata, "92")), false);
            result = tlv("A0", tlv("4F", profiles.get(profiles.size() - 1).aid));
        }
        int sequence = nextSequence++;
        String notification = tlv("BF37", tlv("BF27", tlv("80", tid),
                metadata(sequence, INSTALL, iccid, serverAddress), tlv("06", "2B0601040182B94F"), tlv("A2", result)),
                Der.signature());
        notifications.put(sequence, notification);
        transactionId = null;
        return notification;
    }

    private String cancelSession(String tid, String reason) {
        if (transactionId == null || !transactionId.equals(tid)) {
            return tlv("BF41", tlv("81", "05"));
        }
        transactionId = null;
        String signed = tlv("30", tlv("80", tid), tlv("06", "2B0601040182B94F"), tlv("81", reason));
        return tlv("BF41", tlv("A0", signed, Der.signature()));
    }

    private static String metadata(int sequence, String operation, String iccid, String address) {
        return tlv("BF2F", tlv("80", String.format("%02X", sequence)), tlv("81", operation),
                tlv("0C", ByteUtils.stringToAscii(address)), tlv("5A", iccid));
    }

    private static String metadataOf(String notification) {
        String body = notification.startsWith("BF37") ? child(children(notification).get(0).getValue(), "BF27")
                : children(notification).get(0).getValue();
        return tlv("BF2F", child(body, "BF2F"));
    }
}
