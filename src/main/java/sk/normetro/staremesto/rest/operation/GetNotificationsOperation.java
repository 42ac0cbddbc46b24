/*
 * Runs the geo-notification sync step. It fetches the notification feed for the token and last
 * update taken from the request, and NotificationParser stores the changes itself. Unlike the
 * category step, nobody is notified here. The returned bundle carries the update value for the
 * next call. XML and runtime errors surface as DataException, and I/O errors as
 * ConnectionException.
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

import sk.normetro.staremesto.data.parser.NotificationParser;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;

/**
 * Stores the geo notifications changed after the last update. Returns the newest change, or the
 * last update when nothing changed.
 */
public final class GetNotificationsOperation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        String token = request.getString("sk.normetro.horehronie.extra.notification.token");
        String update = request.getString("sk.normetro.horehronie.extra.notification.update");
        String latest;
        try {
            // The parser writes the rows; only its return value is kept here.
            latest = new NotificationParser().parse(Server.open(Server.NOTIFICATIONS + Server.feedQuery(token, update)), context);
        } catch (XmlPullParserException e) {
            throw new DataException(e);
        } catch (RuntimeException e) {
            // Runtime errors while parsing count as data errors, like malformed XML.
            throw new DataException(e);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
        Bundle bundle = new Bundle();
        // When the parser returns null, the previous update is returned unchanged, so the next
        // request starts from the same point.
        bundle.putString(PoCRequestFactory.BUNDLE_EXTRA_NOTIFICATIONS, latest != null ? latest : update);
        return bundle;
    }
}
