package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcelable;

import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The order of notebooks and notes in a list: each holds an order number (sort); notebooks come
 * first, then notes, each by that number.
 */
public class NoteOrderManager {
    private final Context context;

    public NoteOrderManager(Context context) {
        this.context = context;
    }

    public static double getOrder(Parcelable item) {
        return item instanceof NoteBook ? ((NoteBook) item).getSort() : ((Note) item).getSort();
    }

    public static void setOrder(Parcelable item, double order) {
        if (item instanceof NoteBook) {
            ((NoteBook) item).setSort(order);
        } else {
            ((Note) item).setSort(order);
        }
    }

    /**
     * Sorts the list in place. When two items hold the same number (never ordered), all are
     * numbered 2, 4, 6... in their sorted order, so a drop can always fall between two of them.
     */
    public void sort(List<Parcelable> items) {
        Collections.sort(items, new Comparator<Parcelable>() {
            @Override
            public int compare(Parcelable a, Parcelable b) {
                boolean bookA = a instanceof NoteBook;
                if (bookA != b instanceof NoteBook) {
                    return bookA ? -1 : 1;
                }
                return Double.compare(getOrder(a), getOrder(b));
            }
        });
        for (int i = 1; i < items.size(); i++) {
            if (getOrder(items.get(i)) == getOrder(items.get(i - 1))) {
                for (int j = 0; j < items.size(); j++) {
                    setOrder(items.get(j), (j + 1) * 2);
                }
                return;
            }
        }
    }

    /** Stores every item's number (changed notes are then synced). */
    public void saveOrder(List<Parcelable> items) {
        for (Parcelable item : items) {
            if (item instanceof NoteBook) {
                NoteBookDao.getInstance(context).save((NoteBook) item);
            } else {
                NoteDao.getInstance(context).save((Note) item);
            }
        }
    }
}
