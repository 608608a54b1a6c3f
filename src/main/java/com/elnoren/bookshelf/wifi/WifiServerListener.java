package com.elnoren.bookshelf.wifi;

/**
 * What SimpleWebServer reports. The transfer callbacks come on the server's threads.
 */
public interface WifiServerListener {
    void onServerCreated();

    void onServerStarted(int port);

    void onServerStopped();

    void onClientConnected();

    void onTransferStarted(long size);

    void onProgress(long current, long total);

    void onStatusChanged(String status);

    void onTransferCompleted(String name);

    void onTransferFailed(Throwable th, String message);
}
