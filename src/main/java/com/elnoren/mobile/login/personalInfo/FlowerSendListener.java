/*
 * Makes a loaded UserFlowerData the only entry of the host's userFlowers list, then redraws the
 * host. A null result leaves the old counts in place and triggers no redraw.
 */
package com.elnoren.mobile.login.personalInfo;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlowerData;

/**
 * Keeps the flower counts of the list's author and redraws the list.
 */
class FlowerSendListener implements FlowerManager.LoadUserFlowerListener {
    private final BasicInfoFragment host;

    FlowerSendListener(BasicInfoFragment host) {
        this.host = host;
    }

    @Override
    public void onLoadUserFlower(UserFlowerData result) {
        if (result != null) {
            // Clearing first keeps at most one entry, so repeated loads replace the counts instead
            // of adding to them.
            host.userFlowers.clear();
            host.userFlowers.add(result);
            host.refresh();
        }
    }
}
