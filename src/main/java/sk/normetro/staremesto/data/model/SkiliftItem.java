/*
 * Carries one lift's details as public, nullable fields and moves them between Android components
 * either through a Parcel or through Java serialization. For a Parcel, each field is written with
 * writeValue and read back with readValue in the same order.
 */
package sk.normetro.staremesto.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SkiliftItem implements Parcelable, Serializable
{

    public Integer id;
    public String type;
    public Integer typeId;
    public String title;
    public String status;
    public Integer statusId;
    public String updateTime;
    public Integer capacity;
    public Integer elevationStart;
    public Integer elevationEnd;
    public String label;

    /**
     * Fixed version number that Java serialization checks when it reads an instance back.
     */
    private final static long serialVersionUID = 2L;

    public SkiliftItem() {}

    /**
     * Fields are read in exactly the order writeToParcel writes them; a new field must go at the
     * same position in both methods. readValue restores null values as null.
     */
    public SkiliftItem(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        status = (String) in.readValue(String.class.getClassLoader());
        statusId = (Integer) in.readValue(Integer.class.getClassLoader());
        updateTime = (String) in.readValue(String.class.getClassLoader());
        capacity = (Integer) in.readValue(Integer.class.getClassLoader());
        elevationStart = (Integer) in.readValue(Integer.class.getClassLoader());
        elevationEnd = (Integer) in.readValue(Integer.class.getClassLoader());
        label = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(type);
        dest.writeValue(typeId);
        dest.writeValue(title);
        dest.writeValue(status);
        dest.writeValue(statusId);
        dest.writeValue(updateTime);
        dest.writeValue(capacity);
        dest.writeValue(elevationStart);
        dest.writeValue(elevationEnd);
        dest.writeValue(label);
    }

    /**
     * Android uses this to rebuild items, and arrays of them, from a Parcel; newArray returns an
     * array filled with nulls.
     */
    public static final Parcelable.Creator<SkiliftItem> CREATOR = new Creator<SkiliftItem>() {
        @Override
        public SkiliftItem createFromParcel(Parcel source) {
            return new SkiliftItem(source);
        }

        @Override
        public SkiliftItem[] newArray(int size) {
            return new SkiliftItem[size];
        }
    };
}
