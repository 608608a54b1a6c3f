/*
 * Robolectric tests of the screen that receives books from a computer over Wi-Fi through an HTTP
 * server the fragment runs on the device's address. The wifi helper fakes the network state and
 * sets the loopback address, so the test itself can reach that server as a browser would.
 * Connectivity broadcasts start and stop the server. Uploads go onto the shelf that RoboGuice
 * provides, and the fragment counts successes and failures in a tip line.
 */
package com.elnoren.bookshelf.wifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.dao.BookShelfDao;
import com.elnoren.document.Book;
import com.elnoren.mobile.ServerRule;
import com.fanzhou.util.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import roboguice.RoboGuice;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiSendFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentContainerActivity> controller;

    /** Wi-Fi "school" up with this machine's loopback address as the device's, or down. */
    private void wifi(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The ConnectivityManager shadow reports the Wi-Fi network as connected or disconnected,
        // the state that connectivity broadcasts let the fragment read.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        // The SSID is set with quotes, the form WifiInfo reports. The screen shows it without
        // them, as school.
        shadowOf(info).setSSID("\"school\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private WifiSendFragment open() throws Exception {
        controller = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent().putExtra("fragment", WifiSendFragment.class.getName())).setup();
        ServerRule.idle();
        return (WifiSendFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static int upload(String address, String name, byte[] body) throws IOException {
        // setDoOutput makes HttpURLConnection send a POST. The fixed-length mode sends
        // Content-Length equal to body.length. The name is URL-encoded because it can hold
        // non-ASCII characters. The result is the HTTP status, such as 200 for an accepted file or
        // 400 for a rejected one.
        HttpURLConnection conn = (HttpURLConnection) new URL(address + "/upload?name="
                + URLEncoder.encode(name, "UTF-8")).openConnection();
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        return conn.getResponseCode();
    }

    private static String tip(WifiSendFragment fragment) throws Exception {
        // The idle comes before the read so that main-thread updates posted by the upload handler
        // have landed.
        ServerRule.idle();
        return fragment.sendTipView.getText().toString();
    }

    @Test
    public void aBookUploadedFromTheComputerLandsOnTheShelf() throws Exception {
        wifi(true);
        WifiSendFragment fragment = open();
        String address = fragment.serverAddressView.getText().toString();
        // The address is built from the loopback address that wifi(true) set, plus whatever port
        // the server got.
        assertTrue(address, address.matches("http://127\\.0\\.0\\.1:\\d+"));
        assertEquals("已连接WI-FI名称为school", fragment.wifiNameView.getText().toString());

        // Fetching the index page, which holds the upload form, is what the screen reports as a
        // computer having connected.
        assertTrue(NetworkUtils.get(address + "/").contains("/upload?name="));
        ServerRule.idle();
        assertEquals(View.VISIBLE, fragment.wifiConnectLayout.getVisibility());
        assertEquals("电脑已连接", fragment.sendStateView.getText().toString());

        // 20000 zero bytes with a .txt name. The size check at the end shows that the whole body
        // reached the stored file.
        byte[] text = new byte[20000];
        assertEquals(200, upload(address, "西游记.txt", text));
        assertEquals("传输结束：成功1个，失败0个", tip(fragment));
        assertEquals("传输完成西游记.txt", fragment.sendStateView.getText().toString());
        List<Book> books = shelf().getBooks();
        assertEquals(1, books.size());
        // The shelf title drops the extension, and the book is stored as finished (completed 1).
        assertEquals("西游记", books.get(0).title);
        assertEquals(1, books.get(0).completed);
        assertEquals(20000, Files.size(new File(books.get(0).path).toPath()));
    }

    /** The shelf as the app's module hands it out. */
    private BookShelfDao shelf() {
        // The test reads the shelf from the app's injector, the same place the fragment's code
        // gets it, so it sees what the upload saved.
        return RoboGuice.getInjector(app).getInstance(BookShelfDao.class);
    }

    @Test
    public void failedTransfersAreCountedApartFromTheSuccessfulOnes() throws Exception {
        wifi(true);
        WifiSendFragment fragment = open();
        String address = fragment.serverAddressView.getText().toString();
        // An unsupported extension is refused with 400 and counted as a failure, not ignored.
        assertEquals(400, upload(address, "setup.exe", new byte[10]));
        assertEquals("传输结束：成功0个，失败1个", tip(fragment));
        assertEquals("传输失败不支持的文件类型", fragment.sendStateView.getText().toString());

        URL url = new URL(address);
        try (Socket socket = new Socket(url.getHost(), url.getPort())) {
            // A raw socket declares Content-Length 100 but sends only the 9 bytes of "only part",
            // then closes, which makes the server see a broken transfer. The failure count is
            // polled because the server notices the break in the background.
            socket.getOutputStream().write(("POST /upload?name=a.txt HTTP/1.1\r\nHost: x\r\nContent-Length: 100\r\n\r\n"
                    + "only part").getBytes("UTF-8"));
        }
        ServerRule.waitUntil(() -> fragment.failCount == 2);
        assertEquals("传输失败传输中断", fragment.sendStateView.getText().toString());
        // The half-written file is not left in the cache upload folder.
        assertEquals(0, new File(app.getCacheDir(), "wifi_upload").list().length);

        assertEquals(200, upload(address, "b.epub", new byte[5]));
        // The counts carry over between transfers: one success after two failures gives 1 and 2.
        assertEquals("传输结束：成功1个，失败2个", tip(fragment));
        assertEquals(1, shelf().getBooks().size());
    }

    @Test
    public void theServerFollowsTheWifiAndStopsWithTheScreen() throws Exception {
        // The screen starts with Wi-Fi down, so the server must first start on the broadcast that
        // reports Wi-Fi up.
        wifi(false);
        WifiSendFragment fragment = open();
        assertEquals("WIFI服务未开启", fragment.wifiStateView.getText().toString());

        connectivityChange(true);
        String first = fragment.serverAddressView.getText().toString();
        assertTrue(NetworkUtils.get(first + "/").contains("Wi-Fi"));

        connectivityChange(false);
        assertEquals("网络连接异常", fragment.serverAddressView.getText().toString());
        assertEquals("WIFI服务已关闭", fragment.wifiStateView.getText().toString());
        // Losing Wi-Fi closes the first server, so its address refuses connections.
        refused(first);

        connectivityChange(true);
        // A new server starts after Wi-Fi returns. Its address is read again because the port may
        // differ.
        String second = fragment.serverAddressView.getText().toString();
        assertTrue(NetworkUtils.get(second + "/").contains("Wi-Fi"));
        ServerRule.idle();

        // Destroying the activity stops the server as well.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        refused(second);
    }

    private void connectivityChange(boolean up) throws Exception {
        wifi(up);
        // The broadcast is sent only after the new state is set, so the fragment reads the changed
        // state when it handles it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServerRule.idle();
    }

    /**
     * The method passes only when the GET throws IOException, which is what a closed port gives. A
     * successful GET fails the test.
     */
    private static void refused(String address) {
        try {
            NetworkUtils.get(address + "/");
            fail("still serving at " + address);
        } catch (IOException expected) {
            // closed
        }
    }
}
