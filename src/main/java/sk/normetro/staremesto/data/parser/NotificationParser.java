/*
 * Turns one notification feed into database writes using the FeedParser readers. parse opens the
 * parser on the root, readFeed sends each notification element to readNotification, and
 * readNotification reads the fields, rewrites the rows for that id and returns the notification's
 * date so readFeed keeps the newest. Unlike the category feed, a stored notification with the same
 * id is deleted together with both its texts before a new row is inserted, and no lists of changed
 * ids are kept. latestDate is never reset, so a second parse on the same instance starts from the
 * first one's newest date.
 */
package sk.normetro.staremesto.data.parser;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sk.normetro.staremesto.data.model.GeoNotification;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.util.DataBaseHelper;

/**
 * Reads a <notifications> feed of changed geo notifications into the database: a notification
 * with a deleted_at is removed, any other one is stored under its server id, replacing the stored
 * copy.
 */
public class NotificationParser extends FeedParser {

    /**
     * Set by parse before readFeed runs; readNotification needs it to reach the database.
     */
    private Context context;
    private Date latestDate = null;

    /**
     * Returns the newest updated_at (or deleted_at) of the feed as "yyyy-MM-dd HH:mm:ss", or null
     * when no notification carried a date. The stream is always closed.
     */
    public String parse(InputStream in, Context ctx) throws XmlPullParserException, IOException {
        context = ctx;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root start tag so readFeed can require notifications.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private String readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "notifications");
        // Each readNotification and skip call stops on its own element's end tag, so the end tag
        // that ends this loop is the one closing notifications.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("notification")) {
                Date date = readNotification(parser);
                // Keeps the latest date; a notification with neither updated_at nor deleted_at
                // leaves it unchanged.
                if (date != null && (latestDate == null || date.after(latestDate))) {
                    latestDate = date;
                }
            } else {
                skip(parser);
            }
        }
        return latestDate == null ? null : formatOut.format(latestDate);
    }

    private Date readNotification(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "notification");
        Long id = null;
        Date updated_at = null;
        Date deleted_at = null;
        Long placeId = null;
        Double distance = null;
        Date dateStart = null;
        Date dateEnd = null;
        MultiLanguageText name = null;
        MultiLanguageText content = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("id")) {
                // An empty id, place_id or distance element makes valueOf throw
                // NumberFormatException and ends the parse, whereas empty date elements give null.
                id = Long.valueOf(readText(parser, "id"));
            } else if (tag.equals("updated_at")) {
                updated_at = readDate(parser, "updated_at");
            } else if (tag.equals("deleted_at")) {
                deleted_at = readDate(parser, "deleted_at");
            } else if (tag.equals("place_id")) {
                placeId = Long.valueOf(readText(parser, "place_id"));
            } else if (tag.equals("distance")) {
                distance = Double.valueOf(readText(parser, "distance"));
            } else if (tag.equals("date_start")) {
                dateStart = readDate(parser, "date_start");
            } else if (tag.equals("date_end")) {
                dateEnd = readDate(parser, "date_end");
            } else if (tag.equals("name_translations")) {
                name = readMultiLanguageText(parser, "name_translations");
            } else if (tag.equals("content_translations")) {
                content = readMultiLanguageText(parser, "content_translations");
            } else {
                skip(parser);
            }
        }

        DataBaseHelper db = DataBaseHelper.getInstance(context);
        // The old row and its name and content texts go first, whatever the feed says, so an
        // update becomes a delete followed by an insert and leaves none of the old texts.
        GeoNotification stored = db.getDaoGeoNotification().load(id);
        if (stored != null) {
            if (stored.getName() != null) {
                db.getDaoMultiLanguageText().delete(stored.getName());
            }
            if (stored.getContent() != null) {
                db.getDaoMultiLanguageText().delete(stored.getContent());
            }
            db.getDaoGeoNotification().delete(stored);
        }
        // Without deleted_at, the notification is inserted again under its server id; a deletion
        // of an id that is not stored writes nothing.
        if (deleted_at == null) {
            if (name != null) {
                db.getDaoMultiLanguageText().insert(name);
            }
            if (content != null) {
                db.getDaoMultiLanguageText().insert(content);
            }
            GeoNotification notification = new GeoNotification();
            notification.setId(id);
            notification.setPlaceId(placeId);
            notification.setDistance(distance);
            notification.setDateStart(dateStart);
            notification.setDateEnd(dateEnd);
            notification.setName(name);
            notification.setContent(content);
            // A plain insert is enough because any row with this id was deleted above.
            db.getDaoGeoNotification().insert(notification);
        }
        // Called after every notification, whether or not it changed anything.
        db.initNewSession();
        // updated_at takes precedence when both dates are present; with neither, the result is
        // null.
        return updated_at != null ? updated_at : deleted_at;
    }

}
