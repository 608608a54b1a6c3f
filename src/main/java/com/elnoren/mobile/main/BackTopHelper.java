/*
 * A process-wide singleton shared by every tab. canShow records the current activity weakly and
 * says whether the button may show, setTabIndex picks the tab that a tap will reset, and show
 * finds or creates the button in the activity's content frame. The button is made once per
 * activity, found again by the id R.id.back_top, and reused on later calls. A tap hides it and
 * posts a TabEvent with the index set last, not necessarily the index current when the button
 * appeared.
 */
package com.elnoren.mobile.main;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.main.Model.TabEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * The back-to-top button of the main screen: shown for a tab scrolled far down, a tap posts that
 * tab's TabEvent (its screen goes back to its top) and hides the button.
 */
public class BackTopHelper implements View.OnClickListener {
    private static final BackTopHelper INSTANCE = new BackTopHelper();
    /**
     * Weak, so the singleton does not keep a finished activity alive; it starts empty, so show
     * before any canShow does nothing.
     */
    private WeakReference<Activity> activity = new WeakReference<Activity>(null);
    private int tabIndex;

    public static BackTopHelper getInstance() {
        return INSTANCE;
    }

    /** Only the main screen, still running, shows the button. */
    public boolean canShow(Activity activity) {
        // The activity is stored even when false is returned, so callers call show only after
        // canShow answered true.
        this.activity = new WeakReference<Activity>(activity);
        return activity instanceof FragmentWithHomeBottomActivity && !activity.isFinishing();
    }

    public BackTopHelper setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        return this;
    }

    public void show() {
        Activity host = activity.get();
        if (host == null) {
            return;
        }
        // The cast relies on the window's content view being a FrameLayout, which is the case in
        // standard Android windows.
        FrameLayout content = (FrameLayout) host.findViewById(android.R.id.content);
        View button = content.findViewById(R.id.back_top);
        if (button == null) {
            TextView view = new TextView(host);
            view.setId(R.id.back_top);
            view.setText(R.string.dynamic_back_top);
            view.setBackgroundResource(R.drawable.bg_round_rect_blue);
            view.setTextColor(host.getResources().getColor(R.color.normal_blue));
            // 10 dp in pixels, truncated, e.g. 25 px at density 2.5; the margins are twice that on
            // the right and eight times at the bottom, 50 and 200 px.
            int padding = (int) (10 * host.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
            params.setMargins(0, 0, padding * 2, padding * 8);
            content.addView(view, params);
            button = view;
        }
        // Set again on each show; the singleton is the listener, so a tap reads tabIndex as it is
        // at tap time.
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        // The button stays hidden until show runs again.
        EventBus.getDefault().post(new TabEvent(tabIndex));
    }
}
