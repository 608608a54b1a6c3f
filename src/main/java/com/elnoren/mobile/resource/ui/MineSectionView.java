/*
 * Lays out one centered text cell per named entry of a string array in a four-column grid, each
 * cell taking an equal share of its row. Each cell's tag holds its index in the array, and onClick
 * maps that index to one listener method. Cells therefore shift position when entries are skipped,
 * while the mapping stays fixed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The sections of the user's own page, four to a row, in the order of R.array.mine_sections (those
 * without a name hidden); a tap goes to the listener.
 */
public class MineSectionView extends GridLayout implements View.OnClickListener {

    public interface OnSectionClickListener {
        void onSubscriptionClick();

        void onNoteClick();

        void onContactsClick();

        void onMainPageClick();

        void onLibraryClick();

        void onDownloadClick();

        void onReservedClick();

        void onHistoryClick();

        void onRestrictedClick();

        void onSettingsClick();

        void onMoreClick();

        void onEditClick();
    }

    private OnSectionClickListener listener;

    public MineSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
        String[] names = getResources().getStringArray(R.array.mine_sections);
        // This converts 12 density-independent pixels to pixels, e.g. 24 at density 2; the cast
        // drops any fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            // The reserved and restricted sections have no name and are not shown.
            if (names[i].isEmpty()) {
                continue;
            }
            TextView section = new TextView(context);
            section.setText(names[i]);
            section.setTag(i);
            section.setGravity(Gravity.CENTER);
            section.setPadding(0, padding, 0, padding);
            section.setOnClickListener(this);
            // Weight 1 with width 0 gives each column the same share of the width instead of
            // sizing it to its text.
            LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
            params.width = 0;
            addView(section, params);
        }
    }

    public void setOnSectionClickListener(OnSectionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The tag is the array index, not the cell's position; any index of 11 or above goes to
        // onEditClick.
        switch ((Integer) v.getTag()) {
            case 0: listener.onSubscriptionClick(); break;
            case 1: listener.onNoteClick(); break;
            case 2: listener.onContactsClick(); break;
            case 3: listener.onMainPageClick(); break;
            case 4: listener.onLibraryClick(); break;
            case 5: listener.onDownloadClick(); break;
            case 6: listener.onReservedClick(); break;
            case 7: listener.onHistoryClick(); break;
            case 8: listener.onRestrictedClick(); break;
            case 9: listener.onSettingsClick(); break;
            case 10: listener.onMoreClick(); break;
            default: listener.onEditClick(); break;
        }
    }
}
