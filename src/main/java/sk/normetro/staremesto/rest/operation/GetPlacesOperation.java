/*
 * Downloads the places feed, lets PlaceParser write it into the database, and turns the difference
 * between two snapshots of the places table into insert, update and delete calls on the listener.
 * execute takes one snapshot, runs the parse, takes a second, and posts the comparison to the main
 * thread, so the listener is only called there. Each snapshot maps a place id to its update time
 * and is not changed after it is built. Parse and transport failures become DataDroid's
 * DataException and ConnectionException.
 */
package sk.normetro.staremesto.rest.operation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService.Operation;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.parser.PlaceParser;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.PlacesUpdateListener;

/**
 * Stores the places changed after the last update through PlaceParser and tells the places
 * listener of each inserted, updated or deleted place. PlaceParser reports no single rows, so the
 * places' update times before and after the parse are compared. Returns the newest change, or the
 * last update when nothing changed.
 */
public final class GetPlacesOperation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        String token = request.getString("sk.normetro.horehronie.extra.place.token");
        String update = request.getString("sk.normetro.horehronie.extra.place.update");
        // Must be taken before the parse writes the table; an id missing here but present
        // afterwards is reported as inserted.
        final Map<Long, Date> before = updateTimes(context);
        String latest;
        try {
            latest = new PlaceParser().parse(Server.open(Server.PLACES + Server.feedQuery(token, update)), context);
        } catch (XmlPullParserException e) {
            throw new DataException(e);
        } catch (RuntimeException e) {
            // Any unchecked failure while parsing or storing is also reported as bad data instead
            // of leaving the service as a runtime exception.
            throw new DataException(e);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
        final Map<Long, Date> after = updateTimes(context);

        // Example: before {1: t1, 2: t2} and after {1: t1', 3: t3} give updatePlace(1),
        // insertPlace(3) and deletePlace(2); a place whose time did not change gets no call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the runnable runs, not when the feed was read;
                // with none registered the changes are dropped.
                PlacesUpdateListener listener = MyApp.getInstance().getPlaceListener();
                if (listener == null) {
                    return;
                }
                for (Map.Entry<Long, Date> place : after.entrySet()) {
                    if (!before.containsKey(place.getKey())) {
                        listener.insertPlace(place.getKey());
                    } else if (!sameTime(before.get(place.getKey()), place.getValue())) {
                        listener.updatePlace(place.getKey());
                    }
                }
                for (Long id : before.keySet()) {
                    if (!after.containsKey(id)) {
                        listener.deletePlace(id);
                    }
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString(PoCRequestFactory.BUNDLE_EXTRA_PLACES, latest != null ? latest : update);
        return bundle;
    }

    private static Map<Long, Date> updateTimes(Context context) {
        Map<Long, Date> times = new HashMap<Long, Date>();
        for (Place place : DataBaseHelper.getInstance(context).getDaoPlace().loadAll()) {
            times.put(place.getId(), place.getUpdated_at());
        }
        return times;
    }

    /**
     * Two null times count as equal, and a null against a date counts as a change.
     */
    private static boolean sameTime(Date a, Date b) {
        return a == null ? b == null : a.equals(b);
    }
}
