/*
 * Turns one category feed into database writes, one category at a time, using the element readers
 * of FeedParser. parse opens the pull parser and hands it to readFeed, which walks the root's
 * children and sends each category element to readCategory. readCategory reads the fields, writes
 * to the database at once and returns the category's date, so readFeed can keep the newest. The
 * three id lists and latestDate are fields that are never reset, so a second parse on the same
 * instance adds to the first one's results.
 */
package sk.normetro.staremesto.data.parser;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.util.DataBaseHelper;

/**
 * Reads a <categories> feed of changed categories into the database: a category with a
 * deleted_at is removed, any other one is stored under its server id, replacing the stored copy.
 * The ids of the inserted, updated and deleted categories are kept for the caller.
 */
public class CategoryParser extends FeedParser {

    /**
     * Set by parse and used by readCategory to reach the database, so it must be set before
     * readFeed runs.
     */
    private Context context;
    private Date latestDate = null;
    private List<Long> inserted = new ArrayList<Long>();
    private List<Long> updated = new ArrayList<Long>();
    private List<Long> deleted = new ArrayList<Long>();

    /**
     * Returns the newest updated_at (or deleted_at) of the feed as "yyyy-MM-dd HH:mm:ss", or null
     * when no category carried a date. The stream is always closed.
     */
    public String parse(InputStream in, Context ctx) throws XmlPullParserException, IOException {
        context = ctx;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root start tag, past the XML declaration and any whitespace, so
            // readFeed can require categories.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    public List<Long> getInserted() {
        return inserted;
    }

    public List<Long> getUpdated() {
        return updated;
    }

    public List<Long> getDeleted() {
        return deleted;
    }

    private String readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "categories");
        // readCategory and skip each consume up to their own element's end tag, so the END_TAG
        // that stops this loop is the one closing categories.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("category")) {
                Date date = readCategory(parser);
                // Keeps the maximum: with times of 10:00 and 12:00 on the same day, latestDate
                // ends at 12:00 in either order. A category with neither date leaves it unchanged.
                if (date != null && (latestDate == null || date.after(latestDate))) {
                    latestDate = date;
                }
            } else {
                skip(parser);
            }
        }
        return latestDate == null ? null : formatOut.format(latestDate);
    }

    private Date readCategory(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "category");
        Long id = null;
        Date updated_at = null;
        Date deleted_at = null;
        String categoryType = null;
        Integer position = null;
        String thumbnail = null;
        MultiLanguageText name = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("id")) {
                // Long.valueOf throws NumberFormatException for an empty id element, which ends
                // the whole parse; the same holds for position.
                id = Long.valueOf(readText(parser, "id"));
            } else if (tag.equals("updated_at")) {
                updated_at = readDate(parser, "updated_at");
            } else if (tag.equals("deleted_at")) {
                deleted_at = readDate(parser, "deleted_at");
            } else if (tag.equals("category_type")) {
                categoryType = readText(parser, "category_type");
            } else if (tag.equals("position")) {
                position = Integer.valueOf(readText(parser, "position"));
            } else if (tag.equals("thumbnail")) {
                thumbnail = readText(parser, "thumbnail");
            } else if (tag.equals("name_translations")) {
                name = readMultiLanguageText(parser, "name_translations");
            } else {
                skip(parser);
            }
        }

        // A stored category's name text is deleted first, both when the category is removed and
        // when it is replaced with the newly read name.
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        Category stored = db.getDaoCategory().load(id);
        if (stored != null && stored.getName() != null) {
            db.getDaoMultiLanguageText().delete(stored.getName());
        }
        // A deletion of an id that is not stored writes nothing and is not listed.
        if (deleted_at != null) {
            if (stored != null) {
                db.getDaoCategory().delete(stored);
                deleted.add(id);
            }
        } else {
            if (name != null) {
                db.getDaoMultiLanguageText().insert(name);
            }
            Category category = new Category();
            category.setId(id);
            category.setName(name);
            category.setCategory_type(categoryType);
            category.setPosition(position);
            category.setThumbnail(thumbnail);
            // insertOrReplace writes the row under the server id and replaces any stored row with
            // that id; whether stored was found decides if the id is listed as inserted or
            // updated.
            db.getDaoCategory().insertOrReplace(category);
            (stored == null ? inserted : updated).add(id);
        }
        // Runs after every category, including one that changed nothing.
        db.initNewSession();
        // updated_at wins when both dates are present; with neither, the result is null.
        return updated_at != null ? updated_at : deleted_at;
    }

}
