package com.elnoren.mobile.chat.event;

/**
 * Posted while a voice recording is open: true when its panel is up (other players should keep
 * quiet), false when it is put away.
 */
public class RecordingStateEvent {
    private final boolean recording;

    public RecordingStateEvent(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }
}
