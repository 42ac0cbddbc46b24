/*
 * Maps each request type from PoCRequestFactory to a new Operation, limits the service to three
 * worker threads, and turns a MyCustomRequestException into a result Bundle that carries an error
 * message. The RequestService base class calls these overrides, and this class keeps no state of
 * its own. Other custom exceptions get the base class's handling. A request type added to the
 * factory only reaches an operation once it also has a case here.
 */
package sk.normetro.staremesto.rest.service;

import android.os.Bundle;

import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import sk.normetro.staremesto.rest.exception.MyCustomRequestException;
import sk.normetro.staremesto.rest.operation.AuthOperation;
import sk.normetro.staremesto.rest.operation.GetCategoriesOperation;
import sk.normetro.staremesto.rest.operation.GetNotificationsOperation;
import sk.normetro.staremesto.rest.operation.GetPlacesOperation;
import sk.normetro.staremesto.rest.operation.GetRoutesOperation;
import sk.normetro.staremesto.rest.operation.RssListOperation;
import sk.normetro.staremesto.rest.operation.WeatherForecastOperation;
import sk.normetro.staremesto.rest.operation.WeatherTodayOperation;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;

/**
 * The class implementation of the RequestService.<br>
 * It maps request types to {@link Operation}s and handles the custom exceptions thrown by the
 * Operations.<br>
 * <b>This class must be declared in the Manifest of the application.</b>
 */
public final class PoCService extends RequestService {
    /**
     * Each call builds a fresh Operation, so nothing carries over from one request to the next.
     */
    @Override
    public Operation getOperationForType(int requestType) {
        // The case labels are the factory constants, so the numbers used there and here always
        // match.
        switch (requestType) {
            case PoCRequestFactory.REQUEST_TYPE_RSS:
                return new RssListOperation();
            case PoCRequestFactory.REQUEST_TYPE_AUTH:
                return new AuthOperation();
            case PoCRequestFactory.REQUEST_TYPE_PLACES:
                return new GetPlacesOperation();
            case PoCRequestFactory.REQUEST_TYPE_ROUTES:
                return new GetRoutesOperation();
            case PoCRequestFactory.REQUEST_TYPE_CATEGORIES:
                return new GetCategoriesOperation();
            case PoCRequestFactory.REQUEST_TYPE_NOTIFICATIONS:
                return new GetNotificationsOperation();
            case PoCRequestFactory.REQUEST_TYPE_WEATHER_TODAY:
                return new WeatherTodayOperation();
            case PoCRequestFactory.REQUEST_TYPE_WEATHER_FORECAST:
                return new WeatherForecastOperation();
        }

        // Reached by any request type without a case above, for example 1 (RSS event) or 30 (TMR
        // slopes).
        return null;
    }

    @Override
    protected int getMaximumNumberOfThreads() {
        // At most three requests run at the same time.
        return 3;
    }

    @Override
    protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
        Bundle result;

        // Only this exception subclass gets the fixed message text, and nothing from the exception
        // itself is copied into it.
        if (exception instanceof MyCustomRequestException) {
            // We add to the result an error message extra for our new Exception.
            result = new Bundle();
            result.putString(PoCRequestFactory.BUNDLE_EXTRA_ERROR_MESSAGE,
                    "MyCustomRequestException thrown.");
        } else {
            // Any other CustomRequestException goes to the RequestService default handling.
            result = super.onCustomRequestException(request, exception);
        }

        return result;
    }
}
