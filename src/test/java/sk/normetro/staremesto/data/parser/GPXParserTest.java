package sk.normetro.staremesto.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sk.normetro.staremesto.MainActivity;
import sk.normetro.staremesto.data.generator.GPXGenerator;
import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** An own track written by GPXGenerator comes back through MainActivity's re-import into the replaced database. */
@RunWith(RobolectricTestRunner.class)
public class GPXParserTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final String root = DownloadImageQueue.ROOT;

	@After
	public void closeDatabase() {
		DownloadImageQueue.ROOT = root;
		DataBaseHelper.getInstance(context).close();
	}

	@Test
	public void recordedTrackIsReimportedAsTheSameOwnRoute() throws Exception {
		// The rows TrackingService writes while recording and on save, with a name the user gave.
		DataBaseHelper db = DataBaseHelper.getInstance(context);
		MultiLanguageText name = new MultiLanguageText();
		name.setDefaultText("Castle & <back>");
		db.getDaoMultiLanguageText().insert(name);
		Route recorded = new Route();
		recorded.setName(name);
		recorded.setCategoryId(5);
		db.getDaoRoute().insert(recorded);
		RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
		relation.setCategoryId(5L);
		relation.setRouteId(recorded.getId());
		db.getDaoRelationCategoryToSpatial().insert(relation);
		double[][] points = {{48.14, 17.10}, {48.145, 17.105}, {48.15, 17.111}};
		for (int i = 0; i < points.length; i++) {
			db.getDaoCoordinate().insert(new Coordinate(null, recorded.getId(), i, points[i][0], points[i][1]));
		}
		recorded.setDuration(12);
		recorded.setLength(1534.5);
		db.getDaoRoute().update(recorded);
		new GPXGenerator().generate(context, recorded);
		// A route of the old database only: the replacement drops it.
		Route official = new Route();
		official.setSystemId(9L);
		db.getDaoRoute().insert(official);

		// A database recorded below version 8 is replaced by the bundled one at the next start,
		// and the tracks in backupTracks are read back into it.
		db.close();
		context.getSharedPreferences("lastUpdate", Context.MODE_PRIVATE).edit().putInt("databaseVesrion", 7).commit();
		DownloadImageQueue.ROOT = "http://127.0.0.1:9";
		Robolectric.buildActivity(MainActivity.class).setup();
		db = DataBaseHelper.getInstance(context);

		List<Route> routes = db.getDaoRoute().loadAll();
		assertEquals(1, routes.size());
		Route route = routes.get(0);
		assertEquals("Castle & <back>", route.getName().getDefaultText());
		assertNull(route.getSystemId());
		assertEquals(5, route.getCategoryId());
		assertEquals(1534.5, route.getLength(), 0);
		assertEquals(Integer.valueOf(12), route.getDuration());
		List<Coordinate> coordinates = route.getCoordinates();
		assertEquals(points.length, coordinates.size());
		for (int i = 0; i < points.length; i++) {
			assertEquals(points[i][0], coordinates.get(i).getLatitude(), 0);
			assertEquals(points[i][1], coordinates.get(i).getLongitude(), 0);
		}
		List<RelationCategoryToSpatial> relations = route.getCategoriesRelation();
		assertEquals(1, relations.size());
		assertEquals(Long.valueOf(5), relations.get(0).getCategoryId());
		assertNull(relations.get(0).getPlaceId());
	}
}
