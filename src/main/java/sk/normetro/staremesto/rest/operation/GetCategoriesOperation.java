/*
 * Runs one category sync step. It fetches the category feed for the token and last update taken
 * from the request, and has CategoryParser store the changes. It then reports the inserted,
 * updated and deleted category ids to the app's categories listener on the main thread. The
 * returned bundle carries the update value for the next call. XML and runtime errors become
 * DataException, and I/O errors become ConnectionException.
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
import java.util.List;

import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.data.parser.CategoryParser;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.util.CategoriesUpdateListener;

/**
 * Stores the categories changed after the last update and tells the categories listener of each
 * inserted, updated or deleted one. Returns the newest change, or the last update when nothing
 * changed.
 */
public final class GetCategoriesOperation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        // The token and the last update come from request extras under these keys.
        String token = request.getString("sk.normetro.horehronie.extra.category.token");
        String update = request.getString("sk.normetro.horehronie.extra.category.update");
        final CategoryParser parser = new CategoryParser();
        String latest;
        try {
            // The stream from Server.open goes straight to the parser, which stores the rows and
            // returns the value kept as latest.
            latest = parser.parse(Server.open(Server.CATEGORIES + Server.feedQuery(token, update)), context);
        } catch (XmlPullParserException e) {
            throw new DataException(e);
        } catch (RuntimeException e) {
            // Runtime errors while parsing are reported as data errors, the same as malformed XML.
            throw new DataException(e);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }

        // The rows are written; the listener, which touches views, is told on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CategoriesUpdateListener listener = MyApp.getInstance().getCategoryListener();
                // With no listener registered at that moment, the changes exist only in the stored
                // rows.
                if (listener == null) {
                    return;
                }
                // Inserts are reported first, then updates, then deletes, each in the order the
                // parser gives.
                for (Long id : parser.getInserted()) {
                    listener.insertCategory(id);
                }
                for (Long id : parser.getUpdated()) {
                    listener.updateCategory(id);
                }
                for (Long id : parser.getDeleted()) {
                    listener.deleteCategory(id);
                }
            }
        });

        Bundle bundle = new Bundle();
        // A null latest falls back to the request's update, so the next sync asks from the same
        // point.
        bundle.putString(PoCRequestFactory.BUNDLE_EXTRA_CATEGORIES, latest != null ? latest : update);
        return bundle;
    }
}
