/*
 * Drives the selection screen's right title button through the fragment's shared choiceMode flag.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * In multi-select the button confirms; otherwise ("批量") it turns multi-select on.
 */
class RightButtonClickListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    RightButtonClickListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.choiceMode) {
            fragment.confirmSelection();
        } else {
            // The flag is set before refreshChoiceMode runs, so the refresh already sees
            // multi-select on.
            fragment.choiceMode = true;
            fragment.refreshChoiceMode();
        }
    }
}
