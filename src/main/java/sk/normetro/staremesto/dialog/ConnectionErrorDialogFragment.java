package sk.normetro.staremesto.dialog;

import android.support.v4.app.DialogFragment;

import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Connection error dialog. Its listener is told whether the user wants the failed request sent
 * again or dropped.
 */
public class ConnectionErrorDialogFragment extends DialogFragment {

	public interface ConnectionErrorDialogListener {

		void connectionErrorDialogRetry(Request request);

		void connectionErrorDialogCancel(Request request);
	}
}
