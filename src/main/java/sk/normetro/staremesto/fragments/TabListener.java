package sk.normetro.staremesto.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Action-bar tab that shows one fragment in android.R.id.content. The fragment is created on the
 * first selection and kept: unselecting detaches it, selecting again attaches the same instance.
 * After the activity is recreated the fragment restored under the tag is found again.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {

	protected final SherlockFragmentActivity mActivity;
	private final String mTag;
	private final Class<T> mClass;
	private Fragment mFragment;

	public TabListener(SherlockFragmentActivity activity, String tag, Class<T> clz) {
		mActivity = activity;
		mTag = tag;
		mClass = clz;

		// A fragment restored by the fragment manager is shown again on its own; detach it so that
		// only the selected tab's fragment is visible.
		mFragment = activity.getSupportFragmentManager().findFragmentByTag(mTag);
		if (mFragment != null && !mFragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.detach(mFragment);
			ft.commit();
		}
	}

	/**
	 * Creates the tab's fragment; subclasses create it through the fragment's newInstance so that
	 * it gets its arguments.
	 */
	protected Fragment createFragment() {
		return Fragment.instantiate(mActivity, mClass.getName());
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mFragment == null) {
			mFragment = createFragment();
			ft.add(android.R.id.content, mFragment, mTag);
		} else {
			ft.attach(mFragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mFragment != null) {
			ft.detach(mFragment);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
