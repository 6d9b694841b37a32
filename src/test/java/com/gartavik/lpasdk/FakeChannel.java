/*
 * Implements DataTransmission by recording every request and then answering it in this order: the
 * next scripted reply, then a 6A88 refusal when the data begins with refused, then the EuiccCard's
 * process applied to the full APDU text.
 */
package com.gartavik.lpasdk;

import com.gartavik.lpasdk.channel.DataTransmission;
import com.gartavik.lpasdk.uicc.RequestAPDU;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.stubs.EuiccCard;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A channel for the SDK's rule tests: scripted replies first ("" is no reply), then the eUICC
 * stand-in, except commands starting with refused, which get 6A88.
 */
public class FakeChannel implements DataTransmission {
    public final Deque<String> replies = new ArrayDeque<>();
    public final List<RequestAPDU> requests = new ArrayList<>();
    public EuiccCard card;
    public String refused;

    @Override
    public byte[] transmit(RequestAPDU request) {
        requests.add(request);
        String reply;
        if (!replies.isEmpty()) {
            // poll takes the oldest entry, so replies are used in the order they were added.
            reply = replies.poll();
        } else if (refused != null && request.getData().startsWith(refused)) {
            reply = "6A88";
        } else {
            // Reached only when no scripted reply is left and the command is not refused, so card
            // must be set by then.
            reply = card.process(request.toApdu());
        }
        // An empty reply becomes null, which ES10LocalTe.execute treats as no reply and sends
        // again.
        return reply.isEmpty() ? null : ByteUtils.hexStringToBytes(reply);
    }

    @Override
    public int getConnectionState() {
        return 0;
    }

    @Override
    public byte[] transmit(RequestAPDU request, int type) {
        // The type argument is ignored, so both transmit forms behave alike.
        return transmit(request);
    }

    @Override
    public int getSubscriptionId(int slotId) {
        return 0;
    }
}
