/*
 * Opens LoginInfoActivity for a tapped class member, passing the member's puid, which
 * LoadMembersTask fills from the userid field.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    
    final ClazzMemberFragment owner;
    
    MemberItemClickListener(ClazzMemberFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // getItemAtPosition goes through the list's own adapter, so positions stay matched to
        // members even if the list adds header rows.
        ContactPersonInfo member = (ContactPersonInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(owner.getActivity(),LoginInfoActivity.class);
        intent.putExtra("puid",  member.getPuid());
        owner.startActivity(intent);
    }
    
}
