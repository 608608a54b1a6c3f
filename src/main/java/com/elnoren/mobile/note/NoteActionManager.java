package com.elnoren.mobile.note;

import com.elnoren.mobile.group.NotifyFrom;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that show notes (registered listeners) that a praise of a note is being sent
 * (praising) or was taken by the server (praised).
 */
public class NoteActionManager {
    private static final NoteActionManager INSTANCE = new NoteActionManager();
    private final List<NoteActionListener> listeners = new CopyOnWriteArrayList<>();

    public interface NoteActionListener {
        void onNotePraising(boolean praising, NotifyFrom from, NoteInfo note);

        void onNotePraised(NoteInfo note, NotifyFrom from);
    }

    public static NoteActionManager getInstance() {
        return INSTANCE;
    }

    public void addListener(NoteActionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NoteActionListener listener) {
        listeners.remove(listener);
    }

    public void notifyPraising(boolean praising, NotifyFrom from, NoteInfo note) {
        for (NoteActionListener listener : listeners) {
            listener.onNotePraising(praising, from, note);
        }
    }

    public void notifyPraised(NoteInfo note, NotifyFrom from) {
        for (NoteActionListener listener : listeners) {
            listener.onNotePraised(note, from);
        }
    }
}
