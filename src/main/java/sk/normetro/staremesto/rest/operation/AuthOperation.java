package sk.normetro.staremesto.rest.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService.Operation;

import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;

/**
 * Asks the server for a token, which MyApp hands to every later step of the sync chain.
 */
public final class AuthOperation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException {
        Bundle bundle = new Bundle();
        bundle.putString(PoCRequestFactory.BUNDLE_EXTRA_AUTH, Server.readString(Server.AUTH));
        return bundle;
    }
}
