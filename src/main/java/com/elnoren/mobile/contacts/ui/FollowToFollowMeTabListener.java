/*
 * Switches the content of MyFollowToFollowMeActivity's fl_frame_context container to
 * owner.getTabFragment(checkedId) whenever the checked tab changes, committing a replace
 * transaction each time.
 */
package com.elnoren.mobile.contacts.ui;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.elnoren.mobile.R;

class FollowToFollowMeTabListener implements RadioGroup.OnCheckedChangeListener {
    
    final MyFollowToFollowMeActivity owner;
        
    FollowToFollowMeTabListener(MyFollowToFollowMeActivity owner) {
        this.owner = owner;
    }
        
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        
        FragmentTransaction trans = owner.fragmentManager.beginTransaction();
        // Replacing removes the previous tab's fragment from the container, so tab fragments never
        // stack.
        trans.replace(R.id.fl_frame_context, owner.getTabFragment(checkedId));
        trans.commit();
        
    }
    
}
