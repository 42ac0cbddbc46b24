/*
 * Shows an error alert whose title and message are string resource ids kept in the fragment
 * arguments. The nested builder fills those arguments and shows a new fragment under the tag
 * "error". Because the ids live in the arguments, onCreateDialog can build the dialog again when
 * the fragment is recreated.
 */
package sk.normetro.staremesto.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Error dialog with a title, a message and an OK button, built with ErrorDialogFragmentBuilder.
 */
public class ErrorDialogFragment extends DialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both ids are read with getInt, so an id never set on the builder reads as 0.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt(ARG_TITLE))
				.setMessage(getArguments().getInt(ARG_MESSAGE))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/**
	 * Collects the resource ids in one Bundle; each setter returns the builder so calls chain, as
	 * in new ErrorDialogFragmentBuilder(activity).setTitle(t).setMessage(m).show().
	 */
	public static class ErrorDialogFragmentBuilder {

		private final FragmentActivity activity;
		private final Bundle args = new Bundle();

		public ErrorDialogFragmentBuilder(FragmentActivity activity) {
			this.activity = activity;
		}

		public ErrorDialogFragmentBuilder setTitle(int titleResId) {
			args.putInt(ARG_TITLE, titleResId);
			return this;
		}

		public ErrorDialogFragmentBuilder setMessage(int messageResId) {
			args.putInt(ARG_MESSAGE, messageResId);
			return this;
		}

		/**
		 * Each call creates a new fragment, so calling show twice puts two dialogs under the same
		 * tag.
		 */
		public void show() {
			ErrorDialogFragment fragment = new ErrorDialogFragment();
			fragment.setArguments(args);
			fragment.show(activity.getSupportFragmentManager(), "error");
		}
	}
}
