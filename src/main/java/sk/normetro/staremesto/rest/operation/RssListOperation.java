/*
 * Picks the feed from the request's type, downloads it through Server.open and parses it with
 * RssParser into a parcelable list placed in the result bundle.
 */
package sk.normetro.staremesto.rest.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService.Operation;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import sk.normetro.staremesto.data.parser.RssParser;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;

/**
 * Reads the RSS news feed for "type" 2 and the events feed otherwise, and returns its items under
 * the key RssItemFragment reads for that type.
 */
public final class RssListOperation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        // Any type other than REQUEST_TYPE_RSS_NEWS selects the events feed and the events key.
        boolean news = request.getInt("type") == PoCRequestFactory.REQUEST_TYPE_RSS_NEWS;
        Bundle bundle = new Bundle();
        try {
            // One flag chooses both the path and the key, so news items cannot land under the
            // events key.
            bundle.putParcelableArrayList(
                    news ? PoCRequestFactory.BUNDLE_EXTRA_RSS_NEWS : PoCRequestFactory.BUNDLE_EXTRA_RSS_EVENT,
                    new RssParser().parse(Server.open(news ? Server.RSS_NEWS : Server.RSS_EVENTS)));
        } catch (XmlPullParserException e) {
            // XML errors mean the answer could not be read as a feed; I/O errors while reading the
            // stream count as connection problems.
            throw new DataException(e);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
        return bundle;
    }
}
