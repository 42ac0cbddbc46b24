/*
 * Shows a subtitle and a description as justified HTML in two WebViews. newInstance stores both
 * strings in the arguments. onCreateView inflates the layout, finds the two views, and loads each
 * non-null string wrapped in a minimal HTML page.
 */
package sk.normetro.staremesto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;

import sk.normetro.staremesto.R;

public class DescriptionFragment extends SherlockFragment {

	WebView textViewDSCdescription = null;
	WebView textViewDSCsubTitle = null;

	/**
	 * Both strings go into the arguments, so they come back when the fragment is recreated.
	 */
	public static DescriptionFragment newInstance(String description,
			String subTitle) {
		DescriptionFragment DSCfragment = new DescriptionFragment();
		Bundle args = new Bundle();
		args.putString("description", description);
		args.putString("subtitle", subTitle);

		DSCfragment.setArguments(args);
		return DSCfragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Finds the two WebViews by id; a view missing from the layout leaves its field null, and its
	 * load is then skipped.
	 */
	public void referenceViews(ViewGroup layout) {
		textViewDSCdescription = (WebView) layout
				.findViewById(R.id.textView_DSC_description);
		textViewDSCsubTitle = (WebView) layout
				.findViewById(R.id.textView_DSC_subtitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.fragment_description, container, false);
		referenceViews(layout);

		// Nothing is loaded unless a "description" key is present. newInstance always writes both
		// keys, so this check guards fragments built without it.
		if ((getArguments() != null)
				&& getArguments().containsKey("description")) {
			String description = getArguments().getString("description");
			String subTitle = getArguments().getString("subtitle");
			
			if (textViewDSCdescription != null && description != null) {
				// The description is inserted into the page as it is, so any markup in it renders
				// as HTML.
				String text = "<html><body><p align=\"justify\">"
						+ description
						+ "</p> </body></html>";
				// Given as plain data, so a % or # in the text is shown as it is.
				textViewDSCdescription.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
			}
			if (textViewDSCsubTitle != null && subTitle != null) {
				// The subtitle is shown in bold inside the same justified paragraph layout.
				String text = "<html><body><p align=\"justify\"><b>"
						+ subTitle
						+ "</b></p> </body></html>";
				textViewDSCsubTitle.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
			}
		}
		return layout;
	}
}
