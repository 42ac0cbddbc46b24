package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Replacement for DataDroid's RequestService (the library is not served): runs the Operation of each
 * request on a pool of getMaximumNumberOfThreads() threads and sends the outcome as a Message to the
 * request's Handler. RequestManager makes one instance of the subclass declared in the manifest with
 * {@link #create} and hands requests to {@link #execute}.
 */
public abstract class RequestService extends Service {

	/**
	 * The work of one request type.
	 */
	public interface Operation {
		Bundle execute(Context context, Request request) throws ConnectionException, DataException,
				CustomRequestException;
	}

	/** Result codes sent as Message.what, with a Bundle as Message.obj. */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_CONNECTION_ERROR = 1;
	public static final int RESULT_DATA_ERROR = 2;
	public static final int RESULT_CUSTOM_ERROR = 3;
	/** Key of the status code in the Bundle of RESULT_CONNECTION_ERROR. */
	public static final String RESULT_EXTRA_STATUS_CODE = "com.foxykeep.datadroid.extra.statusCode";

	private ExecutorService mThreadPool;

	/**
	 * The operation for a request type, or null when there is none (the request then ends in a
	 * data error).
	 */
	public abstract Operation getOperationForType(int requestType);

	protected int getMaximumNumberOfThreads() {
		return 1;
	}

	/**
	 * The Bundle handed to onRequestCustomError for a CustomRequestException; none by default.
	 */
	protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * An instance of serviceClass that works in this process on the application's context.
	 */
	public static RequestService create(Context context, Class<? extends RequestService> serviceClass) {
		RequestService service;
		try {
			service = serviceClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
		service.attachBaseContext(context.getApplicationContext());
		service.mThreadPool = Executors.newFixedThreadPool(service.getMaximumNumberOfThreads(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "RequestService");
						thread.setDaemon(true);
						return thread;
					}
				});
		return service;
	}

	/**
	 * Queues the request; its outcome goes to the handler as one of the RESULT_ codes.
	 */
	public void execute(final Request request, final Handler handler) {
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Operation operation = getOperationForType(request.getRequestType());
				if (operation == null) {
					send(handler, RESULT_DATA_ERROR, null);
					return;
				}
				try {
					Bundle result = operation.execute(RequestService.this, request);
					send(handler, RESULT_SUCCESS, result == null ? new Bundle() : result);
				} catch (ConnectionException e) {
					Bundle error = new Bundle();
					error.putInt(RESULT_EXTRA_STATUS_CODE, e.getStatusCode());
					send(handler, RESULT_CONNECTION_ERROR, error);
				} catch (DataException e) {
					send(handler, RESULT_DATA_ERROR, null);
				} catch (CustomRequestException e) {
					send(handler, RESULT_CUSTOM_ERROR, onCustomRequestException(request, e));
				}
			}
		});
	}

	private static void send(Handler handler, int resultCode, Bundle data) {
		handler.obtainMessage(resultCode, data).sendToTarget();
	}
}
