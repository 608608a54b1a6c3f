package com.elnoren.mobile.coverFlow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;

/**
 * A cover flow of channels: a Gallery whose taps come to onItemClick, a listener that opens a
 * tapped channel, and while the screen is shown a move to the next cover every SCROLL_INTERVAL ms.
 */
public abstract class BaseCoverFlowFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    static final long SCROLL_INTERVAL = 5000;

    protected Gallery coverFlowView;

    protected ChannelClickListener channelClickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cover_flow, container, false);
        coverFlowView = (Gallery) view.findViewById(R.id.cover_flow);
        coverFlowView.setOnItemClickListener(this);
        channelClickListener = new ChannelClickListener(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(autoScroll, SCROLL_INTERVAL);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(autoScroll);
        super.onPause();
    }

    /** Moves the cover flow to the next channel. */
    public abstract void scrollToNext();
}
