package com.gartavik.stubs;

import static com.gartavik.stubs.Der.child;
import static com.gartavik.stubs.Der.children;
import static com.gartavik.stubs.Der.tlv;

import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the SM-DP+ and SM-DS (servers that can't be had): HTTPS on the loopback address at
 * a port chosen at start, with ES9+ JSON under /gsma/rsp2/es9plus/ and the ASN.1 binding at
 * /gsma/rsp2/asn1. Its certificate is made the JVM's default trust store, as a device trusts its
 * SM-DP+. It hands out the profiles it holds by matching ID, keeps sessions by
 * transactionId, and records the notifications and cancellations it receives. An empty matching ID
 * is a discovery: authenticateClient answers with event entries for the matching IDs still pending.
 * No real PKI: signatures and certificates are placeholders with the right tags.
 */
public class RspServer extends Dispatcher {
    private static class Session {
        String euiccChallenge;
        String ciPKId;
        String serverChallenge;
        String metadata;
        String matchingId;
    }

    private static final String TRUST_STORE_PASSWORD = "stand-in";
    /** One certificate for every server here, for the loopback address. */
    private static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .addSubjectAlternativeName(InetAddress.getLoopbackAddress().getHostAddress()).build();
    /** A trust store (PKCS12) that holds CERTIFICATE alone. */
    private static final File TRUST_STORE = trustStore();

    private final MockWebServer server = new MockWebServer();
    /** matching ID -> profile metadata (BF25) hex. */
    private final Map<String, String> profiles = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<String> notifications = Collections.synchronizedList(new ArrayList<>());
    private final List<String> cancelled = Collections.synchronizedList(new ArrayList<>());
    private String address;

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // The device's part: its default trust store holds this server's certificate.
        System.setProperty("javax.net.ssl.trustStore", TRUST_STORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HandshakeCertificates tls = new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build();
        server.useHttps(tls.sslSocketFactory(), false);
        server.setDispatcher(this);
        server.start(loopback, 0);
        address = loopback.getHostAddress() + ":" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** host:port, as an activation code or the eUICC names the server. */
    public String getAddress() {
        return address;
    }

    /** A profile to hand out for this matching ID (pending until downloaded). */
    public void addProfile(String matchingId, String iccid, String name) {
        profiles.put(matchingId, tlv("BF25", tlv("5A", iccid), tlv("91", ByteUtils.stringToAscii("YB")), tlv("92", ByteUtils.stringToAscii(name))));
    }

    public List<String> getPendingMatchingIds() {
        synchronized (profiles) {
            return new ArrayList<>(profiles.keySet());
        }
    }

    /** The notifications received (hex), in order. */
    public List<String> getNotifications() {
        return new ArrayList<>(notifications);
    }

    /** The transaction IDs of the cancelled sessions. */
    public List<String> getCancelled() {
        return new ArrayList<>(cancelled);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        try {
            if (path.equals("/gsma/rsp2/asn1")) {
                return asn1(ByteUtils.bytesToHexString(request.getBody().readByteArray()));
            }
            String function = path.substring(path.lastIndexOf('/') + 1);
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            try {
                return json(function, body);
            } catch (RuntimeException e) {
                // Any failure gives status Failed with no statusCodeData, whereas an SM-DP+
                // reports subject and reason codes that say what went wrong.
                return status(new JsonObject(), "Failed");
            }
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
    }

    private MockResponse json(String function, JsonObject body) {
        JsonObject reply = new JsonObject();
        switch (function) {
            case "initiateAuthentication": {
                String tid = begin(hex(body, "euiccChallenge"), hex(body, "euiccInfo1"));
                Session s = sessions.get(tid);
                reply.addProperty("transactionId", tid);
                reply.addProperty("serverSigned1", b64(serverSigned1(tid, s)));
                reply.addProperty("serverSignature1", b64(Der.signature()));
                reply.addProperty("euiccCiPKIdToBeUsed", b64(tlv("04", s.ciPKId)));
                reply.addProperty("serverCertificate", b64(Der.certificate("SM-DP+ " + address)));
                break;
            }
            case "authenticateClient": {
                String tid = body.get("transactionId").getAsString();
                Session s = authenticate(tid, hex(body, "authenticateServerResponse"));
                if (s.matchingId.isEmpty()) {
                    JsonArray entries = new JsonArray();
                    for (String matchingId : getPendingMatchingIds()) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("eventId", matchingId);
                        entry.addProperty("rspServerAddress", address);
                        entries.add(entry);
                    }
                    reply.add("eventEntries", entries);
                } else {
                    reply.addProperty("transactionId", tid);
                    reply.addProperty("profileMetadata", b64(s.metadata));
                    reply.addProperty("smdpSigned2", b64(smdpSigned2(tid)));
                    reply.addProperty("smdpSignature2", b64(Der.signature()));
                    reply.addProperty("smdpCertificate", b64(Der.certificate("SM-DP+ " + address)));
                }
                break;
            }
            case "getBoundProfilePackage": {
                String tid = body.get("transactionId").getAsString();
                reply.addProperty("transactionId", tid);
                reply.addProperty("boundProfilePackage", b64(boundProfilePackage(tid, hex(body, "prepareDownloadResponse"))));
                break;
            }
            case "handleNotification":
                notifications.add(hex(body, "pendingNotification"));
                return new MockResponse().setResponseCode(204);
            case "cancelSession":
                cancel(body.get("transactionId").getAsString());
                break;
            default:
                return new MockResponse().setResponseCode(404);
        }
        return status(reply, "Executed-Success");
    }

    private static MockResponse status(JsonObject reply, String status) {
        JsonObject execution = new JsonObject();
        execution.addProperty("status", status);
        JsonObject header = new JsonObject();
        header.add("functionExecutionStatus", execution);
        reply.add("header", header);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString());
    }

    /** The ASN.1 binding: A2 { BF39 | BF3B | BF3A | BF3D }, or BF41 for cancelSession. */
    private MockResponse asn1(String body) {
        Tlv outer = children(body).get(0);
        if (outer.getTag().equals("BF41")) {
            cancel(child(outer.getValue(), "80"));
            return new MockResponse().setResponseCode(204);
        }
        Tlv request = children(outer.getValue()).get(0);
        String value = request.getValue();
        String reply;
        switch (request.getTag()) {
            case "BF39": {
                String tid = begin(child(value, "81"), tlv("BF20", child(value, "BF20")));
                Session s = sessions.get(tid);
                reply = tlv("A0", tlv("80", tid), serverSigned1(tid, s), Der.signature(),
                        tlv("04", s.ciPKId), Der.certificate("SM-DP+ " + address));
                break;
            }
            case "BF3B": {
                String tid = child(value, "80");
                Session s = authenticate(tid, tlv("BF38", child(value, "BF38")));
                reply = tlv("A0", tlv("80", tid), s.metadata, smdpSigned2(tid), Der.signature(),
                        Der.certificate("SM-DP+ " + address));
                break;
            }
            case "BF3A": {
                String tid = child(value, "80");
                reply = tlv("A0", tlv("80", tid), boundProfilePackage(tid, tlv("BF21", child(value, "BF21"))));
                break;
            }
            case "BF3D":
                notifications.add(child(value, "A0"));
                return new MockResponse().setResponseCode(204);
            default:
                return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/x-gsma-rsp-asn1")
                .setBody(new okio.Buffer().write(ByteUtils.hexStringToBytes(tlv("A2", tlv(request.getTag(), reply)))));
    }

    /** A session for this challenge, signing with the first CI key the eUICC's euiccInfo1 lists. */
    private String begin(String euiccChallenge, String euiccInfo1) {
        Session s = new Session();
        s.euiccChallenge = euiccChallenge;
        s.ciPKId = child(child(children(euiccInfo1).get(0).getValue(), "A9"), "04");
        s.serverChallenge = Der.random(16);
        String tid = Der.random(16);
        sessions.put(tid, s);
        return tid;
    }

    private String serverSigned1(String tid, Session s) {
        return tlv("30", tlv("80", tid), tlv("81", s.euiccChallenge), tlv("83", ByteUtils.stringToAscii(address)), tlv("84", s.serverChallenge));
    }

    /** Checks euiccSigned1 against the session and reads the matching ID from its ctxParams1. */
    private Session authenticate(String tid, String authenticateServerResponse) {
        // Only the transaction ID and server challenge are compared; euiccSignature1 and the eUICC
        // and EUM certificates are not verified as an SM-DP+ verifies them.
        Session s = session(tid);
        String ok = child(children(authenticateServerResponse).get(0).getValue(), "A0");
        if (ok == null) {
            throw new IllegalStateException("authenticateServer failed on the eUICC");
        }
        String euiccSigned1 = children(ok).get(0).getValue();
        if (!tid.equals(child(euiccSigned1, "80")) || !s.serverChallenge.equals(child(euiccSigned1, "84"))) {
            throw new IllegalStateException("euiccSigned1 does not match the session");
        }
        String matchingId = child(child(euiccSigned1, "A0"), "80");
        s.matchingId = matchingId == null ? "" : ByteUtils.hexToUTF(matchingId);
        if (!s.matchingId.isEmpty()) {
            s.metadata = profiles.get(s.matchingId);
            if (s.metadata == null) {
                throw new IllegalStateException("no profile for matching ID " + s.matchingId);
            }
        }
        return s;
    }

    private static String smdpSigned2(String tid) {
        // ccRequiredFlag is always false here, so a confirmation code is never asked for, whereas
        // an SM-DP+ sets it when the download needs one.
        return tlv("30", tlv("80", tid), tlv("01", "00"));
    }

    /** BF36 around the session's BF25, after the eUICC's prepareDownload answer is checked. */
    private String boundProfilePackage(String tid, String prepareDownloadResponse) {
        Session s = session(tid);
        String euiccSigned2 = children(child(children(prepareDownloadResponse).get(0).getValue(), "A0")).get(0).getValue();
        if (!tid.equals(child(euiccSigned2, "80")) || s.metadata == null) {
            throw new IllegalStateException("prepareDownload does not match the session");
        }
        profiles.remove(s.matchingId);
        // The key and protected parts are random bytes, not material derived from or ciphered with
        // session keys agreed with the eUICC's one-time key.
        String initialise = tlv("BF23", tlv("82", "01"), tlv("80", tid), tlv("5F49", "04" + Der.random(64)), Der.signature());
        return tlv("BF36", initialise, tlv("A0", tlv("87", Der.random(16))), tlv("A1", s.metadata),
                tlv("A3", tlv("86", Der.random(300)), tlv("86", Der.random(32))));
    }

    private void cancel(String tid) {
        // No session needs to exist and no signed cancel response is checked: any transaction ID
        // is dropped and recorded, whereas an SM-DP+ verifies the eUICC's signature first.
        sessions.remove(tid);
        cancelled.add(tid);
    }

    private Session session(String tid) {
        Session s = sessions.get(tid);
        if (s == null) {
            throw new IllegalStateException("unknown transaction " + tid);
        }
        return s;
    }

    private static File trustStore() {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("rsp", CERTIFICATE.certificate());
            File file = File.createTempFile("rsp-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, TRUST_STORE_PASSWORD.toCharArray());
            }
            return file;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(JsonObject body, String name) {
        return ByteUtils.bytesToHexString(Base64.getMimeDecoder().decode(body.get(name).getAsString()));
    }

    private static String b64(String hex) {
        return Base64.getEncoder().encodeToString(ByteUtils.hexStringToBytes(hex));
    }
}
