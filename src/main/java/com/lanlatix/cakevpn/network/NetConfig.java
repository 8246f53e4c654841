package com.lanlatix.cakevpn.network;

/**
 * Header is prefixed to the paths below; aesKey decrypts response data; dog salts the request
 * signature. The system property cakevpn.backend points Header at another backend.
 */
public interface NetConfig {
    String Header = System.getProperty("cakevpn.backend", "https://api.backend.example/");
    String aesKey = "AES_KEY_16_BYTES";
    String dog = "YOUR_DOG_SALT";

    String getServers = "server/getServers";
    String checkUpdate = "server/checkUpdate";
    String pingServer = "server/pingServer";
    String addConnect = "server/addConnected";
    String reduceConnect = "server/reduceConnected";
    String aboutUrl = "https://about.portal.example/";
    String privacyUrl = "https://www.backend.example/privacy";
}
