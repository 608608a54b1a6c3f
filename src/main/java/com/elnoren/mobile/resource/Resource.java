/*
 * Carries one resource item through Gson, Android parcels and the collection tree. Gson fills the
 * fields, and JsonText keeps content as raw JSON text whatever its shape. getContents parses that
 * text through ResourceContentParser and caches the result in the transient contents field, which
 * setContent clears. Only cataid, key and content cross a Parcel. Equality and hashing use just
 * cataid and key, so list removals and lookups match items by kind and key.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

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
    /**
     * Gson skips transient fields, so this is rebuilt from content on demand. Null means not
     * parsed yet, or parsed to null.
     */
    private transient Object contents;
    private String cataName;
    private int topsign;
    /**
     * Defaults to -1, the root folder's cfid. ResourceManager.buildTree looks up an item's parent
     * folder by this value, so an item left at -1 goes under the root.
     */
    private long cfid = -1;
    private int subscriberCnt;
    private int praiseCnt;
    private String id;
    private String owner;
    private String unitId;
    private int order;
    /** A folder's items and the folder holding this one, set when the collection tree is built. */
    private transient List<Resource> subResource;
    /**
     * Transient like subResource, so Gson never follows the tree links and never walks the
     * parent-to-child-to-parent cycle.
     */
    private transient Resource parent;

    public Resource() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them, and the two must stay in
     * step. Every other field keeps its declared default after unparceling (cfid -1, counters 0,
     * no parent or children), and contents is parsed again from content when asked for.
     */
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
        // Drops the cached parsed object so the next getContents reads the new text instead of
        // returning the old object.
        contents = null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public void setSubscriberCnt(int subscriberCnt) {
        this.subscriberCnt = subscriberCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<Resource> getSubResource() {
        return subResource;
    }

    public void setSubResource(List<Resource> subResource) {
        this.subResource = subResource;
    }

    public Resource getParent() {
        return parent;
    }

    public void setParent(Resource parent) {
        this.parent = parent;
    }

    /** The same item of a collection: same kind and key. */
    @Override
    public boolean equals(Object o) {
        // String.valueOf lets a null cataid or key be compared without a NullPointerException; two
        // items both missing a key compare equal when their kinds match.
        return o instanceof Resource && String.valueOf(cataid).equals(String.valueOf(((Resource) o).cataid))
                && String.valueOf(key).equals(String.valueOf(((Resource) o).key));
    }

    @Override
    public int hashCode() {
        // Built from the same two values as equals, so equal items hash alike. For example, cataid
        // "a" and key "b" give 97 * 31 + 98 = 3105.
        return String.valueOf(cataid).hashCode() * 31 + String.valueOf(key).hashCode();
    }

    /** The content as its kind's object (FolderInfo, AppInfo), read when first asked for. */
    public Object getContents() {
        // A null result is not remembered, so content that is missing or of another kind is parsed
        // again on every call.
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
            // jsonValue writes the stored text unquoted, so content goes out as the same JSON
            // object or array it came in as, not as a quoted string.
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // parseReader consumes the whole value whatever its type, and toString gives compact
            // JSON. For example, { "a" : 1 } is stored as {"a":1}.
            return JsonParser.parseReader(in).toString();
        }
    }
}
