/*
 * Reads a GPX stream in one pass that looks only at start tags, wherever they sit, and then writes
 * a name text, a route, its coordinates and a category relation, in that order. The coordinates
 * and the relation take the route id that the route insert produces. The first name element seen
 * becomes the route name, while category_id, length and duration keep the last value found. Each
 * rtept becomes a coordinate whose position is its index in the file.
 */
package sk.normetro.staremesto.data.parser;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.util.DataBaseHelper;

/**
 * Reads back a GPX file that GPXGenerator wrote and stores it as the user's own track, with the
 * same rows TrackingService creates: the name, a route without system id in the category of the
 * file, its coordinates in file order and its category relation. Nothing is stored when the file
 * cannot be read. The stream is always closed.
 */
public class GPXParser {

	public void parse(InputStream in, Context context) throws XmlPullParserException, IOException {
		String name = null;
		Long categoryId = null;
		Double length = null;
		Integer duration = null;
		List<Coordinate> coordinates = new ArrayList<Coordinate>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Reading runs to the end of the document, so the finally block closes the stream
			// before any row is written.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if (tag.equals("name") && name == null) {
					// Only the first name element counts; later ones are passed over.
					name = parser.nextText();
				} else if (tag.equals("category_id")) {
					categoryId = Long.valueOf(parser.nextText().trim());
				} else if (tag.equals("length")) {
					length = Double.valueOf(parser.nextText().trim());
				} else if (tag.equals("duration")) {
					duration = Integer.valueOf(parser.nextText().trim());
				} else if (tag.equals("rtept")) {
					Coordinate coordinate = new Coordinate();
					// The position is the count of points read so far, so the first point gets 0
					// and the second gets 1.
					coordinate.setPosition(coordinates.size());
					coordinate.setLatitude(Double.valueOf(parser.getAttributeValue(null, "lat")));
					coordinate.setLongitude(Double.valueOf(parser.getAttributeValue(null, "lon")));
					coordinates.add(coordinate);
				}
			}
		} finally {
			in.close();
		}
		// Checked after closing and before any insert; length and duration may stay null.
		if (name == null || categoryId == null) {
			throw new XmlPullParserException("GPX file without route name or category");
		}

		DataBaseHelper db = DataBaseHelper.getInstance(context.getApplicationContext());
		MultiLanguageText routeName = new MultiLanguageText();
		// The same string becomes both the default text and the Slovak text; no other language is
		// set.
		routeName.setDefaultText(name);
		routeName.setSlovakText(name);
		db.getDaoMultiLanguageText().insert(routeName);

		Route route = new Route();
		route.setName(routeName);
		route.setCategoryId(categoryId);
		route.setLength(length);
		route.setDuration(duration);
		// The insert fills in the route id, which the coordinates and the relation below refer to.
		db.getDaoRoute().insert(route);

		for (Coordinate coordinate : coordinates) {
			coordinate.setRouteId(route.getId());
		}
		// All coordinates are inserted in one transaction.
		db.getDaoCoordinate().insertInTx(coordinates);

		RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
		relation.setCategoryId(categoryId);
		relation.setRouteId(route.getId());
		// The relation points at the route only.
		relation.setPlaceId(null);
		db.getDaoRelationCategoryToSpatial().insert(relation);
	}
}
