/*
 * Lets the user reorder, move and delete the notes and folders of one folder, or of the root.
 * NoteSortLoadTask fills sortedItems from the DAOs. Drags change an item's order number in drop,
 * and the done button persists the order with saveOrder and flags the note cache for refresh
 * before closing. Taps on notes, and on folders via NoteSortBookListener, toggle the two selection
 * lists that drive the action colours. Deletes pass through a confirm dialog and
 * DeleteConfirmListener2 to performDelete, and moves go through MoveFolderActivity; both are
 * followed by a reload.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteCacheManager;
import com.elnoren.mobile.note.NoteOrderManager;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class NoteSortFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DragSortListView.DropListener {

    /**
     * Request code for MoveFolderActivity; a RESULT_OK under it reloads the list.
     */
    private static final int REQUEST_MOVE_FOLDER = 0x296;
    /**
     * Current selections; the adapter receives these lists to mark rows, and every change to them
     * is followed by updateActionColors.
     */
    private ArrayList<Note> selectedNotes = new ArrayList<Note>();
    private ArrayList<NoteBook> selectedBooks = new ArrayList<NoteBook>();
    private DragSortListView listView;
    private TextView titleView, moveButton, deleteButton;
    private Button leftButton, rightButton;
    private View waitView;
    private View editContainer, emptyView;
    View loadingView;
    NoteOrderManager noteOrderHelper;
    NoteBookDao noteBookDao;
    private NoteDao noteDao;
    NoteListAdapter sortAdapter;
    /**
     * Folders and notes in display order; the adapter and NoteSortLoadTask use this one list
     * object, which is refilled in place rather than replaced.
     */
    ArrayList<Parcelable> sortedItems;
    NoteBook parentBook;
    /**
     * -1 means no opened-state filter in NoteSortLoadTask; otherwise only folders whose opened
     * state, with positive values counted as 1, equals it are listed.
     */
    int openedState = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_note_sort, null);
        bindViews(v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        noteOrderHelper = new NoteOrderManager(mActivity);
        noteBookDao = NoteBookDao.getInstance(mActivity);
        noteDao = NoteDao.getInstance(mActivity);

        // Without arguments parentBook stays null, so root folders and notes load, and openedState
        // stays -1.
        Bundle data = getArguments();
        if (data != null) {
            parentBook = data.getParcelable("pNoteBook");
            openedState = data.getInt("openedState", -1);
        }
        sortedItems = new ArrayList<Parcelable>();
        sortAdapter = new NoteListAdapter(mActivity);
        sortAdapter.setItems(sortedItems);
        sortAdapter.setSelectedNotes(selectedNotes);
        sortAdapter.setSelectedBooks(selectedBooks);
        sortAdapter.setOnBookSelectListener(new NoteSortBookListener(this));

        listView.setAdapter(sortAdapter);
        loadSortItems();

        updateActionColors();
    }

    private void bindViews(View targetView) {
        listView = (DragSortListView) targetView.findViewById(R.id.listView);
        titleView = (TextView) targetView.findViewById(R.id.tvTitle);
        leftButton = (Button) targetView.findViewById(R.id.btnLeft);
        rightButton = (Button) targetView.findViewById(R.id.btnRight);

        rightButton.setText(getString(R.string.grouplist_PresstoMoveFinish));
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        waitView = targetView.findViewById(R.id.vsWait);
        editContainer = targetView.findViewById(R.id.edit_container);
        moveButton = (TextView) targetView.findViewById(R.id.tvMove);
        deleteButton = (TextView) targetView.findViewById(R.id.tvDelete);
        loadingView = targetView.findViewById(R.id.vsWait);

        titleView.setText(getString(R.string.grouplist_PresstoMove));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        moveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setDropListener(this);
    }

    /**
     * Nothing loads when no user is logged in, leaving the list empty.
     */
    private void loadSortItems() {
        if (LoginManager.getInstance(mActivity).isLoggedIn()) {
            new NoteSortLoadTask(this).execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Back leaves without calling saveOrder; only the done button persists the new order and
        // flags the note cache for refresh.
        if (v == leftButton) {
            mActivity.finish();
        } else if (v == rightButton) {
            noteOrderHelper.saveOrder(sortedItems);
            NoteCacheManager.getInstance(mActivity).setNeedRefresh(true);
            mActivity.finish();
        } else if (v == moveButton) {
            moveSelected();
        } else if (v == deleteButton) {
            deleteSelected();
        }
    }

    /**
     * Any selected folder blocks a move, even with notes selected; the selected notes go to
     * MoveFolderActivity, started from the host activity with REQUEST_MOVE_FOLDER.
     */
    private void moveSelected() {
        if (!selectedBooks.isEmpty()) {
            ToastUtils.showText(mActivity, "文件夹不能移动");
            return;
        }
        if (selectedNotes.isEmpty()) {
            ToastUtils.showText(mActivity, "请选择要移动的笔记");
            return;
        }
        Intent intent = new Intent(mActivity, MoveFolderActivity.class);
        intent.putExtra("selNoteList", selectedNotes);
        getActivity().startActivityForResult(intent, REQUEST_MOVE_FOLDER);
    }

    private void deleteSelected() {
        if (selectedNotes.isEmpty() && selectedBooks.isEmpty()) {
            ToastUtils.showText(mActivity, "请选择要删除的笔记或文件夹");
            return;
        }
        confirmDelete();
    }

    /**
     * Folder rows are ignored here because folder selection arrives through NoteSortBookListener;
     * a note row toggles its membership in selectedNotes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof NoteBook) {
            return;
        }

        Note n = (Note) item;
        if (selectedNotes.contains(n)) {
            selectedNotes.remove(n);
        } else {
            selectedNotes.add(n);
        }
        updateActionColors();
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * The folders named 共享 (shared) and 公开笔记 (public notes) are refused with a toast and never
     * become selected.
     */
    void toggleBookSelection(NoteBook nb) {
        if ("共享".equals(nb.getName())) {
            ToastUtils.showText(mActivity, "共享文件夹不可编辑");
            return;
        }
        if ("公开笔记".equals(nb.getName())) {
            ToastUtils.showText(mActivity, "公开笔记文件夹不可编辑");
            return;
        }
        if (selectedBooks.contains(nb)) {
            selectedBooks.remove(nb);
        } else {
            selectedBooks.add(nb);
        }
        updateActionColors();
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors moveSelected and deleteSelected: any selected folder greys Move and keeps Delete
     * blue; with no folders, both are grey when no note is selected and blue otherwise.
     */
    private void updateActionColors() {
        if (!selectedBooks.isEmpty()) {
            moveButton.setTextColor(0xFF999999);
            deleteButton.setTextColor(0xFF0099FF);
        } else {
            if (selectedNotes.isEmpty()) {
                moveButton.setTextColor(0xFF999999);
                deleteButton.setTextColor(0xFF999999);
            } else {
                moveButton.setTextColor(0xFF0099FF);
                deleteButton.setTextColor(0xFF0099FF);
            }
        }
    }

    /**
     * Gives the dragged item an order number halfway between the two neighbours of its target
     * slot, then re-sorts. Moving up uses the items at to-1 and to, taking 1 when to is 0; moving
     * down uses to and to+1, taking the target's order plus 2 at the last index. For example,
     * dragging index 2 to index 1 in a list ordered 0.2, 0.5, 0.8 gives (0.2 + 0.5) / 2 = 0.35.
     * Only in-memory values change; saveOrder runs on the done button.
     */
    @Override
    public void drop(int from, int to) {
        if (from == to) {
            return;
        }

        Parcelable src = sortedItems.get(from);
        double toSortNumber = NoteOrderManager.getOrder(sortedItems.get(to));
        if (from > to) {
            double prevSortNumber = (to > 0 ? NoteOrderManager.getOrder(sortedItems.get(to - 1)) : 1d);
            NoteOrderManager.setOrder(src, (prevSortNumber + toSortNumber) / 2d);
        } else {
            double nextSortNumber = (to < sortedItems.size() - 1 ? NoteOrderManager
                    .getOrder(sortedItems.get(to + 1)) : toSortNumber + 2d);
            NoteOrderManager.setOrder(src, (nextSortNumber + toSortNumber) / 2d);
        }

        noteOrderHelper.sort(sortedItems);
        sortAdapter.notifyDataSetChanged();
    }

    public void confirmDelete() {
        new ConfirmDialog(getActivity())
                .setMessage("删除笔记或笔记本后将无法恢复！\n确认删除？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DeleteConfirmListener2(this))
                .show();
    }

    /**
     * Runs from the confirm dialog's positive button: deletes through the DAOs, clears both
     * selections, reloads the list and flags the note cache for refresh.
     */
    final void performDelete() {
        for (Note n : selectedNotes) {
            noteDao.deleteNote(n);
        }
        for (NoteBook nb : selectedBooks) {
            noteBookDao.delete(nb);
        }
        selectedNotes.clear();
        selectedBooks.clear();
        updateActionColors();
        loadSortItems();
        NoteCacheManager.getInstance(getActivity()).setNeedRefresh(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MOVE_FOLDER && resultCode == Activity.RESULT_OK) {
            loadSortItems();
        }
    }
}
