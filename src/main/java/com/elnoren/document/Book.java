package com.elnoren.document;

/**
 * A book on the shelf. completed: 0 not downloaded, 1 downloaded (path holds the file), 2 stopped.
 */
public class Book {
    public String ssid;
    public String title;
    public int completed;
    public String bookProtocol;
    public String path;

    public Book() {
    }

    public Book(String ssid, String title, int completed) {
        this.ssid = ssid;
        this.title = title;
        this.completed = completed;
    }

    public String getSsid() {
        return ssid;
    }
}
