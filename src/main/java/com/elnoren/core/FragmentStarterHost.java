package com.elnoren.core;

import android.content.Intent;

/**
 * A host that opens the Fragment named by an Intent's component.
 */
public interface FragmentStarterHost {

    void startFragment(Intent intent);
}
