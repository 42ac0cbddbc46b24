/*
 * Reads the coordinates from the request, downloads the forecast for them and returns every parsed
 * day as a parcelable list. An answer with no days is turned into a DataException.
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
 * The weather at the coordinates asked, day by day from today on (WeatherFragment drops today's
 * entry and puts the today request's item in its place).
 */
public final class WeatherForecastOperation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        // These keys are the same ones WeatherTodayOperation reads.
        double latitude = request.getDouble("sk.normetro.horehronie.extra.weather.today.latitude");
        double longitude = request.getDouble("sk.normetro.horehronie.extra.weather.today.longitude");
        ArrayList<WheatherItem> items;
        try {
            // weatherQuery writes the doubles in Java's default format, for example
            // ?lat=48.14&lon=17.1.
            items = new WeatherParser().parse(Server.open(Server.WEATHER_FORECAST + Server.weatherQuery(latitude, longitude)));
        } catch (XmlPullParserException e) {
            throw new DataException(e);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
        // An empty list is reported as bad data, so a caller never receives an empty forecast.
        if (items.isEmpty()) {
            throw new DataException("no weather forecast");
        }
        Bundle bundle = new Bundle();
        // The whole list is returned, including today's entry.
        bundle.putParcelableArrayList(PoCRequestFactory.BUNDLE_EXTRA_WEATHER_FORECAST_DATA, items);
        return bundle;
    }
}
