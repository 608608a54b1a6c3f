package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactPersonGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactsAdapter;
import com.fanzhou.widget.ListDisplayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of persons in groups: by the first letter of their pinyin (with a LetterBar to jump to a
 * letter) or all in one. Its ContactsAdapter shows those groups (after its own department rows).
 * It refreshes on a pull from the top (ListDisplayMode.PULL_FROM_START), and a person row swiped to
 * the left shows its actions until closed.
 */
public class ContactsPersonList extends ExpandableListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoadStart();

        void onLoadFinish();
    }

    public interface OnSelectedItemUpdateListener {
        void onSelectedChanged(List<ContactPersonInfo> selected);
    }

    OnLoadListener loadListener;
    OnSelectedItemUpdateListener selectedListener;
    boolean groupByLetter;
    List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
    final List<ContactPersonGroup> groupList = new ArrayList<ContactPersonGroup>();
    BaseExpandableListAdapter listAdapter;
    final Handler handler = new Handler();
    LetterBar letterBar;

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private ListDisplayMode mode = ListDisplayMode.PULL_FROM_START;
    private boolean refreshing;
    private boolean openLongClick;
    private boolean hasMoreData;
    private boolean pulling;
    private boolean swiping;
    private float downX;
    private float downY;
    private View touchedRow;
    private View openedActions;

    public ContactsPersonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setGroupIndicator(null);
        // Groups stay open: a tap on a group header does nothing.
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        header = hint("正在刷新…");
        addHeaderView(wrap(header), null, false);
        footer = hint("");
        addFooterView(wrap(footer), null, false);
    }

    private TextView hint(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        view.setVisibility(GONE);
        return view;
    }

    /** A list lays out a hidden row at its size: the hint hides inside a row that then takes none. */
    private View wrap(View hint) {
        FrameLayout row = new FrameLayout(getContext());
        row.addView(hint);
        return row;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof ContactsAdapter) {
            ContactsAdapter contactsAdapter = (ContactsAdapter) adapter;
            contactsAdapter.setPersonGroups(groupList);
            contactsAdapter.setOnPersonsChangedListener(new PersonListCallback(this));
            listAdapter = contactsAdapter;
        }
    }

    public void setLetterBar(LetterBar letterBar) {
        this.letterBar = letterBar;
        letterBar.setOnLetterClickListener(new LetterClickListener(this));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /** Whether a long press on a person row shows its actions (when the listener given leaves it). */
    public void setOpenLongClickMod(boolean openLongClick) {
        this.openLongClick = openLongClick;
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && listener.onItemLongClick(parent, view, position, id)) {
                    return true;
                }
                View actions = openLongClick && view instanceof FriendItemView ? ((FriendItemView) view).getSwipeActions() : null;
                if (actions != null) {
                    openActions(actions);
                }
                return actions != null;
            }
        });
    }

    public void setOnSelectedItemUpdateListener(OnSelectedItemUpdateListener listener) {
        selectedListener = listener;
    }

    /** PULL_FROM_START lets a pull from the top refresh; DISABLED does not. */
    public void setMode(ListDisplayMode mode) {
        this.mode = mode;
    }

    public void setGroupByLetter(boolean groupByLetter) {
        this.groupByLetter = groupByLetter;
    }

    /** Shows these persons, regrouped. */
    public void setListPerson(List<ContactPersonInfo> persons) {
        this.persons = persons;
        refreshList();
    }

    public List<ContactPersonInfo> getList_person() {
        return persons;
    }

    /** Regroups the persons off the main thread, then shows the groups and their letters. */
    public void refreshList() {
        new GroupLoadTask(this, new ArrayList(), new LetterLoadCallback(this)).execute();
    }

    /** Refreshes as on a pull: shows that the list is refreshing, until the load completes. */
    public void setRefreshing() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onLoadComplete() {
        onLoadComplete(true, null);
    }

    /** Ends a refresh; the footer tells whether more is to come, or shows the tip given. */
    public void onLoadComplete(boolean success, Object tip) {
        onRefreshComplete();
        footer.setText(tip != null ? String.valueOf(tip) : hasMoreData ? "还有更多" : "没有更多了");
        footer.setVisibility(persons.isEmpty() && tip == null ? GONE : VISIBLE);
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void hideFooter() {
        footer.setVisibility(GONE);
    }

    void showEmptyView() {
        hideFooter();
    }

    /** Scrolls to the group of the letter. */
    void scrollToGroup(String letter) {
        int offset = listAdapter.getGroupCount() - groupList.size();
        for (int i = 0; i < groupList.size(); i++) {
            if (letter.equals(groupList.get(i).getHeadPinyin())) {
                setSelectedGroup(i + offset);
                return;
            }
        }
    }

    /** Closes the row whose actions a swipe opened. */
    public void closeOpenedItems() {
        if (openedActions != null) {
            openedActions.setVisibility(GONE);
            openedActions = null;
        }
    }

    /** Shows these row actions, closing those opened before. */
    private void openActions(View actions) {
        closeOpenedItems();
        actions.setVisibility(VISIBLE);
        openedActions = actions;
    }

    /** Takes a pull down from the top, or a row swiped to the left, from the list's own touch handling. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !swiping) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    View actions = touchedRow instanceof FriendItemView ? ((FriendItemView) touchedRow).getSwipeActions() : null;
                    if (-dx > touchSlop && -dx > Math.abs(dy) && actions != null) {
                        openActions(actions);
                        swiping = true;
                    } else if (dy > touchSlop && dy > Math.abs(dx) && mode == ListDisplayMode.PULL_FROM_START
                            && !refreshing && getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
                        pulling = true;
                    }
                    if (pulling || swiping) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A pull of a quarter of the list's height refreshes.
                if (pulling && ev.getY() - downY > getHeight() / 4) {
                    setRefreshing();
                }
                break;
            default:
                break;
        }
        return pulling || swiping || super.dispatchTouchEvent(ev);
    }
}
