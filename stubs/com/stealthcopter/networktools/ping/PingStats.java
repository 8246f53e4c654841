/* Replacement for AndroidNetworkTools' ping, which no registry here serves: it really checks each address with InetAddress.isReachable. */
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;
import java.util.List;

/**
 * The replies of one ping run: reachable when any reply came, the average over the replies.
 */
public class PingStats {
    private final InetAddress address;
    private final long replies;
    private final float averageTimeTaken;

    public PingStats(InetAddress address, List<PingResult> results) {
        this.address = address;
        float total = 0;
        long count = 0;
        for (PingResult result : results) {
            if (result.isReachable) {
                total += result.getTimeTaken();
                count++;
            }
        }
        this.replies = count;
        this.averageTimeTaken = count == 0 ? 0 : total / count;
    }

    public boolean isReachable() {
        return replies > 0;
    }

    public float getAverageTimeTaken() {
        return averageTimeTaken;
    }

    public InetAddress getAddress() {
        return address;
    }
}
