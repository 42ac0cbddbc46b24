/*
 * Action-bar tab for an RSS list. It keeps the RSS type given at construction and, on the first
 * selection, creates the fragment through RssItemFragment.newInstance with that type instead of
 * the base class's instantiation without arguments.
 */
package sk.normetro.staremesto.fragments;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Tab of RssItemFragment showing one RSS type (events or news).
 */
public class TabListenerRss extends TabListener<RssItemFragment> {

	private final String type;

	public TabListenerRss(SherlockFragmentActivity activity, String tag,
			Class<RssItemFragment> clz, String type) {
		super(activity, tag, clz);
		this.type = type;
	}

	@Override
	protected Fragment createFragment() {
		return RssItemFragment.newInstance(type, mActivity);
	}
}
