/*
 * Turns a weather XML stream into a list of WheatherItem objects, one per item element, in
 * document order. parse sets up a pull parser and closes the stream whether or not parsing
 * succeeds. readFeed requires a weather root and collects the items, and readItem copies the text
 * of each known child into its item. Unknown elements at either level go to the inherited skip.
 * All values, the temperatures and date included, are kept as the raw strings read.
 */
package sk.normetro.staremesto.data.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sk.normetro.staremesto.data.model.WheatherItem;

/**
 * Reads a <weather> document, one <item> a day with location, date ("yyyy-MM-dd'T'HH:mm:ss"),
 * icon, temperature_day and temperature_night, into WheatherItems in document order.
 */
public class WeatherParser extends FeedParser {


    /**
     * The stream is always closed.
     */
    public ArrayList<WheatherItem> parse(InputStream in) throws XmlPullParserException, IOException {
        // The finally closes the stream even when parsing throws.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // The root must be weather; any other root makes require in readFeed throw
            // XmlPullParserException.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private ArrayList<WheatherItem> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "weather");
        ArrayList<WheatherItem> items = new ArrayList<WheatherItem>();
        // The loop stops at weather's own end tag because each child is consumed whole; text
        // between children falls through the continue.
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
        return items;
    }

    private WheatherItem readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "item");
        // A missing child leaves that field at the WheatherItem default, and a repeated one keeps
        // the last value read.
        WheatherItem item = new WheatherItem();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("location")) {
                item.location = readText(parser, "location");
            } else if (tag.equals("date")) {
                // The date is stored as text; nothing here parses it.
                item.date = readText(parser, "date");
            } else if (tag.equals("icon")) {
                item.icon = readText(parser, "icon");
            } else if (tag.equals("temperature_day")) {
                item.temperatureDay = readText(parser, "temperature_day");
            } else if (tag.equals("temperature_night")) {
                item.temperatureNight = readText(parser, "temperature_night");
            } else {
                skip(parser);
            }
        }
        return item;
    }

}
