package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.foxykeep.datadroid.service.RequestService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Replacement for DataDroid's RequestManager (the library is not served): executes requests through
 * the RequestService subclass the application declares and calls the listeners back on the main
 * thread.
 * <p>
 * Hand-off: the manager makes one instance of that RequestService class in the application's process
 * (RequestService.create, on the application context) and gives it each request with a Handler on
 * the main looper; the service runs the operation on its own thread pool. It is not started
 * with startService, because under Robolectric a started service is only recorded and never created,
 * so no request would run; the in-process hand-off behaves the same on a device and under Robolectric.
 * (A ResultReceiver is not used either: Robolectric's shadow of it answers on the sending thread.)
 * Under Robolectric the callbacks run when the main looper is idled after the operation is done.
 * <p>
 * A request is in progress from the moment execute returns until its listeners are called. An equal
 * request executed meanwhile only adds its listener. Listeners are called once and then dropped.
 */
public class RequestManager {

	public interface RequestListener {
		void onRequestFinished(Request request, Bundle resultData);

		void onRequestConnectionError(Request request, int statusCode);

		void onRequestDataError(Request request);

		void onRequestCustomError(Request request, Bundle resultData);
	}

	private final Context mContext;
	private final Class<? extends RequestService> mRequestService;
	private RequestService mService;
	private final HashMap<Request, ArrayList<RequestListener>> mRequestsInProgress =
			new HashMap<Request, ArrayList<RequestListener>>();
	private final HashMap<Request, Bundle> mMemoryCache = new HashMap<Request, Bundle>();

	protected RequestManager(Context context, Class<? extends RequestService> requestService) {
		mContext = context.getApplicationContext();
		mRequestService = requestService;
	}

	public void execute(Request request, RequestListener listener) {
		boolean inProgress = mRequestsInProgress.containsKey(request);
		if (!inProgress) {
			mRequestsInProgress.put(request, new ArrayList<RequestListener>());
		}
		addRequestListener(listener, request);
		if (!inProgress) {
			if (mService == null) {
				mService = RequestService.create(mContext, mRequestService);
			}
			mService.execute(request, new RequestHandler(request));
		}
	}

	public boolean isRequestInProgress(Request request) {
		return mRequestsInProgress.containsKey(request);
	}

	/**
	 * Adds the listener to a request in progress; does nothing for a request that is not.
	 */
	public void addRequestListener(RequestListener listener, Request request) {
		ArrayList<RequestListener> listeners = mRequestsInProgress.get(request);
		if (listener != null && listeners != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes the listener from every request in progress.
	 */
	public void removeRequestListener(RequestListener listener) {
		for (ArrayList<RequestListener> listeners : mRequestsInProgress.values()) {
			listeners.remove(listener);
		}
	}

	/**
	 * Hands the last result of a request with the memory cache on to onRequestFinished; does nothing
	 * when there is none.
	 */
	public void callListenerWithCachedData(RequestListener listener, Request request) {
		Bundle cached = mMemoryCache.get(request);
		if (cached != null) {
			listener.onRequestFinished(request, cached);
		}
	}

	private final class RequestHandler extends Handler {
		private final Request mRequest;

		RequestHandler(Request request) {
			super(Looper.getMainLooper());
			mRequest = request;
		}

		@Override
		public void handleMessage(Message message) {
			int resultCode = message.what;
			Bundle resultData = (Bundle) message.obj;
			ArrayList<RequestListener> listeners = mRequestsInProgress.remove(mRequest);
			if (resultCode == RequestService.RESULT_SUCCESS && mRequest.isMemoryCacheEnabled()) {
				mMemoryCache.put(mRequest, resultData);
			}
			for (RequestListener listener : listeners) {
				switch (resultCode) {
					case RequestService.RESULT_SUCCESS:
						listener.onRequestFinished(mRequest, resultData);
						break;
					case RequestService.RESULT_CONNECTION_ERROR:
						listener.onRequestConnectionError(mRequest,
								resultData.getInt(RequestService.RESULT_EXTRA_STATUS_CODE));
						break;
					case RequestService.RESULT_DATA_ERROR:
						listener.onRequestDataError(mRequest);
						break;
					default:
						listener.onRequestCustomError(mRequest, resultData);
						break;
				}
			}
		}
	}
}
