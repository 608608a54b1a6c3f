/*
 * Lets a bean travel in a Parcel as one JSON string. writeToParcel serializes the whole object
 * through the shared JsonHelper, and Creator reads that string back into a new instance of the
 * class it was built with.
 */
package com.elnoren.mobile.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.fanzhou.common.JsonHelper;

import java.lang.reflect.Array;

/**
 * A bean that travels in a Parcel as its JSON text, so every field it holds goes along.
 */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonHelper.getInstance().toJson(this));
    }

    public static class Creator<T> implements Parcelable.Creator<T> {
        private final Class<T> type;

        public Creator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return JsonHelper.getInstance().fromJson(source.readString(), type);
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            // The stored Class lets a real T array be created despite erasure.
            return (T[]) Array.newInstance(type, size);
        }
    }
}
