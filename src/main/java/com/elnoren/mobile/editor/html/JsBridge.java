package com.elnoren.mobile.editor.html;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.elnoren.mobile.editor.event.MenuEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls into the editor page's JavaScript: the page defines the functions named here (insertX
 * take the JSON given; getContent, getLocalData and getPostData answer {content, attachments}).
 * The page calls back through the interface "editorClient": onReady() once it has loaded,
 * showMenu(json) to show its menu ([{menu, option}], posted as a MenuEvent).
 */
public class JsBridge {
    private final WebView webView;
    private boolean ready;
    private final List<Runnable> pending = new ArrayList<Runnable>();

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public JsBridge(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(new PageClient(), "editorClient");
    }

    public void loadJs(String js) {
        webView.evaluateJavascript(js, null);
    }

    /** Runs the task now if the page has loaded, else once it has. */
    public void runWhenReady(Runnable task) {
        if (ready) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    public void openTool(String name) {
        loadJs("openTool(" + JSONObject.quote(name) + ")");
    }

    public void getContent(ValueCallback<String> callback) {
        webView.evaluateJavascript("getContent()", callback);
    }

    public void getLocalData(ValueCallback<String> callback) {
        webView.evaluateJavascript("getLocalData()", callback);
    }

    public void getPostData(ValueCallback<String> callback) {
        webView.evaluateJavascript("getPostData()", callback);
    }

    /** data as getLocalData or getPostData answered it. */
    public void setLocalData(String data) {
        loadJs("setLocalData(" + data + ")");
    }

    public void insertImages(String json) {
        loadJs("insertImages(" + json + ")");
    }

    public void insertCloudFiles(String json) {
        loadJs("insertCloudFiles(" + json + ")");
    }

    public void insertAttachments(String json) {
        loadJs("insertAttachments(" + json + ")");
    }

    public void insertDiscussion(String json) {
        loadJs("insertDiscussion(" + json + ")");
    }

    public void insertCourse(String json) {
        loadJs("insertCourse(" + json + ")");
    }

    public void insertResourceLibrary(String json) {
        loadJs("insertResourceLibrary(" + json + ")");
    }

    public void insertResources(String json) {
        loadJs("insertResources(" + json + ")");
    }

    public void insertNotes(String json) {
        loadJs("insertNotes(" + json + ")");
    }

    public void insertVoice(String json) {
        loadJs("insertVoice(" + json + ")");
    }

    /** What the page calls; calls come on a background thread and are handed to the main one. */
    public class PageClient {
        @JavascriptInterface
        public void onReady() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    for (Runnable task : pending) {
                        task.run();
                    }
                    pending.clear();
                }
            });
        }

        @JavascriptInterface
        public void showMenu(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MenuEvent((Activity) webView.getContext(), json));
                }
            });
        }
    }
}
