/*
 * Robolectric tests of the BaseFragment and SwipeBackFragment behaviour. Probe records every
 * request code and result it receives and counts the keyboard callbacks, so the tests can see what
 * the base class delivered. Fragment starts go through a FragmentContainerActivity: the tests
 * check the intent it started and then push a result back through the host activity's shadow.
 */
package com.elnoren.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * This is a minimal BaseFragment. Its fields record the last result delivered and the number
     * of keyboard show and hide callbacks.
     */
    public static class Probe extends BaseFragment {
        int requestCode;
        Intent result;
        int shown;
        int hidden;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getContext());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            result = data;
        }

        @Override
        protected void onKeyboardShow() {
            shown++;
        }

        @Override
        protected void onKeyboardHiden() {
            hidden++;
        }
    }

    public static class SwipeProbe extends SwipeBackFragment {
        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getContext());
        }
    }

    /**
     * This host is built all the way through setup, so the fragment named in the "fragment" extra
     * is already attached in the content container.
     */
    static FragmentContainerActivity host(Intent intent) {
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    static Probe probeIn(Activity activity) {
        return (Probe) ((FragmentContainerActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void startFragmentForResult2OpensTheFragmentWithItsArgumentsAndGetsItsResult() {
        FragmentContainerActivity first = host(new Intent().putExtra("fragment", Probe.class.getName()));
        Probe caller = probeIn(first);
        // The intent names Probe as its target class, and its extras are meant to become the new
        // fragment's arguments.
        caller.startFragmentForResult2(new Intent(first, Probe.class).putExtra("name", "notes"), 7);

        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(FragmentContainerActivity.class.getName(), started.intent.getComponent().getClassName());
        FragmentContainerActivity second = host(started.intent);
        // The second host is built from the intent that was started, so its fragment holds the
        // arguments the caller passed. The routing key "fragment" is left out of them.
        Bundle args = probeIn(second).getArguments();
        assertEquals("notes", args.getString("name"));
        assertFalse(args.containsKey("fragment"));

        // The result is pushed through the first activity, and it reaches the fragment with the
        // request code the fragment used, 7.
        shadowOf(first).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("picked", 3));
        assertEquals(7, caller.requestCode);
        assertEquals(3, caller.result.getIntExtra("picked", 0));
    }

    @Test
    public void startFragmentForResultGoesThroughTheActivityAndReachesTheHostedFragment() {
        FragmentContainerActivity first = host(new Intent().putExtra("fragment", Probe.class.getName()));
        Probe caller = probeIn(first);
        caller.startFragment(new Intent(first, Probe.class));
        // startFragment starts the container activity with the target class name in the "fragment"
        // extra.
        assertEquals(Probe.class.getName(), shadowOf(first).getNextStartedActivity().getStringExtra("fragment"));

        caller.startFragmentForResult(new Intent(first, Probe.class), 9);
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        // The activity-level request code equals the fragment's, 9, and the result comes back to
        // the fragment with that same code.
        assertEquals(9, started.requestCode);
        shadowOf(first).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(9, caller.requestCode);
    }

    @Test
    public void layoutShiftsBeyondAFifthOfTheScreenShowAndHideTheKeyboard() {
        Probe probe = probeIn(host(new Intent().putExtra("fragment", Probe.class.getName())));
        View root = probe.getView();
        // The full height is five keyHeights. With a keyHeight of 200 that gives 1000: a shrink to
        // 800 does not count as the keyboard, but 799 does, because the shrink must be more than
        // keyHeight.
        int full = probe.keyHeight * 5;
        root.layout(0, 0, 100, full);
        root.layout(0, 0, 100, full - probe.keyHeight);
        assertEquals(0, probe.shown);
        // Going back to full height after a shrink that did not count as the keyboard triggers no
        // hide. The hide count is still 1 at the end.
        root.layout(0, 0, 100, full);
        root.layout(0, 0, 100, full - probe.keyHeight - 1);
        assertEquals(1, probe.shown);
        assertTrue(probe.isKeyboardShow());
        root.layout(0, 0, 100, full);
        assertEquals(1, probe.hidden);
        assertFalse(probe.isKeyboardShow());
    }

    @Test
    public void aSwipePastAThirdClosesTheSwipeBackFragmentAndAShortOneDoesNot() {
        FragmentContainerActivity activity = host(new Intent().putExtra("fragment", Probe.class.getName()));
        SwipeProbe swipe = new SwipeProbe();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, swipe)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        View layout = swipe.getView();
        int width = layout.getWidth();

        swipeBy(layout, width / 4);
        assertTrue(swipe.isAdded());
        // A quarter-width swipe springs back: the content child ends with no translation once the
        // animation time has passed.
        assertEquals(0f, ((ViewGroup) layout).getChildAt(0).getTranslationX(), 0f);

        swipeBy(layout, width / 2);
        assertFalse(swipe.isAdded());
    }

    /**
     * Sends a drag from x = 5 to 5 + dx at a fixed y, with one move halfway and 10 ms steps. The
     * second of idling lets the settle or close animation finish before the test checks.
     */
    private static void swipeBy(View view, float dx) {
        long t = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5 + dx / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5 + dx, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5 + dx, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }
}
