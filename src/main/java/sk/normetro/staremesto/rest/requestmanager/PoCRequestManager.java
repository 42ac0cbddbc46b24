package sk.normetro.staremesto.rest.requestmanager;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;

import sk.normetro.staremesto.rest.service.PoCService;

/**
 * The program's request manager: every request goes to PoCService. All callers share one
 * instance, so they see the same requests in progress and the same cached results.
 */
public final class PoCRequestManager extends RequestManager {

    private static PoCRequestManager sInstance;

    private static Context sApplicationContext;

    private PoCRequestManager(Context context) {
        super(context, PoCService.class);
    }

    /**
     * Returns the shared instance, bound to the application context. A new Application (a new
     * process) gets a new one.
     */
    public static synchronized PoCRequestManager from(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (sInstance == null || sApplicationContext != applicationContext) {
            sApplicationContext = applicationContext;
            sInstance = new PoCRequestManager(applicationContext);
        }
        return sInstance;
    }
}
