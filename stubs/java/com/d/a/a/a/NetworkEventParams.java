// Stand-in for the maker's analytics SDK (obfuscated package com.d.a.a.a, not served by any
// registry): the measurements of one network request, sent as a telemetry network event.
package com.d.a.a.a;

import java.util.HashMap;
import java.util.Map;

public final class NetworkEventParams {

    private boolean sampled;
    private long startTimeMs;
    private long bytesReceived;
    private long bytesSent;
    private long sslMs;
    private long dnsMs;
    private long connectMs;
    private long firstByteMs;
    private long responseSize;
    private int retryCount;
    private String networkType;
    private String serverAddress;

    public static NetworkEventParams create() {
        return new NetworkEventParams();
    }

    public NetworkEventParams withSampled(boolean sampled) {
        this.sampled = sampled;
        return this;
    }

    public NetworkEventParams withStartTime(long startTimeMs) {
        this.startTimeMs = startTimeMs;
        return this;
    }

    public NetworkEventParams withBytesReceived(long bytes) {
        this.bytesReceived = bytes;
        return this;
    }

    public NetworkEventParams withBytesSent(long bytes) {
        this.bytesSent = bytes;
        return this;
    }

    public NetworkEventParams withSslTime(long ms) {
        this.sslMs = ms;
        return this;
    }

    public NetworkEventParams withDnsTime(long ms) {
        this.dnsMs = ms;
        return this;
    }

    public NetworkEventParams withConnectTime(long ms) {
        this.connectMs = ms;
        return this;
    }

    public NetworkEventParams withFirstByteTime(long ms) {
        this.firstByteMs = ms;
        return this;
    }

    public NetworkEventParams withResponseSize(long bytes) {
        this.responseSize = bytes;
        return this;
    }

    public NetworkEventParams withRetryCount(int retries) {
        this.retryCount = retries;
        return this;
    }

    public NetworkEventParams withNetworkType(String type) {
        this.networkType = type;
        return this;
    }

    public NetworkEventParams withServerAddress(String address) {
        this.serverAddress = address;
        return this;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("sampled", String.valueOf(sampled));
        map.put("start_time", String.valueOf(startTimeMs));
        map.put("bytes_received", String.valueOf(bytesReceived));
        map.put("bytes_sent", String.valueOf(bytesSent));
        map.put("ssl_ms", String.valueOf(sslMs));
        map.put("dns_ms", String.valueOf(dnsMs));
        map.put("connect_ms", String.valueOf(connectMs));
        map.put("first_byte_ms", String.valueOf(firstByteMs));
        map.put("response_size", String.valueOf(responseSize));
        map.put("retry_count", String.valueOf(retryCount));
        map.put("network_type", String.valueOf(networkType));
        map.put("server_address", String.valueOf(serverAddress));
        return map;
    }
}
