package sk.normetro.staremesto.rss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable and Serializable (for the RSS backup file) holder for one RSS item's type, place and
 * start/end date fields. All fields are strings and may be null.
 */
public class RssCategory implements Parcelable, java.io.Serializable {

    public String typ;
    public String place;
    public String dateStart;
    public String timeStart;
    public String dateEnd;

    public RssCategory(){
        super();
    }

    //constructor used to unpack our parcelable
    public RssCategory(Parcel in){
        // Delegates to the no-arg constructor first, then fills the fields from the parcel.
        this();
        readFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        // This object holds no file descriptors, so the value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel exactly: typ, place, dateStart, timeStart,
        // dateEnd.
        dest.writeString(typ);
        dest.writeString(place);
        dest.writeString(dateStart);
        dest.writeString(timeStart);
        dest.writeString(dateEnd);
    }

    public static final Parcelable.Creator<RssCategory> CREATOR = new Parcelable.Creator<RssCategory>() {
        @Override
        public RssCategory createFromParcel(Parcel in) {
            return new RssCategory(in);
        }

        @Override
        public RssCategory[] newArray(int size) {
            return new RssCategory[size];
        }
    };

    private void readFromParcel(final Parcel in) {
        typ = in.readString();
        place = in.readString();
        dateStart = in.readString();
        timeStart = in.readString();
        dateEnd = in.readString();
    }
    
}
