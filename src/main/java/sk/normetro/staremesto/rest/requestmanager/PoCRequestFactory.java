package sk.normetro.staremesto.rest.requestmanager;

import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Static factory for DataDroid requests. Each REQUEST_TYPE value must have a matching case in
 * PoCService.getOperationForType, or no operation runs for it. Every request built here turns on
 * memory caching.
 */
public final class PoCRequestFactory {

    /**
     * Request type for the getRss method.
     */
    public static final int REQUEST_TYPE_RSS = 0;

    /** Request type for the rssEvent method. */
    public static final int REQUEST_TYPE_RSS_EVENT = 1;

    /** Request type for the getRssNews method. */
    public static final int REQUEST_TYPE_RSS_NEWS = 2;

    /** Request type for the authentization method. */
    public static final int REQUEST_TYPE_AUTH = 10;

    /** Request type for getPlaces. */
    public static final int REQUEST_TYPE_PLACES = 11;

    /** Request type for the getCategories method. */
    public static final int REQUEST_TYPE_CATEGORIES = 12;

    /** Request type for the routes method. */
    public static final int REQUEST_TYPE_ROUTES = 13;

    /** Request type for the notifications method. */
    public static final int REQUEST_TYPE_NOTIFICATIONS = 14;
    
    /**
     * Request type for the getWeatherForecastList method in "today" mode
     */
    public static final int REQUEST_TYPE_WEATHER_TODAY = 20;

    /**
     * Request type for the getWeatherForecastList method in "forecast" mode
     */
    public static final int REQUEST_TYPE_WEATHER_FORECAST = 21;

    /**
     * Request type for the slopes of TMR method.
     */
    public static final int REQUEST_TYPE_TMR_SLOPES = 30;

    /**
     * Request type for the skilifts of TMR method.
     */
    public static final int REQUEST_TYPE_TMR_SKILIFTS = 31;

    /** Request extra for the rssNews request. */
    public static final String BUNDLE_EXTRA_RSS_NEWS = "sk.normetro.staremesto.extra.rss.news";

    /** Request extra for the rssEvent request. */
    public static final String BUNDLE_EXTRA_RSS_EVENT = "sk.normetro.staremesto.extra.rss.event";

    /** Bundle extra for the content of any method. */
    public static final String BUNDLE_EXTRA_AUTH = "sk.normetro.horehronie.extra.auth";

    /** Bundle extra for the content of any method. */
    public static final String BUNDLE_EXTRA_PLACES = "sk.normetro.horehronie.extra.places";

    /** Bundle extra for the content of any method. */
    public static final String BUNDLE_EXTRA_ROUTES = "sk.normetro.horehronie.extra.routes";

    /** Bundle extra for the content of any method. */
    public static final String BUNDLE_EXTRA_CATEGORIES = "sk.normetro.horehronie.extra.categories";

    /** Bundle extra for the content of any method. */
    public static final String BUNDLE_EXTRA_NOTIFICATIONS = "sk.normetro.horehronie.extra.notifications";
    
    /**
     * Extra containing the error message sent back when a custom request exception is handled.
     */
    public static final String BUNDLE_EXTRA_ERROR_MESSAGE =
            "sk.normetro.horehronie.extra.errorMessage";

    /**
     * Bundle extra for the weather forecast data.
     */
    public static final String BUNDLE_EXTRA_WEATHER_FORECAST_DATA = "sk.normetro.horehronie.extra.wheather.forecast";

    /**
     * Bundle extra for the weather today data.
     */
    public static final String BUNDLE_EXTRA_WEATHER_TODAY_DATA = "sk.normetro.horehronie.extra.wheather.today";

    /** Request extra for the slopes of tmr method. */
    public static final String BUNDLE_EXTRA_TMR_SLOPES = "sk.normetro.horehronie.extra.tmr.slopes";

    /** Request extra for the skilifts of tmr method. */
    public static final String BUNDLE_EXTRA_TMR_SKILIFTS = "sk.normetro.horehronie.extra.tmr.skilifts";
    
    /**
     * Private constructor: this class only has static methods so no instance should be created.
     */
    private PoCRequestFactory() {
    }

    /**
     * Create a {@link Request} to get the rss
     * @return The created request
     */
    public static Request getRssListRequest() {
        // This request carries no parameters, so every RSS list request is built the same way.
        Request request = new Request(REQUEST_TYPE_RSS);
        request.setMemoryCacheEnabled(true);

        return request;
    }

