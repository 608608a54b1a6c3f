/*
 * Lets the user select, delete, move and drag-reorder the notebooks and notes inside one parent
 * notebook, or at the root when no "pNoteBook" argument is given. LoadNotesTask fills items and
 * bookCount; the click handlers change selectedNotes and selectedBooks in place, then call
 * updateButtons and notifyDataSetChanged. Delete goes through a ConfirmDialog to performDelete.
 * Move hands the selection to MoveFolderActivity, and a successful result reloads the list. A drop
 * changes one notebook's order value and re-sorts items; the order is only saved when the right
 * button is pressed.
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
import android.widget.CheckBox;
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
import com.elnoren.mobile.note.sync.NoteSyncManager;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class BatchEditFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        DragSortListView.DropListener {
    /**
     * Request code for MoveFolderActivity; onActivityResult reacts only to this code combined with
     * RESULT_OK.
     */
    private static final int REQUEST_MOVE_FOLDER = 0x296;
    DragSortListView listView;
    ArrayList<Parcelable> items;
    private View emptyView, waitView;
    private TextView titleView;
    private TextView moveView, deleteView;
    Button btnRight;
    private Button btnLeft;
    View loadingView;
    NoteBookDao noteBookDao;
    NoteDao noteDao;
    NoteBook parentBook;
    NoteListAdapter adapter;
    NoteOrderManager noteOrderManager;
    View headerView;
    private View editContainer;
    private CheckBox selectAllBox;
    private View dividerView;
    /**
     * Selection lists that the click handlers change in place; they are also given to the adapter
     * and to MoveFolderActivity, and are cleared after a delete.
     */
    private ArrayList<Note> selectedNotes = new ArrayList<>();
    private ArrayList<NoteBook> selectedBooks = new ArrayList<>();
    /**
     * Value of the "openedState" argument; -1 tells LoadNotesTask to keep every book.
     */
    int openedState = -1;
    /**
     * Written by LoadNotesTask; drop uses it to tell whether a drop target is the last notebook.
     */
    int bookCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_batch_edit, null);
        bindViews(view);
        addHeader();
        return view;
    }

    /**
     * The header is added only when listView.c() returns true; LoadNotesTask removes it again when
     * the loaded list has no notebooks.
     */
    private void addHeader() {
        if (listView.c()) {
            headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_editor_top_group_header, null);
            listView.addHeaderView(headerView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        noteOrderManager = new NoteOrderManager(mActivity);
        noteBookDao = NoteBookDao.getInstance(mActivity);
        noteDao = NoteDao.getInstance(mActivity);
        // Arguments are read here rather than in bindViews, so the title set in bindViews is
        // replaced by the notebook name when one is passed.
        Bundle args = getArguments();
        if (args != null) {
            parentBook = args.getParcelable("pNoteBook");
            openedState = args.getInt("openedState", -1);
        }
        if (parentBook != null) {
            titleView.setText(parentBook.getName());
        }
        // The adapter gets the fragment's own items and selection lists. Later code mutates these
        // lists and then only calls notifyDataSetChanged.
        items = new ArrayList<>();
        adapter = new NoteListAdapter(mActivity);
        adapter.c(false);
        adapter.b(true);
        adapter.setItems(items);
        adapter.setSelectedNotes(selectedNotes);
        adapter.setSelectedBooks(selectedBooks);
        adapter.a(new BatchDropListener(this));
        adapter.d(true);
        listView.setAdapter(adapter);
        loadNotes(false);
        // With nothing selected yet, this gives the move and delete buttons their disabled look.
        updateButtons();
    }


    private void bindViews(View view) {
        listView = (DragSortListView) view.findViewById(R.id.listView);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        btnLeft = (Button) view.findViewById(R.id.btnLeft);
        selectAllBox = (CheckBox) view.findViewById(R.id.btnAllSel);
        selectAllBox.setText("全选");
        selectAllBox.setVisibility(View.VISIBLE);
        selectAllBox.setOnClickListener(this);
        btnRight = (Button) view.findViewById(R.id.btnRight);
        // The confirm button stays hidden and unclickable until drop accepts a reorder.
        btnRight.setText(getString(R.string.topiclist_code_Sure));
        btnRight.setTextColor(Color.parseColor("#999999"));
        btnRight.setOnClickListener(this);
        btnRight.setVisibility(View.GONE);
        btnRight.setClickable(false);
        waitView = view.findViewById(R.id.vsWait);
        editContainer = view.findViewById(R.id.edit_container);
        moveView = (TextView) view.findViewById(R.id.tvMove);
        deleteView = (TextView) view.findViewById(R.id.tvDelete);
        // loadingView and waitView refer to the same view.
        loadingView = view.findViewById(R.id.vsWait);
        dividerView = view.findViewById(R.id.viewDivider);

        // This runs from onCreateView, before onActivityCreated reads the arguments, so parentBook
        // is normally still null and the generic title is shown.
        if (parentBook == null) {
            titleView.setText("批量编辑");
        } else {
            titleView.setText(parentBook.getName());
        }
        btnLeft.setVisibility(View.VISIBLE);

        btnLeft.setOnClickListener(this);
        moveView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        listView.setDragEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setDropListener(this);
    }

    private void loadNotes(boolean finish) {
        // Nothing loads unless LoginManager.getInstance(mActivity).isLoggedIn() is true. Otherwise the list stays
        // empty and finishIfEmpty never fires.
        if (LoginManager.getInstance(mActivity).isLoggedIn()) {
            new LoadNotesTask(this, finish).execute();
        }
    }


    @Override
    public void onClick(View view) {
        if (view == btnLeft) {
            mActivity.finish();
        } else if (view == btnRight) {
            // Confirm is the only path that persists the order set by drop; pressing the left
            // button finishes without saving.
            noteOrderManager.saveOrder(items);
            NoteSyncManager.a(mActivity).a();
            mActivity.finish();
        } else if (view == moveView) {
            moveSelected();
        } else if (view == deleteView) {
            deleteSelected();
        } else if (view == selectAllBox){
            toggleSelectAll();
        }
    }

    /**
     * The CheckBox has already flipped its state when onClick runs. An unchecked box therefore
     * means "select everything", and a checked box means "clear the selection".
     */
    private void toggleSelectAll() {
        if (!selectAllBox.isChecked()) {
            selectedBooks.clear();
            selectedNotes.clear();
            for (Object item : items) {
                if (item instanceof Note) {
                    Note note = (Note) item;
                    selectedNotes.add(note);
                } else if (item instanceof NoteBook) {
                    NoteBook book = (NoteBook) item;
                    // The "共享" and "公开笔记" books are never selectable, which matches toggleBook and
                    // selectableCount.
                    if (!"共享".equals(book.getName()) && !"公开笔记".equals(book.getName())) {
                        selectedBooks.add(book);
                    }
                }
            }
            setSelectAllState(false);
        } else {
            selectedBooks.clear();
            selectedNotes.clear();
            setSelectAllState(true);
        }
        updateButtons();
        adapter.notifyDataSetChanged();
    }

    /**
     * A checked box shows "全选" (not everything selected yet). An unchecked box shows "取消全选"
     * (everything selectable is selected).
     */
    private void setSelectAllState (boolean selectAllState) {
        if (selectAllState == true) {
            selectAllBox.setChecked(true);
            selectAllBox.setText("全选");
        } else {
            selectAllBox.setChecked(false);
            selectAllBox.setText("取消全选");
        }
    }

    /**
     * Empty selections are rejected here as well, because updateButtons only changes clickability
     * and colour.
     */
    private void moveSelected() {
        if (selectedBooks.isEmpty() && selectedNotes.isEmpty()) {
            ToastUtils.showText(mActivity, "请选择要移动的笔记或文件夹");
            return;
        }
        Intent intent = new Intent(mActivity, MoveFolderActivity.class);
        intent.putExtra("selNoteBookList", selectedBooks);
        intent.putExtra("selNoteList", selectedNotes);
        // The activity is started from the host activity. When it returns RESULT_OK,
        // onActivityResult reloads the list.
        this.getActivity().startActivityForResult(intent, REQUEST_MOVE_FOLDER);
    }

    private void deleteSelected() {
        if (selectedNotes.isEmpty() && selectedBooks.isEmpty()) {
            ToastUtils.showText(mActivity, "请选择要删除的笔记或文件夹");
            return;
        }
        showDeleteConfirm();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header row, so the item is looked up through the parent instead of
        // items.get(position). A header click matches neither branch.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof NoteBook) {
            toggleBook((NoteBook) item);
        } else if (item instanceof Note) {
            Note note = (Note) item;
            if (selectedNotes.contains(note)) {
                selectedNotes.remove(note);
            } else {
                selectedNotes.add(note);
            }
            updateButtons();
            // The count is compared with the number of selectable items, which leaves out the
            // "共享" and "公开笔记" books.
            if (selectedNotes.size() + selectedBooks.size() == selectableCount()) {
                setSelectAllState(false);
            } else {
                setSelectAllState(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For example, 2 notes plus 3 books, one of them named "共享", give 4, so selecting those 4
     * switches the box to "取消全选".
     */
    private int selectableCount() {
        int count = 0;
        for (Object item : items) {
            if (item instanceof Note) {
                count++;
            } else if (item instanceof NoteBook) {
                NoteBook book = (NoteBook) item;
                if (!"共享".equals(book.getName()) && !"公开笔记".equals(book.getName())) {
                    count++;
                }
            }
        }
        return count;
    }

    private void toggleBook(NoteBook book) {
        // The two special books are refused with a toast before any change, so they never enter
        // selectedBooks.
        if ("共享".equals(book.getName())) {
            ToastUtils.showText(mActivity, "共享文件夹不可编辑");
            return;
        }
        if ("公开笔记".equals(book.getName())) {
            ToastUtils.showText(mActivity, "公开笔记文件夹不可编辑");
            return;
        }
        if (selectedBooks.contains(book)) {
            selectedBooks.remove(book);
        } else {
            selectedBooks.add(book);
        }
        updateButtons();
        if (selectedNotes.size() + selectedBooks.size() == selectableCount()) {
            setSelectAllState(false);
        } else {
            setSelectAllState(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void updateButtons() {
        // The look and clickability depend only on whether either selection list has entries.
        if (selectedBooks.isEmpty() && selectedNotes.isEmpty()) {
            dividerView.setBackgroundColor(Color.parseColor("#cccccc"));
            moveView.setClickable(false);
            deleteView.setClickable(false);
            moveView.setTextColor(Color.parseColor("#999999"));
            deleteView.setTextColor(Color.parseColor("#999999"));
            moveView.setBackgroundColor(Color.parseColor("#f5f6f8"));
            deleteView.setBackgroundColor(Color.parseColor("#f5f6f8"));
        } else {
            dividerView.setBackgroundColor(Color.parseColor("#65a5e5"));
            moveView.setClickable(true);
            deleteView.setClickable(true);
            moveView.setTextColor(Color.WHITE);
            deleteView.setTextColor(Color.WHITE);
            moveView.setBackgroundColor(getResources().getColor(R.color.color_commen_move));
            deleteView.setBackgroundColor(getResources().getColor(R.color.color_commen_del));
        }
    }

    /**
     * Only notebooks can be dragged, and only onto another notebook's position; notes are refused
     * with a toast.
     */
    @Override
    public void drop(int from, int to) {
        if (from == to) return;
        Parcelable item = items.get(from);
        Parcelable toItem = items.get(to);
        if (item instanceof Note) {
            ToastUtils.showText(mActivity, "笔记不可手动排序哦");
            return;
        } else if (toItem instanceof Note) {
            ToastUtils.showText(mActivity, "笔记本不可与笔记混排哦");
            return;
        }
        // The confirm button is enabled before the neighbour checks, so it stays enabled even when
        // the upward branch returns without changing any order.
        btnRight.setTextColor(Color.parseColor("#0099ff"));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setClickable(true);
        // The moved notebook gets a sort value midway between its new neighbours
        double toSort = NoteOrderManager.getOrder(items.get(to));
        if (from > to) {
            // When moving up, a notebook with top == 1 above the target (or no item above)
            // contributes 1 instead of its sort value.
            double upSort = 1;
            if (to > 0) {
                Parcelable upItem = items.get(to - 1);
                // If the row above the target is not a notebook, no order is changed and the list
                // is not re-sorted.
                if (!(upItem instanceof NoteBook)) {
                    return;
                }
                NoteBook upBook = (NoteBook) upItem;
                if (upBook.getTop() != 1) {
                    upSort = upBook.getSort();
                }
            }
            // For example, with target order 5 and the notebook above at 3, the moved notebook
            // gets 4 and lands between them.
            NoteOrderManager.setOrder(item, (upSort + toSort) / 2);
        } else {
            double downSort;
            // When moving down onto the last notebook (to == bookCount - 1), there is no lower
            // neighbour. Target order 5 then gives downSort 7, and the moved notebook gets 6.
            if (to < bookCount - 1) {
                downSort = NoteOrderManager.getOrder(items.get(to + 1));
            } else {
                downSort = toSort + 2;
            }
            NoteOrderManager.setOrder(item, (toSort + downSort) / 2);
        }
        // items is re-sorted by noteOrderManager rather than moved by index.
        noteOrderManager.sort(items);
        adapter.notifyDataSetChanged();
    }

    public void showDeleteConfirm() {
        new ConfirmDialog(getActivity())
                .setMessage("删除笔记或笔记本后将无法恢复！\n确认删除？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DeleteConfirmListener(this))
                .show();
    }

    /**
     * Deletes each selected note and notebook through the DAOs. It then reloads with finishIfEmpty
     * set, so the screen closes once nothing is left.
     */
    final void performDelete() {
        for (Note note : selectedNotes) {
            noteDao.deleteNote(note);
        }
        for (NoteBook book : selectedBooks) {
            noteBookDao.delete(book);
        }
        // The reload runs asynchronously; the selection below is cleared on the UI thread before
        // its result arrives.
        loadNotes(true);
        if (selectedNotes != null && !selectedNotes.isEmpty()) {
            NoteCacheManager.getInstance(getActivity()).setNeedRefresh(true);
        }
        if (selectedBooks != null && !selectedBooks.isEmpty()) {
            NoteSyncManager.a(getActivity()).a();
        }
        selectedNotes.clear();
        selectedBooks.clear();
        updateButtons();
        setSelectAllState(true);
        adapter.notifyDataSetChanged();
        // RESULT_OK is set so the opener can see that something was deleted, even if the user
        // later leaves with the left button.
        mActivity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful move the list is reloaded, finishing when empty, and the move's
        // result data is passed on as this activity's result.
        if (requestCode == REQUEST_MOVE_FOLDER && resultCode == Activity.RESULT_OK) {
            loadNotes(true);
            mActivity.setResult(resultCode, data);
        }
    }
}
