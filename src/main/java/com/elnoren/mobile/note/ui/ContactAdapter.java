/*
 * Adapts a list of contact records to list rows, reusing each row's view holder. Each row gets the
 * avatar, name and school name, and shows the flower statistics only when the record carries them.
 * Taps on the row's attention text go to an optional listener. A null contact list gives an empty
 * adapter.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    /**
     * Held by the same reference the constructor receives; may be null, which getCount treats as
     * zero rows.
     */
    private List<ContactPersonInfo> mContacts;//联系人
    private Context mContext;
    private ContactDao contactDao;
    public interface OnContactClickListener {
        void onContactClick(ContactPersonInfo contact);
    }

    /**
     * Optional; while null, taps on the attention text do nothing.
     */
    OnContactClickListener listener;

    public void setListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public ContactAdapter(List<ContactPersonInfo> persons, Context context) {
        mContacts = persons;
        mContext = context;
        contactDao = ContactDao.getInstance(mContext);
    }

    @Override
    public int getCount() {
        return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public Object getItem(int i) {
        return mContacts == null ? null : mContacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id of zero.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null convertView means a new row is inflated and its child views are looked up once; a
        // recycled row reuses the holder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_user_shield, null);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_icon);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.unit = (TextView) view.findViewById(R.id.tv_unit);
            holder.flowerView = (StatisUserDataView) view.findViewById(R.id.userFlower);
            holder.attention = (TextView) view.findViewById(R.id.tv_attention);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ContactPersonInfo person = mContacts.get(i);
        loadAvatar(person, holder.avatar);
        holder.name.setText(person.getName());
        holder.unit.setText(person.getSchoolname());

        // 是否显示鲜花图标
        UserFlowerData flowerData = person.getUserFlowerData();

        // A recycled row may still show flowers for an earlier contact, so the view is explicitly
        // hidden when this contact has none.
        if (flowerData != null) {
            UserInfo user = person.toUserInfo();
            holder.flowerView.bindData(flowerData, user);
            holder.flowerView.setVisibility(View.VISIBLE);
        } else {
            holder.flowerView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled row reports the contact it currently
        // shows, captured as the final person.
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContactClick(person);
                }
            }
        });
        return view;
    }

    private void loadAvatar(ContactPersonInfo contact, CircleImageView avatarView) {
        // Casts the context to Activity, so the adapter must be built with an Activity or the
        // first bound row throws ClassCastException; a default head-portrait drawable is passed
        // along with the avatar URL.
        ActivityUtils.loadImage((Activity) mContext, contact.getAvatar(), avatarView, R.drawable.icon_user_head_portrait);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView unit;
        StatisUserDataView flowerView;
        TextView attention;
    }
}
