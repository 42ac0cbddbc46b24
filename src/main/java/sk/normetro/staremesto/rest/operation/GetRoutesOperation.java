/*
 * Downloads the routes feed, lets RouteParser write it into the database, and reports how the
 * stored server routes changed by comparing snapshots taken before and after the parse. Each
 * snapshot maps a route's local id to its update time. The comparison is posted to the main thread
 * and calls the routes listener there. XML errors become DataException and I/O errors
 * ConnectionException.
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
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.dao.RouteDao;
import sk.normetro.staremesto.data.parser.RouteParser;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.RoutesUpdateListener;

/**
 * Stores the routes changed after the last update through RouteParser and tells the routes
 * listener of each inserted, updated or deleted route, by its local id. Only the server's routes
 * (with a system id) are compared, not the tracks the user recorded. Returns the newest change, or
 * the last update when nothing changed.
 */
public final class GetRoutesOperation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        String token = request.getString("sk.normetro.horehronie.extra.route.token");
        String update = request.getString("sk.normetro.horehronie.extra.route.update");
        // Taken before the parse rewrites the table, so the two maps describe the same filtered
        // rows at two moments.
        final Map<Long, Date> before = updateTimes(context);
        String latest;
        try {
            latest = new RouteParser().parse(Server.open(Server.ROUTES + Server.feedQuery(token, update)), context);
        } catch (XmlPullParserException e) {
            throw new DataException(e);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
        final Map<Long, Date> after = updateTimes(context);

        // Example: a route whose updated_at goes from null to a date counts as updated, while one
        // that drops out of the filtered query, for instance by losing its system id, counts as
        // deleted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read on the main thread at run time; without a registered listener the
                // comparison is skipped.
                RoutesUpdateListener listener = MyApp.getInstance().getRouteListener();
                if (listener == null) {
                    return;
                }
                for (Map.Entry<Long, Date> route : after.entrySet()) {
                    if (!before.containsKey(route.getKey())) {
                        listener.insertRoute(route.getKey());
                    } else if (!sameTime(before.get(route.getKey()), route.getValue())) {
                        listener.updateRoute(route.getKey());
                    }
                }
                for (Long id : before.keySet()) {
                    if (!after.containsKey(id)) {
                        listener.deleteRoute(id);
                    }
                }
            }
        });

        Bundle bundle = new Bundle();
        // When the parser returns null, the update value sent with the request comes back
        // unchanged, which is null when the request sent none.
        bundle.putString(PoCRequestFactory.BUNDLE_EXTRA_ROUTES, latest != null ? latest : update);
        return bundle;
    }

    private static Map<Long, Date> updateTimes(Context context) {
        Map<Long, Date> times = new HashMap<Long, Date>();
        // The keys are local ids from getId, so the listener receives those rather than the
        // server's system ids.
        for (Route route : DataBaseHelper.getInstance(context).getDaoRoute().queryBuilder()
                .where(RouteDao.Properties.SystemId.isNotNull()).list()) {
            times.put(route.getId(), route.getUpdated_at());
        }
        return times;
    }

    /**
     * Two nulls are equal; otherwise Date.equals compares the millisecond values.
     */
    private static boolean sameTime(Date a, Date b) {
        return a == null ? b == null : a.equals(b);
    }
}
