/*
 * Turns an RSS stream into a list of RssItem objects in one pull-parser pass over rss, channel,
 * item and event. parse sets up the parser and closes the stream. readFeed looks for channel
 * elements, readChannel collects their item elements, and readItem fills one RssItem, passing an
 * event element to readEvent. Each level loops until the end tag of its own element; leaf text
 * comes from the inherited readText, and children with other names go to the inherited skip. Items
 * keep document order.
 */
package sk.normetro.staremesto.data.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sk.normetro.staremesto.rss.RssCategory;
import sk.normetro.staremesto.rss.RssItem;
import sk.normetro.staremesto.util.DownloadImageQueue;

/**
 * Reads an RSS feed (<rss><channel><item>..) into RssItems: title, link, description (HTML) as
 * detail, pubDate, image (a path on the server, made absolute on DownloadImageQueue.ROOT) and, for
 * events, <event> with type, place, date_start, time_start and date_end.
 */
public class RssParser extends FeedParser {


    /**
     * The stream is always closed.
     */
    public ArrayList<RssItem> parse(InputStream in) throws XmlPullParserException, IOException {
        // The finally closes the stream whether parsing returns or throws, so the caller must not
        // read from it afterwards.
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Namespace processing is off, so elements are matched by the plain names below, and
            // the inherited ns is what require compares against.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the XML declaration or the
            // stream itself.
            parser.setInput(in, null);
            // nextTag moves to the root start tag, which readFeed then requires to be rss; any
            // other root makes require throw XmlPullParserException.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private ArrayList<RssItem> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "rss");
        ArrayList<RssItem> items = new ArrayList<RssItem>();
        // The loop ends at the first end tag met at this level, since each child is consumed whole
        // by readChannel or skip; text and other events between children fall through the
        // continue.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("channel")) {
                // Every channel appends to the same list, so a feed with several channels gives
                // their items one after another.
                readChannel(parser, items);
            } else {
                skip(parser);
            }
        }
        return items;
    }

    private void readChannel(XmlPullParser parser, ArrayList<RssItem> items) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "channel");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("item")) {
                items.add(readItem(parser));
            } else {
                skip(parser);
            }
        }
    }

    private RssItem readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "item");
        // A tag missing from the item leaves that field at the RssItem default, and a repeated tag
        // overwrites the earlier value, so the last one wins.
        RssItem item = new RssItem();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("title")) {
                item.title = readText(parser, "title");
            } else if (tag.equals("link")) {
                item.link = readText(parser, "link");
            } else if (tag.equals("description")) {
                item.detail = readText(parser, "description");
            } else if (tag.equals("pubDate")) {
                item.pubDate = readText(parser, "pubDate");
            } else if (tag.equals("image")) {
                // Only items that have an image element get image set; its text is appended
                // directly to DownloadImageQueue.ROOT, with no separator added.
                item.image = DownloadImageQueue.ROOT + readText(parser, "image");
            } else if (tag.equals("event")) {
                // A second event element replaces the first category rather than merging with it.
                item.rssCategory = readEvent(parser);
            } else {
                skip(parser);
            }
        }
        return item;
    }

    private RssCategory readEvent(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "event");
        RssCategory category = new RssCategory();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("type")) {
                // The type element's text is stored in the field named typ.
                category.typ = readText(parser, "type");
            } else if (tag.equals("place")) {
                category.place = readText(parser, "place");
            } else if (tag.equals("date_start")) {
                category.dateStart = readText(parser, "date_start");
            } else if (tag.equals("time_start")) {
                category.timeStart = readText(parser, "time_start");
            } else if (tag.equals("date_end")) {
                category.dateEnd = readText(parser, "date_end");
            } else {
                skip(parser);
            }
        }
        return category;
    }

}
