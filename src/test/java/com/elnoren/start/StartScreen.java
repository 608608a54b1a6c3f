/*
 * Signs in through LoginManager with password "123456", builds the extras into an Intent and picks
 * the host activity from -Dscreen. Two seconds of main-looper time are allowed after setup; then
 * the texts are printed depth-first and the decor view is drawn to a PNG.
 */
package com.elnoren.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the replacement server, signs in with -Daccount
 * ("teacher" by default, none when empty), runs the launcher, or the Activity or Fragment named in
 * -Dscreen, with the extras in -Dextras ("key=value,n:int=3,b:bool=true"), prints the texts the
 * screen shows and saves it as target/screen.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        ApiUrls.setBaseUrl(server.baseUrl());
        String account = System.getProperty("account", "teacher");
        if (!account.isEmpty()) {
            String error = LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(account, "123456");
            System.out.println("== signed in as " + account + (error == null ? "" : ": " + error));
        }
        String screen = System.getProperty("screen", "");
        Intent intent = new Intent();
        // A comma starts the next extra only before "key=" (JSON values keep theirs).
        for (String pair : System.getProperty("extras", "").split(",(?=[\\w.]+(:\\w+)?=)")) {
            int eq = pair.indexOf('=');
            // An empty -Dextras still yields one empty piece, which is skipped like any piece
            // without "=".
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // The suffix is cut off the key, 4 characters for ":int" and 5 for ":bool", so
            // "n:int=3" puts the int 3 under "n".
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        Class<?> host = FragmentWithHomeBottomActivity.class;
        if (!screen.isEmpty()) {
            // Needs a fully qualified name; a class that is not an Activity is treated as a
            // fragment and passed to FragmentContainerActivity.
            Class<?> cls = Class.forName(screen);
            if (Activity.class.isAssignableFrom(cls)) {
                host = cls;
            } else {
                host = FragmentContainerActivity.class;
                intent.putExtra("fragment", screen);
            }
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) host, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + (screen.isEmpty() ? "" : " / " + screen));
        printTexts(root);
        // createBitmap rejects a zero width or height, which a root that was never laid out would
        // give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 320), Math.max(root.getHeight(), 480),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or an ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
