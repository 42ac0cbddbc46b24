package sk.normetro.staremesto.fragments;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Tab of CategoryFragment showing the categories of one type ("Place" or "Route").
 */
public class TabListenerCategory extends TabListener<CategoryFragment> {

	private final String categoryType;

	public TabListenerCategory(SherlockFragmentActivity activity, String tag,
			Class<CategoryFragment> clz, String categoryType) {
		super(activity, tag, clz);
		this.categoryType = categoryType;
	}

	@Override
	protected Fragment createFragment() {
		return CategoryFragment.newInstance(categoryType, mActivity);
	}
}
