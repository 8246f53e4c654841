/* Stand-in for the OpenVPN library, which no registry here serves: no tunnel is built, its states are reported. */
package de.blinkt.openvpn.core;

public class OpenVPNThread {

    /**
     * Ends the tunnel: DISCONNECTED is reported when one was started.
     */
    public void stop() {
        OpenVPNService.stopTunnel();
    }
}
