package com.elnoren.mobile.common;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.core.BaseFragmentTest;
import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentWithHomeBottomActivityTest {

    @Test
    public void theLauncherShowsItsBarAndTheNamedFragmentAboveIt() {
        FragmentWithHomeBottomActivity activity = Robolectric.buildActivity(FragmentWithHomeBottomActivity.class,
                new Intent().putExtra("fragment", BaseFragmentTest.Probe.class.getName()).putExtra("id", "42"))
                .setup().get();
        assertTrue(activity.findViewById(R.id.bottom_bar).isShown());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("42", shown.getArguments().getString("id"));
        assertFalse(shown.getArguments().containsKey("tabTag"));
    }

    @Test
    public void aChildOpensOnTheBackStackAndBackReturnsFromIt() {
        FragmentWithHomeBottomActivity activity = Robolectric.setupActivity(FragmentWithHomeBottomActivity.class);
        BaseFragmentTest.Probe child = new BaseFragmentTest.Probe();
        activity.onFragmentStart(child);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(child, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        View bar = activity.findViewById(R.id.bottom_bar);
        assertNotNull(bar);

        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(child.isAdded());
        assertFalse(activity.isFinishing());
    }
}
