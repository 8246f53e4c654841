/* Stand-in for the OpenVPN library, which no registry here serves: no tunnel is built, its states are reported. */
package de.blinkt.openvpn;

import android.content.Context;

import de.blinkt.openvpn.core.OpenVPNService;

public class OpenVpnApi {

    /**
     * Reports WAIT, AUTH, then CONNECTED a second apart for a config with a remote line, and
     * DISCONNECTED for one without.
     */
    public static void startVpn(Context context, String inlineConfig, String sCountry, String userName, String pw) {
        boolean hasRemote = false;
        for (String line : inlineConfig.split("\n")) {
            hasRemote |= line.trim().startsWith("remote ");
        }
        if (hasRemote) {
            OpenVPNService.report(context, "WAIT", "AUTH", "CONNECTED");
        } else {
            OpenVPNService.report(context, "DISCONNECTED");
        }
    }
}
