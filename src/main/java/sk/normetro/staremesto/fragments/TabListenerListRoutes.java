package sk.normetro.staremesto.fragments;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Tab of RouteListFragment listing either the category's routes or the user's own tracks.
 */
public class TabListenerListRoutes<T extends Fragment> extends TabListener<T> {

	private final boolean myTracks;

	public TabListenerListRoutes(SherlockFragmentActivity activity, String tag, Class<T> clz,
			boolean myTracks) {
		super(activity, tag, clz);
		this.myTracks = myTracks;
	}

	@Override
	protected Fragment createFragment() {
		return RouteListFragment.newInstance(myTracks, mActivity);
	}
}
