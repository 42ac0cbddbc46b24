/*
 * Holds one weather entry as five strings that can be passed in a Parcel or serialized.
 * writeToParcel and the private Parcel constructor share a fixed field order, and CREATOR is the
 * only way to reach that constructor.
 */
package sk.normetro.staremesto.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class WheatherItem implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    public String icon;
    public String location;
    public String date;
    public String temperatureDay;
    public String temperatureNight;

    public WheatherItem() {
    }

    /**
     * The order here (location, date, icon, then the two temperatures) differs from the order in
     * which the fields are declared but matches writeToParcel, and it must keep matching.
     */
    private WheatherItem(Parcel in) {
        location = in.readString();
        date = in.readString();
        icon = in.readString();
        temperatureDay = in.readString();
        temperatureNight = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeString(date);
        dest.writeString(icon);
        dest.writeString(temperatureDay);
        dest.writeString(temperatureNight);
    }
    public static final Parcelable.Creator<WheatherItem> CREATOR = new Parcelable.Creator<WheatherItem>() {

        public WheatherItem createFromParcel(Parcel in) {
            return new WheatherItem(in);
        }

        public WheatherItem[] newArray(int size) {
            return new WheatherItem[size];
        }
    };
}