    /**
     * Create a {@link Request} to auth users.
     * @return The created request
     */
    public static Request authenticationRequest() {
        // No credentials are put on the request, so this only works if the operation gets them
        // from somewhere else.
        Request request = new Request(REQUEST_TYPE_AUTH);
        request.setMemoryCacheEnabled(true);
        return request;
    }

    /**
     * Create a {@link Request} to get places.
     *
     * @return The created request
     */
    public static Request getPlacesRequest(String token, String datetime) {
        Request request = new Request(REQUEST_TYPE_PLACES);
        // These keys are string literals with no constant behind them. Whatever reads the request
        // must use exactly these strings. The token and the update datetime are stored as given,
        // even when null.
        request.put("sk.normetro.horehronie.extra.place.token", token);
        request.put("sk.normetro.horehronie.extra.place.update", datetime);
        request.setMemoryCacheEnabled(true);

        return request;
    }

    /**
     * Create a {@link Request} to get routes.
     *
     * @return The created request
     */
    public static Request getRoutesRequest(String token, String datetime) {
        Request request = new Request(REQUEST_TYPE_ROUTES);
        // This method follows the same token-and-update pattern as places, under route-specific
        // keys.
        request.put("sk.normetro.horehronie.extra.route.token", token);
        request.put("sk.normetro.horehronie.extra.route.update", datetime);
        request.setMemoryCacheEnabled(true);

        return request;
    }

    /**
     * Create a {@link Request} to get categories.
     *
     * @return The created request
     */
    public static Request getCategoriesRequest(String token, String datetime) {
        Request request = new Request(REQUEST_TYPE_CATEGORIES);
        // This method follows the same token-and-update pattern as places, under category-specific
        // keys.
        request.put("sk.normetro.horehronie.extra.category.token", token);
        request.put("sk.normetro.horehronie.extra.category.update", datetime);
        request.setMemoryCacheEnabled(true);

        return request;
    }

    /**
     * Create a {@link Request} to get a notifications.
     *
     * @return The created request
     */
    public static Request getNotificationsRequest(String token, String datetime) {
        Request request = new Request(REQUEST_TYPE_NOTIFICATIONS);
        // This method follows the same token-and-update pattern as places, under
        // notification-specific keys.
        request.put("sk.normetro.horehronie.extra.notification.token", token);
        request.put("sk.normetro.horehronie.extra.notification.update", datetime);
        request.setMemoryCacheEnabled(true);

        return request;
    }
    
    /**
     * Create a {@link Request} to get the wheather today data from center
     * @param lon
     * @param lat
     * @return The created request
     */
    public static Request getWheatherTodayRequest(double lon, double lat) {
        Request request = new Request(REQUEST_TYPE_WEATHER_TODAY);
        // The coordinates are stored as doubles. Note that the argument order is lon then lat,
        // while the put order is lat then lon.
        request.put("sk.normetro.horehronie.extra.weather.today.latitude", lat);
        request.put("sk.normetro.horehronie.extra.weather.today.longitude", lon);
        request.setMemoryCacheEnabled(true);

        return request;
    }

    /**
     * Create a {@link Request} to get the wheather forecast list data from center
     * @param lon
     * @param lat
     * @return The created request
     */
    public static Request getWheatherForecastListRequest(double lon, double lat) {
        Request request = new Request(REQUEST_TYPE_WEATHER_FORECAST);
        // This uses the same two keys as getWheatherTodayRequest. Only the request type tells the
        // two requests apart.
        request.put("sk.normetro.horehronie.extra.weather.today.latitude", lat);
        request.put("sk.normetro.horehronie.extra.weather.today.longitude", lon);
        request.setMemoryCacheEnabled(true);

        return request;
    }
    
    /**
     * Create a {@link Request} to get the slopes of TMR.
     * @return The created request
     */
    public static Request slopesRequest() {
        // This request carries no parameters, so the slopes request is the same every time it is
        // built.
        Request request = new Request(REQUEST_TYPE_TMR_SLOPES);
        request.setMemoryCacheEnabled(true);

        return request;
    }
    
    /**
     * Create a {@link Request} to get the skilifts of TMR.
     * @return The created request
     */
    public static Request skiliftsRequest() {
        // This request carries no parameters, so the skilifts request is the same every time it is
        // built.
        Request request = new Request(PoCRequestFactory.REQUEST_TYPE_TMR_SKILIFTS);
        request.setMemoryCacheEnabled(true);

        return request;
    }
}
