/*
 * Carries one slope's values between Android components as a Parcel, and through Java
 * serialization as well. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them, because a Parcel stores values by position and not by name. Each
 * value goes through writeValue/readValue, which tags it with its type, so a null field comes back
 * as null.
 */
package sk.normetro.staremesto.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SlopeItem implements Parcelable, Serializable {

    /**
     * Java serialization checks this number when it reads a stream; a stream written with a
     * different value fails to deserialize into this class.
     */
    private static final long serialVersionUID = 2L;

    public Integer id;
    public String type;
    public Integer typeId;
    public String title;
    public String status;
    public Integer statusId;
    public String updateTime;
    public Integer length;
    public String difficulty;
    public String label;
    public Integer elevationStart;
    public Integer elevationEnd;
    public Integer snow;
    public Integer nightskiing;

    public SlopeItem() {
    }

    /**
     * Reads positionally in exactly the order writeToParcel writes. Swapping two lines here
     * assigns values to the wrong fields, or throws ClassCastException when an Integer lands in a
     * String cast. readValue returns null where a null was written.
     */
    public SlopeItem(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        status = (String) in.readValue(String.class.getClassLoader());
        statusId = (Integer) in.readValue(Integer.class.getClassLoader());
        updateTime = (String) in.readValue(String.class.getClassLoader());
        length = (Integer) in.readValue(Integer.class.getClassLoader());
        difficulty = (String) in.readValue(String.class.getClassLoader());
        label = (String) in.readValue(String.class.getClassLoader());
        elevationStart = (Integer) in.readValue(Integer.class.getClassLoader());
        elevationEnd = (Integer) in.readValue(Integer.class.getClassLoader());
        snow = (Integer) in.readValue(Integer.class.getClassLoader());
        nightskiing = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a field needs the same change in the Parcel constructor,
        // or every field after that point is shifted.
        dest.writeValue(id);
        dest.writeValue(type);
        dest.writeValue(typeId);
        dest.writeValue(title);
        dest.writeValue(status);
        dest.writeValue(statusId);
        dest.writeValue(updateTime);
        dest.writeValue(length);
        dest.writeValue(difficulty);
        dest.writeValue(label);
        dest.writeValue(elevationStart);
        dest.writeValue(elevationEnd);
        dest.writeValue(snow);
        dest.writeValue(nightskiing);
    }

    /**
     * Android looks up this static field by name to rebuild SlopeItem objects from a Parcel.
     */
    public static final Parcelable.Creator<SlopeItem> CREATOR = new Parcelable.Creator<SlopeItem>() {
        @Override
        public SlopeItem createFromParcel(Parcel source) {
            return new SlopeItem(source);
        }

        @Override
        public SlopeItem[] newArray(int size) {
            // The returned array holds only nulls; the caller fills it.
            return new SlopeItem[size];
        }
    };
}
