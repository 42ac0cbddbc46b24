package sk.normetro.staremesto;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import sk.normetro.staremesto.fragments.DescriptionFragment;

/**
 * Shows a place's description (extras description, subtitle) through DescriptionFragment, with
 * the extra title in the action bar.
 */
public class DescriptionActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		getSupportActionBar().setTitle(extras.getString("title"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A recreated activity gets the fragment back from the fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content,
					DescriptionFragment.newInstance(extras.getString("description"),
							extras.getString(subtitleExtra()))).commit();
		}
	}

	/** The extra whose text stands under the description's title. */
	String subtitleExtra() {
		return "subtitle";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
