/*
 * Holds the pull-parser helpers that the feed parsers extend. readText returns an element's text,
 * readDate and readMultiLanguageText build on it, and skip passes over an element with all its
 * children. Each helper starts on the start tag it is given and ends on the matching end tag,
 * which is what lets a caller's loop stop at its own parent's end tag. The two date formats belong
 * to each instance: one parses feed timestamps and the other formats the text returned to callers.
 */
package sk.normetro.staremesto.data.parser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sk.normetro.staremesto.data.model.MultiLanguageText;

/**
 * The element readers that the category, notification, RSS and weather parsers share.
 */
abstract class FeedParser {

    /**
     * A null namespace makes require skip the namespace check and compare only the tag name, which
     * fits parsers that have namespace processing turned off.
     */
    static final String ns = null;

    /**
     * The quoted 'Z' is matched as a literal letter, so the time is read in the device's default
     * time zone.
     */
    SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    SimpleDateFormat formatOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * The languages of the element; the default text is the English one, or the Slovak one when
     * there is no English text. Null when there is neither. The text is not stored here.
     */
    MultiLanguageText readMultiLanguageText(XmlPullParser parser, String htmlTag) throws IOException, XmlPullParserException {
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
        // An empty English text counts as missing. English is kept only as the default text; no
        // separate English field is set.
        text.setDefaultText(en == null || en.contentEquals("") ? text.getSlovakText() : en);
        return text.getDefaultText() == null ? null : text;
    }

    /**
     * An empty element gives null.
     */
    Date readDate(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        String date = readText(parser, tag);
        // An empty element reads as the empty string and so gives null; text that does not match
        // formatIn ends the parse with an XmlPullParserException.
        if (date.contentEquals("")) {
            return null;
        }
        try {
            return formatIn.parse(date);
        } catch (ParseException e) {
            throw new XmlPullParserException("bad date " + date);
        }
    }

    String readText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        String result = "";
        // An empty element goes straight to END_TAG and leaves the result empty; otherwise nextTag
        // steps past the text to the end tag. A child element inside makes the require below
        // throw.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return result;
    }

    void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting from the current start tag: for an element a holding an empty element b,
        // the depth goes 1, 2, 1, 0, and the loop stops on a's end tag, as the other readers do.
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
