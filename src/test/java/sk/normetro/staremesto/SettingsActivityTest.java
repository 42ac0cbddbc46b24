/*
 * Robolectric tests of SettingsActivity and what the map screen takes from it. They cover map type
 * and traffic chosen through the map's options menu, the offline map from download through unzip
 * to delete, and the match between spinner labels and the stored map type. The download manager is
 * Robolectric's shadow. downloadEnds() sets the recorded request's status and broadcasts
 * ACTION_DOWNLOAD_COMPLETE with the id the activity stored under "lastDownloadId" in the
 * "settings" preferences. Unzip and delete finish in the background, so awaitText() polls the
 * button. openMap() stores one place in category 3 before it builds ListOfSpatialActivity, and the
 * database singleton is closed after each test.
 */
package sk.normetro.staremesto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.Location;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.util.DataBaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The database singleton lives beyond a single test, so it is closed after each one.
	 */
	@After
	public void closeDatabase() {
		DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** Settings opened from a map screen's menu; back on the map, it shows the chosen type and traffic. */
	@Test
	public void mapShowsTheMapTypeAndTrafficSetFromItsMenu() {
		// Opens the list screen for category 3 with its map fragment.
		ActivityController<ListOfSpatialActivity> map = openMap();
		// The options menu the window asks the screen to fill.
		Menu menu = new RoboMenu(map.get());
		// The menu has the one settings item, whose selection starts SettingsActivity.
		map.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(1, menu.size());
		assertEquals("Nastavenia", menu.getItem(0).getTitle().toString());
		map.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		Intent intent = shadowOf(map.get()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		// pause() and resume() around the settings screen play leaving the map and coming back;
		// the asserts after resume() check that the map has taken the new values.
		map.pause();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		((Spinner) settings.findViewById(R.id.settings_map_type_spinner)).setSelection(3);
		// Turns traffic on; the idle after it runs the work the toggle posts.
		settings.findViewById(R.id.settings_traffic_toggleButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settings.finish();
		map.resume();
		GoogleMap googleMap = googleMap(map);
		// Spinner position 3 is the terrain type, in the same order as the arrays in
		// mapTypeSpinnerAndStoredMapTypeAgree.
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, googleMap.getMapType());
		assertTrue(googleMap.isTrafficEnabled());
	}

	/** The offline map: download, its completion broadcast, unzip, its tiles on the map, and delete. */
	@Test
	public void offlineMapIsDownloadedUnzippedShownOnTheMapAndDeleted() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Button button = (Button) settings.findViewById(R.id.settings_download_offline_button);
		assertEquals(settings.getString(R.string.settings_download_maps), button.getText().toString());
		// The click asks the download manager for the archive and stores the request id for
		// downloadEnds().
		button.performClick();

		// The download manager's part: it stores the file and tells the app it is complete.
		File folder = settings.getExternalFilesDir(null);
		// The tile's content; the map's tile provider must hand back exactly these bytes.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "mapa.zip")));
		// Directory entries come first, then the file; the bytes written go into the last entry,
		// which getTile reads back as zoom 14, x 9000 and y 5700.
		for (String name : new String[] { "14/", "14/9000/", "14/9000/5700.png" }) {
			zip.putNextEntry(new ZipEntry(name));
		}
		zip.write(png);
		zip.close();
		downloadEnds(settings, DownloadManager.STATUS_SUCCESSFUL);
		// After a successful download the same button offers to unzip.
		assertEquals(settings.getString(R.string.settings_unzip_maps), button.getText().toString());

		button.performClick();
		// Unzipping ends with the delete label, the offline toggle turned on and the archive
		// removed.
		awaitText(button, settings.getString(R.string.settings_delete_maps));
		assertTrue(((ToggleButton) settings.findViewById(R.id.settings_offline_map_toggleButton)).isChecked());
		assertFalse(new File(folder, "mapa.zip").exists());
		GoogleMap googleMap = googleMap(openMap());
		// With offline maps on, the map uses no base map type and its first tile overlay serves
		// the unzipped tile.
		assertEquals(GoogleMap.MAP_TYPE_NONE, googleMap.getMapType());
		assertArrayEquals(png, googleMap.getTileOverlays().get(0).getTileProvider().getTile(9000, 5700, 14).data);

		button.performClick();
		// Deleting brings the download label back and removes the unzipped folder.
		awaitText(button, settings.getString(R.string.settings_download_maps));
		assertFalse(new File(folder, "mapa").exists());
	}

	/** An archive that breaks off while unzipping leaves no maps behind and offers the download again. */
	@Test
	public void brokenArchiveIsNotInstalledAndOffersTheDownloadAgain() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Button button = (Button) settings.findViewById(R.id.settings_download_offline_button);
		button.performClick();
		File folder = settings.getExternalFilesDir(null);
		// The archive is built in memory first so that only part of it can be written to the file.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : new String[] { "14/", "14/9000/", "14/9000/5700.png" }) {
			zip.putNextEntry(new ZipEntry(name));
		}
		// Random bytes do not compress, so the first half of the archive ends inside the tile.
		byte[] tile = new byte[4000];
		new java.util.Random(1).nextBytes(tile);
		zip.write(tile);
		zip.close();
		FileOutputStream out = new FileOutputStream(new File(folder, "mapa.zip"));
		// Only the first 2000 bytes are written; with 4000 random bytes in the tile, the cut falls
		// inside the tile's data.
		out.write(bytes.toByteArray(), 0, 2000);
		out.close();
		downloadEnds(settings, DownloadManager.STATUS_SUCCESSFUL);

		button.performClick();
		// The failed unzip ends on the download label with the toggle off and neither the folder
		// nor the archive left.
		awaitText(button, settings.getString(R.string.settings_download_maps));
		assertFalse(((ToggleButton) settings.findViewById(R.id.settings_offline_map_toggleButton)).isChecked());
		assertFalse(new File(folder, "mapa").exists());
		assertFalse(new File(folder, "mapa.zip").exists());
	}

	/** A failed download brings the download button back. */
	@Test
	public void failedDownloadOffersTheDownloadAgain() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Button button = (Button) settings.findViewById(R.id.settings_download_offline_button);
		button.performClick();
		// The button is hidden while the download runs.
		assertEquals(View.GONE, button.getVisibility());
		downloadEnds(settings, DownloadManager.STATUS_FAILED);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(settings.getString(R.string.settings_download_maps), button.getText().toString());
	}

	/**
	 * Reads the id the activity stored (-1 if none), marks that recorded request with the given
	 * status, broadcasts the completion for it and idles so the activity's receiver handles it.
	 */
	private static void downloadEnds(SettingsActivity settings, int status) {
		long id = settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("lastDownloadId", -1);
		DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
		shadowOf(shadowOf(downloads).getRequest(id)).setStatus(status);
		settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 100 times, 50 ms apart; it then asserts, so a timeout fails showing the last
	 * text seen.
	 */
	private static void awaitText(Button button, String text) throws InterruptedException {
		for (int i = 0; i < 100 && !text.equals(button.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, button.getText().toString());
	}

	/**
	 * Stores category 3, a location, a place in that category and the relation between them, then
	 * opens the list screen with listPosition 3 so it finds the place.
	 */
	private static ActivityController<ListOfSpatialActivity> openMap() {
		DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		db.getDaoCategory().insert(new Category(3L, null, "Place", 1, null));
		Location location = new Location(null, null, null, null, null, null, null, null, 48.14, 17.1);
		db.getDaoLocation().insert(location);
		Place place = new Place();
		place.setCategoryId(3);
		place.setLocation(location);
		db.getDaoPlace().insert(place);
		RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
		relation.setCategoryId(3L);
		// The relation is built after the place is inserted and reads the place's id then.
		relation.setPlaceId(place.getId());
		db.getDaoRelationCategoryToSpatial().insert(relation);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListOfSpatialActivity.class);
		intent.putExtra("listPosition", 3L);
		intent.putExtra("categoryName", "Museums");
		intent.putExtra("categoryType", "map.data.setting.place");
		ActivityController<ListOfSpatialActivity> controller = Robolectric.buildActivity(ListOfSpatialActivity.class, intent).setup();
		// Runs work the map screen posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Idles first so pending map work has run before the SupportMapFragment's map is read.
	 */
	private static GoogleMap googleMap(ActivityController<ListOfSpatialActivity> map) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((SupportMapFragment) map.get().getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();
	}

	/**
	 * The spinner shows map_type_array's label for the map type the map screens read, and picking
	 * a label stores that label's map type.
	 */
	@Test
	public void mapTypeSpinnerAndStoredMapTypeAgree() {
		// types and labels pair by index, in the spinner's order.
		int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID,
				GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NONE};
		String[] labels = {"Normálna", "Satelitná", "Hybridná", "Terénna", "Žiadna (offline)"};
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Each round stores type i, opens a new settings screen and checks label i, then picks the
		// next label and checks the stored type. For example, when i is 4 the screen shows the
		// offline label, next wraps to 0, and MAP_TYPE_NORMAL is stored.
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
