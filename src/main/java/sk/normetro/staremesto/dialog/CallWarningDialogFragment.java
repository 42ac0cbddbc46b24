/*
 * Shows a confirmation dialog for a phone number taken from the fragment arguments under "phone".
 * The positive button opens the dialer with that number; cancel only closes the dialog.
 */
package sk.normetro.staremesto.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import sk.normetro.staremesto.R;

/**
 * Asks before calling the number in the "phone" argument; on confirm the dialer opens with it.
 */
public class CallWarningDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments must be set before the dialog is created. The number is held in a final
		// local so the click listener can use it.
		final String phone = getArguments().getString("phone");
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.call_warning_title)
				.setMessage(getString(R.string.call_warning_message, phone))
				.setPositiveButton(R.string.call_warning_call, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills in the dialer and leaves placing the call to the
						// user.
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
