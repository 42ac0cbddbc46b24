package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The spinner shows map_type_array's label for the map type the map screens read, and picking
	 * a label stores that label's map type.
	 */
	@Test
	public void mapTypeSpinnerAndStoredMapTypeAgree() {
		int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID,
				GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NONE};
		String[] labels = {"Normálna", "Satelitná", "Hybridná", "Terénna", "Žiadna (offline)"};
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
		for (int i = 0; i < types.length; i++) {
			settings.edit().putInt("mapType", types[i]).commit();
			SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
			Spinner spinner = (Spinner) activity.findViewById(R.id.settings_map_type_spinner);
			assertEquals(labels[i], spinner.getSelectedItem().toString());

			int next = (i + 1) % types.length;
			spinner.setSelection(next);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(labels[next], spinner.getSelectedItem().toString());
			assertEquals(types[next], settings.getInt("mapType", -1));
		}
	}
}
