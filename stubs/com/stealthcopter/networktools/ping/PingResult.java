/* Replacement for AndroidNetworkTools' ping, which no registry here serves: it really checks each address with InetAddress.isReachable. */
package com.stealthcopter.networktools.ping;

public class PingResult {
    public final boolean isReachable;
    private final float timeTaken;

    public PingResult(boolean isReachable, float timeTaken) {
        this.isReachable = isReachable;
        this.timeTaken = timeTaken;
    }

    public float getTimeTaken() {
        return timeTaken;
    }
}
