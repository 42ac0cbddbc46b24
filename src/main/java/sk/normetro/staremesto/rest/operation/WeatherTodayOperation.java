/*
 * Downloads the weather for the request's coordinates and returns only the first parsed item as a
 * single parcelable.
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
import java.util.ArrayList;

import sk.normetro.staremesto.data.model.WheatherItem;
import sk.normetro.staremesto.data.parser.WeatherParser;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;

/**
 * Today's weather at the coordinates asked.
 */
public final class WeatherTodayOperation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        double latitude = request.getDouble("sk.normetro.horehronie.extra.weather.today.latitude");
        double longitude = request.getDouble("sk.normetro.horehronie.extra.weather.today.longitude");
        ArrayList<WheatherItem> items;
        try {
            // Server.open already throws ConnectionException for any status other than 200; the
            // catches below cover reading and parsing the stream.
            items = new WeatherParser().parse(Server.open(Server.WEATHER_TODAY + Server.weatherQuery(latitude, longitude)));
        } catch (XmlPullParserException e) {
            throw new DataException(e);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
        // Checked before get(0), which would otherwise throw IndexOutOfBoundsException on an empty
        // answer.
        if (items.isEmpty()) {
            throw new DataException("no weather for today");
        }
        Bundle bundle = new Bundle();
        // Any items after the first are dropped.
        bundle.putParcelable(PoCRequestFactory.BUNDLE_EXTRA_WEATHER_TODAY_DATA, items.get(0));
        return bundle;
    }
}
