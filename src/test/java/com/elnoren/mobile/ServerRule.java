package com.elnoren.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.server.ReplacementServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server with a fresh store on a free port for each test and points
 * ApiUrls at it.
 */
public class ServerRule extends ExternalResource {
    public ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        server = ReplacementServer.start(0);
        ApiUrls.setBaseUrl(server.baseUrl());
    }

    /** The test's background tasks end, and their callbacks run, before the next test begins. */
    @Override
    protected void after() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 5000;
        try {
            while (tasks.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Signs in with an account of the data file (password 123456) and waits for its config. */
    public void signIn(String account) throws Exception {
        String error = LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(account, "123456");
        if (error != null) {
            throw new AssertionError(error);
        }
        idle();
    }

    /** Opens the fragment in a FragmentContainerActivity, the extras as its arguments. */
    public static <T extends Fragment> T open(Class<T> fragment, Intent extras) {
        Intent intent = new Intent().putExtras(extras).putExtra("fragment", fragment.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        return fragment.cast(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    /** Runs the activity that the host started for a result until it finishes; hands the host its answer. */
    public static void runForResult(Activity host, ShadowActivity.IntentForResult started) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        waitUntil(screen::isFinishing);
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Runs the main looper, background work included, until the condition holds (20 s at most).
     * Its clock moves on 1 ms a turn, so layout passes run while timers far ahead don't fire.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** Lets queued background work and its callbacks finish. */
    public static void idle() throws Exception {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
