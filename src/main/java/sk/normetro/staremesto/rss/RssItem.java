package sk.normetro.staremesto.rss;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One item of the RSS events or news feed. Parcelable for the detail screen's intent, and
 * Serializable for the backup file RssItemFragment keeps. rssCategory is null for items that are
 * not events.
 */
public class RssItem implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String detail;
    public String link;
    public String image;
    public String pubDate;
    public RssCategory rssCategory;

    public RssItem() {
        super();
    }

    public RssItem(Parcel in) {
        this();
        title = in.readString();
        detail = in.readString();
        link = in.readString();
        image = in.readString();
        pubDate = in.readString();
        rssCategory = in.readParcelable(RssCategory.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(link);
        dest.writeString(image);
        dest.writeString(pubDate);
        dest.writeParcelable(rssCategory, flags);
    }

    public static final Parcelable.Creator<RssItem> CREATOR = new Parcelable.Creator<RssItem>() {
        @Override
        public RssItem createFromParcel(Parcel in) {
            return new RssItem(in);
        }

        @Override
        public RssItem[] newArray(int size) {
            return new RssItem[size];
        }
    };
}
