package sk.normetro.staremesto.data.parser;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
public class NotificationParser {

    private static final String ns = null;
    private Context context;
    private SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private SimpleDateFormat formatOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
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
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private String readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "notifications");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("notification")) {
                Date date = readNotification(parser);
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
            db.getDaoGeoNotification().insert(notification);
        }
        db.initNewSession();
        return updated_at != null ? updated_at : deleted_at;
    }

    /**
     * The languages of the element; the default text is the English one, or the Slovak one when
     * there is no English text. Null when there is neither. The text is not stored here.
     */
    private MultiLanguageText readMultiLanguageText(XmlPullParser parser, String htmlTag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, htmlTag);
        MultiLanguageText text = new MultiLanguageText();
        String en = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String language = parser.getName();
            if (language.equals("en")) {
                en = readText(parser, "en");
            } else if (language.equals("sk")) {
                text.setSlovakText(readText(parser, "sk"));
            } else if (language.equals("de")) {
                text.setGermanyText(readText(parser, "de"));
            } else if (language.equals("hu")) {
                text.setHungaryText(readText(parser, "hu"));
            } else if (language.equals("pl")) {
                text.setPolandText(readText(parser, "pl"));
            } else if (language.equals("ru")) {
                text.setRussianText(readText(parser, "ru"));
            } else if (language.equals("fr")) {
                text.setFrenchText(readText(parser, "fr"));
            } else {
                skip(parser);
            }
        }
        text.setDefaultText(en == null || en.contentEquals("") ? text.getSlovakText() : en);
        return text.getDefaultText() == null ? null : text;
    }

    /**
     * An empty element gives null.
     */
    private Date readDate(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        String date = readText(parser, tag);
        if (date.contentEquals("")) {
            return null;
        }
        try {
            return formatIn.parse(date);
        } catch (ParseException e) {
            throw new XmlPullParserException("bad date " + date);
        }
    }

    private String readText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return result;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
