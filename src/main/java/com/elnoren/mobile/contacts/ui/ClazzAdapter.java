/*
 * Binds a list of Clazz records to item_my_course rows for a ListView. getView inflates a row
 * once, keeps its child views in a ViewHolder stored as the row's tag, and reuses them when the
 * list recycles the row. Each row shows the course name, class name and student count. It also
 * shows a tag when the class state is 1, and a cover image whose URL is rewritten toward a
 * thumbnail size before loading.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.fanzhou.util.ActivityUtils;

import java.util.List;
import java.util.regex.Pattern;

public class ClazzAdapter extends BaseAdapter {
    private List<Clazz> clazzes;

    public static class ViewHolder {
        public ImageView icon;
        public ImageView iconNext;
        public View itemView;
        public TextView checkArea;
        public TextView countText;
        public TextView tagText;
        public TextView introText;
        public CheckBox selectBox;
        public TextView nameText;

        public ViewHolder(View view) {
            this.itemView = view;
            this.iconNext = (ImageView) view.findViewById(R.id.icon_next);
            this.countText = (TextView) view.findViewById(R.id.tv_num_count);
            this.selectBox = (CheckBox) view.findViewById(R.id.cb_selected);
            this.icon = (ImageView) view.findViewById(R.id.ivIcon);
            this.nameText = (TextView) view.findViewById(R.id.tvName);
            this.introText = (TextView) view.findViewById(R.id.tvIntroduction);
            this.checkArea = (TextView) view.findViewById(R.id.vCheckArea);
            this.tagText = (TextView) view.findViewById(R.id.tvTagSelf);
        }
    }

    @Override
    public Object getItem(int i) {
        return getClazz(i);
    }

    public ClazzAdapter(List<Clazz> list) {
        this.clazzes = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any data exists;
        // getClazz has no such guard.
        return this.clazzes == null ? 0 : this.clazzes.size();
    }

    public Clazz getClazz(int i) {
        return this.clazzes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are plain positions, so an id changes whenever the list contents are reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        Context context = viewGroup.getContext();
        if (view == null) {
            // Inflated with a null root, so layout params declared on the row's root element in
            // the XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_my_course, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Clazz clazz = getClazz(i);
        Course course = clazz.course;
        viewHolder.nameText.setText(course.name);
        viewHolder.introText.setText(clazz.name);
        viewHolder.countText.setText(clazz.studentcount + "");
        String str = course.imageurl;
        // state is compared through its string form; ClazzListLoader sets state to 1 for every
        // class it finds under a course, which makes the tag visible.
        if (String.valueOf(clazz.state).equals("1")) {
            viewHolder.tagText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tagText.setVisibility(View.GONE);
        }
        // Rewrite the cover URL to request a 100x100 thumbnail
        if (clazz.course.imageurl.contains("origin")) {
            // Every occurrence of origin in the URL is replaced by 100_100cQ50.
            str = clazz.course.imageurl.replace("origin", "100_100cQ50");
        } else if (clazz.course.imageurl.contains("star3")) {
            // Replaces the first size token with 100_100c; both numbers need at least two digits
            // starting with 1 to 9. Example: a path segment 240_130cQ50 matches 240, _, 130, c and
            // Q50 and becomes 100_100c.
            str = Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*").matcher(clazz.course.imageurl).replaceFirst("100_100c");
        }
        // The parent's context is cast to Activity, so this adapter must be shown in a list hosted
        // by an Activity.
        ActivityUtils.loadImage((Activity) context, str, viewHolder.icon, R.drawable.ic_elnoren_default);
        return view;
    }
}
