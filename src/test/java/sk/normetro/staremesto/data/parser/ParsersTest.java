package sk.normetro.staremesto.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.OperationTime;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.dao.RelationCategoryToSpatialDao;
import sk.normetro.staremesto.data.model.dao.RouteDao;
import sk.normetro.staremesto.util.DataBaseHelper;

/** PlaceParser and RouteParser storing a feed, then an update and a deletion from a second feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeDatabase() {
		DataBaseHelper.getInstance(context).close();
	}

	@Test
	public void placesAreStoredThenUpdatedAndDeleted() throws Exception {
		String week = "";
		for (int position = 6; position >= 0; position--) {
			week += "<operation_time><begins>0" + position + ":00:00</begins><ends>18:00:00</ends><position>" + position
					+ "</position><nonstop>false</nonstop><closed>false</closed></operation_time>";
		}
		String first = "<places>"
				+ place("1", "<updated_at>2015-01-01T10:00:00Z</updated_at>", "Castle", week)
				+ place("2", "<updated_at>2015-01-02T10:00:00Z</updated_at>", "Museum", week) + "</places>";
		assertEquals("2015-01-02 10:00:00", new PlaceParser().parse(stream(first), context));

		DataBaseHelper db = DataBaseHelper.getInstance(context);
		assertEquals(2, db.getDaoPlace().count());
		Place castle = db.getDaoPlace().load(1L);
		assertEquals("Castle", castle.getName().getDefaultText());
		assertEquals("+421 2 000", castle.getContact().getPhone());
		assertEquals(48.14, castle.getLocation().getLatitude(), 0);
		assertEquals("Castle title", castle.getDescription().getTitle().getDefaultText());
		List<OperationTime> days = castle.getWeek();
		assertEquals(7, days.size());
		for (int i = 0; i < 7; i++) {
			assertEquals("0" + i + ":00:00", days.get(i).getTimeOpen());
		}
		assertEquals(2, placesInCategory(10L));

		String second = "<places>"
				+ place("1", "<updated_at>2015-02-01T09:00:00Z</updated_at>", "New castle", week)
				+ place("2", "<deleted_at>2015-02-03T08:00:00Z</deleted_at>", "Museum", week) + "</places>";
		assertEquals("2015-02-03 08:00:00", new PlaceParser().parse(stream(second), context));

		db = DataBaseHelper.getInstance(context);
		assertEquals("New castle", db.getDaoPlace().loadDeep(1L).getName().getDefaultText());
		assertNull(db.getDaoPlace().loadDeep(2L));
		assertEquals(7, db.getDaoOperationTime().count());
		assertEquals(1, db.getDaoContact().count());
		assertEquals(1, placesInCategory(10L));
	}

	@Test
	public void routesAreStoredThenUpdatedAndDeleted() throws Exception {
		Place linked = new Place(1L);
		linked.setSpatialId(100L);
		DataBaseHelper.getInstance(context).getDaoPlace().insert(linked);

		String first = "<routes>"
				+ route("501", "<updated_at>2015-03-01T12:00:00Z</updated_at>", "Loop", "48.1", "48.2", "48.3")
				+ route("502", "<updated_at>2015-03-02T12:00:00Z</updated_at>", "Ridge", "49.1", "49.2") + "</routes>";
		assertEquals("2015-03-02 12:00:00", new RouteParser().parse(stream(first), context));

		Route loop = routeBySystemId(501L);
		assertEquals("Loop", loop.getName().getDefaultText());
		assertEquals(Integer.valueOf(90), loop.getDuration());
		assertEquals(1500.5, loop.getLength(), 0);
		assertEquals(1L, (long) loop.getLinks().get(0).getPlace().getId());
		assertLatitudes(loop, 48.1, 48.2, 48.3);
		assertEquals(2, routesInCategory(20L));

		String second = "<routes>"
				+ route("501", "<updated_at>2015-04-01T12:00:00Z</updated_at>", "Loop 2", "47.2", "47.1")
				+ route("502", "<deleted_at>2015-04-05T06:00:00Z</deleted_at>", "Ridge", "49.1") + "</routes>";
		assertEquals("2015-04-05 06:00:00", new RouteParser().parse(stream(second), context));

		Route updated = routeBySystemId(501L);
		assertEquals(loop.getId(), updated.getId());
		assertEquals("Loop 2", updated.getName().getDefaultText());
		assertLatitudes(updated, 47.2, 47.1);
		assertEquals(2, DataBaseHelper.getInstance(context).getDaoCoordinate().count());
		assertEquals(1, DataBaseHelper.getInstance(context).getDaoRoute().count());
		assertEquals(1, routesInCategory(20L));
	}

	/** An empty date, a missing description and an image without a thumbnail do not stop a place's update. */
	@Test
	public void placeUpdateWithMissingPartsIsStored() throws Exception {
		String imageWithoutFile = "<images><image><document><file><url></url></file></document><position>0</position>"
				+ "<updated_at>2015-01-01T10:00:00Z</updated_at></image></images>";
		new PlaceParser().parse(stream("<places>" + place("1", "<updated_at>2015-01-01T10:00:00Z</updated_at>", "Castle", "")
				.replace("</place>", imageWithoutFile + "</place>") + "</places>"), context);

		String imageWithoutThumbnail = "<images><image><document><file><url>/files/documents/7/a.png</url></file></document>"
				+ "<position>0</position><updated_at>2015-02-01T10:00:00Z</updated_at></image></images>";
		new PlaceParser().parse(stream("<places>" + place("1", "<updated_at></updated_at>", "New castle", "")
				.replaceAll("<description>.*</description>", "").replace("</place>", imageWithoutThumbnail + "</place>")
				+ "</places>"), context);

		Place castle = DataBaseHelper.getInstance(context).getDaoPlace().loadDeep(1L);
		assertEquals("New castle", castle.getName().getDefaultText());
		assertNull(castle.getDescription());
		assertEquals(1, castle.getImages().size());
		assertEquals("a.png", castle.getImages().get(0).getName());
		assertNull(castle.getImages().get(0).getThumbnail());
	}

	/** A route updated with a new or an empty date keeps the stored file of an image it lists again. */
	@Test
	public void routeUpdatesKeepTheFileOfAnImageTheyListAgain() throws Exception {
		String image = "<images><image><document><file><url>/files/documents/8/loop.png</url><thumbnail><url>"
				+ "/files/documents/8/loop.png</url></thumbnail></file></document><position>0</position>"
				+ "<updated_at>2015-03-01T12:00:00Z</updated_at></image></images>";
		new RouteParser().parse(stream("<routes>" + route("501", "<updated_at>2015-03-01T12:00:00Z</updated_at>", "Loop",
				"48.1").replace("</route>", image + "</route>") + "</routes>"), context);
		// Where DownloadImageQueue keeps the downloaded thumbnail.
		File file = new File(new File(context.getDir("photos", Context.MODE_PRIVATE), "8"), "loop.png");
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());

		new RouteParser().parse(stream("<routes>" + route("501", "<updated_at>2015-04-01T12:00:00Z</updated_at>", "Loop 2",
				"48.1").replace("</route>", image + "</route>") + "</routes>"), context);
		assertTrue(file.exists());
		new RouteParser().parse(stream("<routes>" + route("501", "<updated_at></updated_at>", "Loop 3",
				"48.1").replace("</route>", image + "</route>") + "</routes>"), context);
		assertTrue(file.exists());
		Route loop = routeBySystemId(501L);
		assertEquals("Loop 3", loop.getName().getDefaultText());
		assertEquals(1, loop.getImages().size());
	}

	private static String place(String id, String date, String name, String week) {
		return "<place><id>" + id + "</id><category_id>10</category_id><spatial_id>" + id + "00</spatial_id>" + date
				+ "<name_translations><sk>" + name + "</sk><en>" + name + "</en></name_translations>"
				+ "<contact><email>a@b.sk</email><phone>+421 2 000</phone></contact>"
				+ "<location><street>Hlavna</street><latitude>48.14</latitude><longitude>17.1</longitude></location>"
				+ "<categories><category><id>10</id></category></categories>"
				+ "<operation_times>" + week + "</operation_times>"
				+ "<description><title_translations><en>" + name + " title</en></title_translations></description>"
				+ "</place>";
	}

	private static String route(String id, String date, String name, String... latitudes) {
		String points = "";
		for (String latitude : latitudes) {
			points += "<coordinate><lon>17.0</lon><lat>" + latitude + "</lat></coordinate>";
		}
		return "<route><id>" + id + "</id><category_id>20</category_id>" + date
				+ "<name_translations><en>" + name + "</en></name_translations><short_description/>"
				+ "<length>1500.5</length><duration>1:30</duration><user_id>1</user_id>"
				+ "<categories><category><id>20</id></category></categories>"
				+ "<coordinates>" + points + "</coordinates>"
				+ "<links><link><spatial_id>100</spatial_id></link></links></route>";
	}

	private Route routeBySystemId(long systemId) {
		return DataBaseHelper.getInstance(context).getDaoRoute().queryBuilder()
				.where(RouteDao.Properties.SystemId.eq(systemId)).list().get(0);
	}

	private static void assertLatitudes(Route route, double... latitudes) {
		List<Coordinate> coordinates = route.getCoordinates();
		assertEquals(latitudes.length, coordinates.size());
		for (int i = 0; i < latitudes.length; i++) {
			assertEquals(latitudes[i], coordinates.get(i).getLatitude(), 0);
		}
	}

	private long placesInCategory(long categoryId) {
		return DataBaseHelper.getInstance(context).getDaoRelationCategoryToSpatial().queryBuilder()
				.where(RelationCategoryToSpatialDao.Properties.CategoryId.eq(categoryId),
						RelationCategoryToSpatialDao.Properties.PlaceId.isNotNull()).count();
	}

	private long routesInCategory(long categoryId) {
		return DataBaseHelper.getInstance(context).getDaoRelationCategoryToSpatial().queryBuilder()
				.where(RelationCategoryToSpatialDao.Properties.CategoryId.eq(categoryId),
						RelationCategoryToSpatialDao.Properties.RouteId.isNotNull()).count();
	}

	private static ByteArrayInputStream stream(String xml) throws Exception {
		return new ByteArrayInputStream(xml.getBytes("UTF-8"));
	}
}
