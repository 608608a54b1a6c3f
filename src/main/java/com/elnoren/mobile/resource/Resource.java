package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * One item of a resource list: cataid tells its kind (CATA_FOLDER, CATA_APP...) and content is
 * its data as JSON text, read as that kind's object by getContents.
 */
public class Resource implements Parcelable {
    public static final String CATA_APP = "100000001";
    public static final String CATA_FOLDER = "100000017";

    private String cataid;
    private String key;
    @JsonAdapter(JsonText.class)
    private String content;
    private transient Object contents;

    public Resource() {
    }

    protected Resource(Parcel in) {
        cataid = in.readString();
        key = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cataid);
        dest.writeString(key);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The content as its kind's object (FolderInfo, AppInfo), read when first asked for. */
    public Object getContents() {
        if (contents == null) {
            contents = ResourceContentParser.parseContent(this);
        }
        return contents;
    }

    public void setContents(Object contents) {
        this.contents = contents;
    }

    /** Reads a JSON value of any shape as its text, and writes the text back as JSON. */
    static class JsonText extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            return JsonParser.parseReader(in).toString();
        }
    }
}
