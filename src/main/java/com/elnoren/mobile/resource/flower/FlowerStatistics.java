package com.elnoren.mobile.resource.flower;

/**
 * The flower statistics shown on the home toolbar, kept for the screens that show them again.
 */
public class FlowerStatistics {
    private static final FlowerStatistics INSTANCE = new FlowerStatistics();
    private UserFlowerData data;

    public static FlowerStatistics getInstance() {
        return INSTANCE;
    }

    public UserFlowerData getData() {
        return data;
    }

    public void setData(UserFlowerData data) {
        this.data = data;
    }
}
