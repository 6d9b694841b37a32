package com.gartavik.stubs;

import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;

import com.gartavik.lpasdk.uicc.ApduHelper;
import com.gartavik.lpasdk.utils.ByteUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the modem's logical channel (Robolectric leaves it unshadowed): the ISD-R channel
 * that Assistant opens reaches the same EuiccCard as OMAPI. Subscriptions and carrier privileges
 * stay with Robolectric's own shadows. Use with @Config(shadows = ShadowEuiccTelephonyManager.class).
 */
@Implements(TelephonyManager.class)
public class ShadowEuiccTelephonyManager extends ShadowTelephonyManager {
    public static EuiccCard card;
    private static final int CHANNEL = 1;

    @Implementation
    protected IccOpenLogicalChannelResponse iccOpenLogicalChannel(String aid) {
        if (card != null && aid.equalsIgnoreCase(ByteUtils.bytesToHexString(ApduHelper.ISD_R_AID))) {
            return new IccOpenLogicalChannelResponse(CHANNEL, IccOpenLogicalChannelResponse.STATUS_NO_ERROR, new byte[]{(byte) 0x90, 0});
        }
        return new IccOpenLogicalChannelResponse(IccOpenLogicalChannelResponse.INVALID_CHANNEL,
                IccOpenLogicalChannelResponse.STATUS_NO_SUCH_ELEMENT, null);
    }

    @Implementation
    protected String iccTransmitApduLogicalChannel(int channel, int cla, int instruction, int p1, int p2, int p3, String data) {
        if (channel != CHANNEL || card == null) {
            return null;
        }
        return card.process(String.format("%02X%02X%02X%02X%02X", cla, instruction, p1, p2, p3) + data);
    }

    @Implementation
    protected boolean iccCloseLogicalChannel(int channel) {
        return channel == CHANNEL;
    }
}
