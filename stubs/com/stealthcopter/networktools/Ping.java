/* Replacement for AndroidNetworkTools' ping, which no registry here serves: it really checks each address with InetAddress.isReachable. */
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class Ping {
    private final String address;
    private int timeOutMillis = 1000;
    private int times = 1;

    private Ping(String address) {
        this.address = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    /**
     * Times the checks on a background thread, by the wall clock (a host's fake clock would give
     * every line 0), reports each, then the stats. An address that does not resolve, or a failing
     * check, goes to onError.
     */
    public Ping doPing(PingListener listener) {
        new Thread(() -> {
            try {
                InetAddress inetAddress = InetAddress.getByName(address);
                List<PingResult> results = new ArrayList<>();
                for (int i = 0; i < times; i++) {
                    Instant start = Instant.now();
                    boolean reachable = inetAddress.isReachable(timeOutMillis);
                    PingResult result = new PingResult(reachable, Duration.between(start, Instant.now()).toNanos() / 1e6f);
                    results.add(result);
                    listener.onResult(result);
                }
                listener.onFinished(new PingStats(inetAddress, results));
            } catch (IOException e) {
                listener.onError(e);
            }
        }, "ping-" + address).start();
        return this;
    }

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);

        void onError(Exception e);
    }
}
