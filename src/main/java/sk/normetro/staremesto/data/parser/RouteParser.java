/*
 * Reads an XML feed of routes with an XmlPullParser and mirrors each route into the local database
 * through the DAOs that DataBaseHelper hands out. parse opens the stream and passes it to
 * readFeed, which calls readRoute for each route element and keeps the newest updated_at date it
 * sees; parse returns that date as formatted text. readRoute compares each route with the stored
 * row that has the same system id. A matching timestamp skips the route, and a deleted_at removes
 * the stored row together with its image files. In any other case the old rows, if there are any,
 * are deleted and fresh ones are inserted. The smaller read helpers consume one element from its
 * start tag to its end tag, and skip passes over elements they do not handle. The context, the two
 * date formats, latestDate and actualRouteId are shared by all these methods, so parse must set
 * the context before any reader runs.
 */
package sk.normetro.staremesto.data.parser;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.ImageGallery;
import sk.normetro.staremesto.data.model.Link;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.Statistic;
import sk.normetro.staremesto.data.model.dao.PlaceDao;
import sk.normetro.staremesto.data.model.dao.RouteDao;
import sk.normetro.staremesto.util.DataBaseHelper;

public class RouteParser{
	/**
	 * Passed to every require call; a null namespace lets require match by element name alone.
	 */
	private static final String ns = null;
	/**
	 * Set at the start of each parse call and used by every database access below, so no reader
	 * may run before parse.
	 */
	private Context context;

	/**
	 * Input format for the updated_at and deleted_at text. The Z is quoted, so it matches a
	 * literal letter, and the time is read in the formatter's default time zone.
	 */
	private SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	/**
	 * Format of the string that parse returns.
	 */
	private SimpleDateFormat formatOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Newest updated_at seen by readFeed. parse does not reset it, so it carries over between
     * parse calls on one instance.
     */
    private Date latestDate = null;
    /**
     * Static, so all instances share it. It holds the id of the route element read most recently,
     * and that id becomes the system id of the row inserted for that route.
     */
    private static Long actualRouteId;

	/**
	 * Any exception from setup or reading is printed and turned into a null result. Callers
	 * therefore get null both for a failed parse and for a feed with no dated route. The stream is
	 * closed in the finally block either way.
	 */
	public String parse(InputStream in, Context ctx) throws XmlPullParserException, IOException {
		context=ctx;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser detect the encoding from the stream.
			parser.setInput(in, null);
			// Moves past the XML declaration and any whitespace to the root start tag that
			// readFeed requires.
			parser.nextTag();
			return readFeed(parser);
		} catch (Exception e){
			e.printStackTrace();
			return null;
		} finally {
			in.close();
	    }
	}

	/**
	 * Requires the root element to be routes and walks its direct children. Each route is read
	 * fully by readRoute, and the date it returns competes for latestDate; any other child is
	 * skipped with its subtree. Returns latestDate in formatOut form, or null when no route has
	 * given a date.
	 */
	private String readFeed(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		
		parser.require(XmlPullParser.START_TAG, ns, "routes");
		// The loop stops at the first END_TAG on this level, which is the closing routes tag,
		// because readRoute and skip each consume a child up to its own end tag.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("route")) {
                final Date date = this.readRoute(parser);
                // Routes that are skipped or deleted also return a date, so they count toward the
                // maximum. Only a missing or unparsable updated_at with no deleted_at gives null.
                // For example, dates D1, D3 and D2 in that order leave latestDate at D3.
                if (date != null){
                    if (this.latestDate == null){
                        this.latestDate = date;
                    }else if (date.after(this.latestDate)){
                        this.latestDate = date;
                    }
                }
			} else {
				skip(parser);
			}
		}
		String latestDateOutString = null;
        if (this.latestDate != null){
            latestDateOutString = this.formatOut.format(this.latestDate);
        }
		return latestDateOutString;
	}

	
	/**
	 * Reads one route element into locals and decides at the end whether to store it. The id
	 * element looks up the stored route, so id must come before updated_at and deleted_at for
	 * those elements to see the stored row. Nested readers get discardParse with the value it has
	 * when their element is reached, so the flag only affects elements that follow category_id,
	 * updated_at or deleted_at. Returns updated_at, or deleted_at when the route is deleted and
	 * has no updated_at.
	 */
	private Date readRoute(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "route");
		Long spatial_id = null, categoryId=null, userId=null;
		Date deleted_at_D=null, updated_at_D=null;
		MultiLanguageText name = null, description = null;
		List<RelationCategoryToSpatial> relations = new ArrayList<>();
		List<Link> links = new ArrayList<>();
		ImageGallery logo = null;
		List<Coordinate> coordinates = new ArrayList<>();
		List<ImageGallery> gallery = new ArrayList<>();
		Statistic statistic=null;
		Double length=null;
		Integer duration=null;
		String startPosition=null, endPosition=null, routeNumber=null, difficulty=null, shortDescription=null;
		// Filled in and inserted only when the route is neither deleted nor discarded.
		Route oneRoute = new Route();
		Route routeInDb = null;
        Long routeInDbId = null;
        // Collects the images of stored rows removed by deepDelete, so that their files can be
        // deleted once it is known which images the new data still uses.
        ArrayList <ImageGallery> deletedImages = new ArrayList<>();
        boolean discardParse=false;
		String elevation=null;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name2 = parser.getName();
			if (name2.equals("category_id")) {
				categoryId = readCategoryId(parser);
                // A missing or non-numeric category id makes readCategoryId return null, and then
                // the whole route is skipped.
                if (categoryId == null){
                    discardParse = true;
                }
			} else if (name2.equals("spatial_id")) {
				spatial_id = readSpatialId(parser);
			} else if (name2.equals("id")){
                actualRouteId = readId(parser);
                // Only the first match is used. With no match the route is treated as new.
                List<Route> listR = DataBaseHelper.getInstance(context).getDaoRoute().queryBuilder().where(RouteDao.Properties.SystemId.eq(actualRouteId)).list();
                if (!listR.isEmpty()) {
                    routeInDb = listR.get(0);
                }else{
                    routeInDb = null;
                }
			} else if (name2.equals("deleted_at")){
				String deleted_at = readDeletedAt(parser);
				// readText returns an empty string for an empty element, which means the route is
				// not deleted. An unparsable date is printed and also treated as not deleted.
				if (deleted_at.compareTo("") != 0){
					try {
						deleted_at_D = formatIn.parse(deleted_at);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
                // A deleted route is not inserted. If the stored copy has already been looked up,
                // it is removed with all its rows, and its image files are deleted at once because
                // no new images will replace them.
                if (deleted_at_D != null){
                    discardParse = true;
                    if (routeInDb != null){
                        routeInDbId = routeInDb.getId();
                        this.deepDelete(routeInDb, deletedImages);
                        this.deleteAllPictures(deletedImages);
                        // Cleared so that a later updated_at element does not delete the same
                        // route a second time.
                        routeInDb = null;
                    }
                }
			} else if (name2.equals("updated_at")) {
				String updated_at =  readUpdatedAt(parser);
				// An empty or unparsable value leaves updated_at_D null, and the check below then
				// treats it as different from the stored value.
				if (updated_at.compareTo("") != 0){
					try {
						updated_at_D = formatIn.parse(updated_at);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if (routeInDb != null){
					
					// The same timestamp means the stored copy is current, and the route is
					// skipped. Any other or missing value removes the old route and all its rows
					// now. Its primary key is kept in routeInDbId so the insert below reuses it.
					if (updated_at_D != null && updated_at_D.equals(routeInDb.getUpdated_at())){
						discardParse = true;
					}else{
                        routeInDbId = routeInDb.getId();
                        this.deepDelete(routeInDb, deletedImages);
					}
				}
			} else if (name2.equals("name_translations")) {
				// The text, statistic and logo readers insert their own rows unless discardParse
				// is already set at this point.
				name = readMultiLanguageText(parser, discardParse, "name_translations");
			} else if (name2.equals("description_translations")) {
				description = readMultiLanguageText(parser, discardParse, "description_translations");
			} else if (name2.equals("statistic")) {
				statistic = readStatistic(parser, discardParse);
			} else if (name2.equals("logo")) {
				logo = readLogo(parser, discardParse);
			} else if (name2.equals("start_point")){
				startPosition = readStartPoint(parser);
			} else if (name2.equals("end_point")){
				endPosition = readEndPoint(parser);
			} else if (name2.equals("short_description")){
				shortDescription = readShortDescription(parser);
			} else if (name2.equals("route_number")){
				routeNumber = readRouteNumber(parser);
			} else if (name2.equals("difficulty")){
				difficulty = readDifficulty(parser);
			} else if (name2.equals("length")) {
				length = readLength(parser);
			} else if (name2.equals("duration")){
				duration = readDuration(parser);
			} else if (name2.equals("user_id")) {
				userId = readUserId(parser);
			} else if (name2.equals("categories")){
				// Relations, links, coordinates and images are only built here. They are inserted
				// after the route so that they can carry its id.
				relations = readRelations(parser, discardParse);
			} else if (name2.equals("coordinates")){
				coordinates = readCoordinates(parser, discardParse);
			} else if (name2.equals("elevation_profile")) {
				elevation = readElevationProfile(parser);
			} else if(name2.equals("links")){
				links = readLinks(parser, discardParse);
			}else if (name2.equals("images")){
				gallery = readImages(parser, discardParse);
			} else {
				skip(parser);
			}
		}
		// For a deleted route only the session reset is left to do, and only when a stored row was
		// removed; nothing is inserted.
		if (deleted_at_D != null){
            if (routeInDbId != null){
                DataBaseHelper.getInstance(context).initNewSession();
            }
            // Falling back to deleted_at lets a deletion still move the latest date forward in
            // readFeed.
            if (updated_at_D == null){
                updated_at_D = deleted_at_D;
            }
        }else if (!discardParse) {
            // Reusing the removed row's primary key keeps the local id of an updated route the
            // same.
            if (routeInDbId != null){
                oneRoute.setId(routeInDbId);
            }
            oneRoute.setSystemId(actualRouteId);
            oneRoute.setSpatialId(spatial_id);
            oneRoute.setName(name);
            oneRoute.setUpdated_at(updated_at_D);
            oneRoute.setUserId(userId);
            oneRoute.setLength(length);
            oneRoute.setDifficulty(difficulty);
            oneRoute.setDuration(duration);
            oneRoute.setLogo(logo);
            oneRoute.setDescription(description);
            oneRoute.setCategoryId(categoryId);
            oneRoute.setElevation_profile(elevation);
            oneRoute.setEndPoint(endPosition);
            oneRoute.setStartPoint(startPosition);
            oneRoute.setShortDescription(shortDescription);
            oneRoute.setNumber(routeNumber);
            oneRoute.setStatistic(statistic);
            DataBaseHelper.getInstance(context).getDaoRoute().insert(oneRoute);
            // Each child row below gets routeId, which is read back from oneRoute after the
            // insert.
            Long routeId = oneRoute.getId();
            for(RelationCategoryToSpatial relation : relations){
                relation.setRouteId(routeId);
                DataBaseHelper.getInstance(context).getDaoRelationCategoryToSpatial().insert(relation);
            }
			for(Link linkk : links){
				linkk.setRouteId(routeId);
				DataBaseHelper.getInstance(context).getDaoLink().insert(linkk);
			}
            for(Coordinate coordinate : coordinates){
                coordinate.setRouteId(routeId);
                DataBaseHelper.getInstance(context).getDaoCoordinate().insert(coordinate);
            }
            for(ImageGallery image : gallery){
                image.setRouteId(routeId);
                DataBaseHelper.getInstance(context).getDaoImageGallery().insert(image);
            }
            // Once the new images are stored, old images equal to one of them are left alone.
            // deleteImage is called only for the rest.
            this.deleteUnusedPictures(oneRoute, deletedImages);
            DataBaseHelper.getInstance(context).initNewSession();
        }
		return updated_at_D;
	}

    /**
     * Deletes a stored route and the rows reached through it: its name and description texts,
     * images, coordinates, links, category relations and statistic, then the route row itself.
     * Image rows are added to deletedImages so the caller decides which image files to remove; no
     * file is touched here. A null name, description or statistic is skipped.
     */
    private void deepDelete(Route routeInDb, ArrayList<ImageGallery> deletedImages) {
        MultiLanguageText name = routeInDb.getName();
        if (name != null) DataBaseHelper.getInstance(context).getDaoMultiLanguageText().delete(name);
        MultiLanguageText description = routeInDb.getDescription();
        if (description != null) DataBaseHelper.getInstance(context).getDaoMultiLanguageText().delete(description);
        List <ImageGallery> images = routeInDb.getImages();
        DataBaseHelper.getInstance(context).getDaoImageGallery().deleteInTx(images);
        deletedImages.addAll(images);
        List <Coordinate> coordinates = routeInDb.getCoordinates();
        DataBaseHelper.getInstance(context).getDaoCoordinate().deleteInTx(coordinates);
		List<Link> links = routeInDb.getLinks();
		DataBaseHelper.getInstance(context).getDaoLink().deleteInTx(links);
        List <RelationCategoryToSpatial> relations = routeInDb.getCategoriesRelation();
		DataBaseHelper.getInstance(context).getDaoRelationCategoryToSpatial().deleteInTx(relations);
		Statistic stat = routeInDb.getStatistic();
		if (stat != null)DataBaseHelper.getInstance(context).getDaoStatistic().delete(stat);
        DataBaseHelper.getInstance(context).getDaoRoute().delete(routeInDb);
    }

    /**
     * Removes from deletedImages each entry equal, by ImageGallery.equals, to an image now
     * attached to the route, then deletes the files of the entries that remain. For example, old
     * images A, B and C with new images A and C leave only B, and only B's file is deleted.
     */
    private void deleteUnusedPictures(Route route, ArrayList<ImageGallery> deletedImages) {
        List <ImageGallery> gallery = route.getImages();
        for(ImageGallery AcImage : gallery){
            for (ImageGallery image : deletedImages) {
                if (image.equals(AcImage)) {
                    // The break leaves the inner loop right after the removal, so iteration never
                    // goes on over the changed list, and one new image cancels at most one old
                    // entry.
                    deletedImages.remove(image);
                    break;
                }
            }
        }
        for (ImageGallery image : deletedImages){
            image.deleteImage(context);
        }
    }

    /**
     * Used when a route is deleted: there are no new images, so every collected file is deleted.
     */
    private void deleteAllPictures(ArrayList<ImageGallery> deletedImages) {
        for (ImageGallery image : deletedImages){
            image.deleteImage(context);
        }
    }


    /**
     * Any failure, including an empty element, is printed and gives null, and readRoute then skips
     * the route.
     */
    private Long readCategoryId(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "category_id");
		Long categoryId = null;
		try{
			categoryId = Long.valueOf(readText(parser));
		}catch (Exception e){
			e.printStackTrace();
		}
		parser.require(XmlPullParser.END_TAG, ns, "category_id");
		return categoryId;
	}

	/**
	 * A failure is printed and gives null. Unlike a bad category_id, this does not skip the route;
	 * it is stored with no spatial id.
	 */
	private Long readSpatialId(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "spatial_id");
		Long spatialId = null;
		try{
			spatialId = Long.valueOf(readText(parser));
		}catch (Exception e){
			e.printStackTrace();
		}
		parser.require(XmlPullParser.END_TAG, ns, "spatial_id");
		return spatialId;
	}

    /**
     * An empty or non-numeric id throws NumberFormatException. It is not caught here, so it ends
     * the whole parse with a null result.
     */
    private Long readId(XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, ns, "id");
            Long id = Long.valueOf(readText(parser));
            parser.require(XmlPullParser.END_TAG, ns, "id");
            return id;
        }

	/**
	 * As with readId, a bad value ends the whole parse.
	 */
	private Long readUserId(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "user_id");
		Long user_id = Long.valueOf(readText(parser));
		parser.require(XmlPullParser.END_TAG, ns, "user_id");
		return user_id;
	}

	/**
	 * An empty or non-numeric length throws and ends the whole parse.
	 */
	private Double readLength(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "length");
		Double length = Double.valueOf(readText(parser));
		parser.require(XmlPullParser.END_TAG, ns, "length");
		return length;
	}

	/**
	 * The elevation values come from nested elevation elements read by readNestedElevation. The
	 * statistic is inserted here unless discard is set, so its row exists before the route refers
	 * to it.
	 */
	private Statistic readStatistic(XmlPullParser parser, boolean discard) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "statistic");
		Double ascent=null;
		Double descent=null;
		Double maxElevation=null;
		Double minElevation=null;
		Double startElevation=null;
		Double endElevation=null;

		Statistic statistic = null;
		// The four elevation children wrap their value in a nested elevation element, while ascent
		// and descent hold their value directly as text.
		while (parser.next() != XmlPullParser.END_TAG){
			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();

			if (name.equals("ascent")){
				ascent = readAscent(parser);
			} else if (name.equals("descent")){
				descent = readDescent(parser);
			} else if (name.equals("max_elevation")){
				String elevationProfile = readNestedElevation(parser, "max_elevation");
				// A wrapper without an elevation child gives null. An elevation element with no
				// text throws NumberFormatException, which ends the parse.
				maxElevation = elevationProfile != null ? Double.valueOf(elevationProfile) : null;
			} else if (name.equals("min_elevation")){
				String elevationProfile = readNestedElevation(parser, "min_elevation");
				minElevation = elevationProfile != null ? Double.valueOf(elevationProfile) : null;
			} else if (name.equals("start_elevation")) {
				String elevationProfile = readNestedElevation(parser, "start_elevation");
			startElevation = elevationProfile != null ? Double.valueOf(elevationProfile) : null;
			} else if (name.equals("end_elevation")) {
				String elevationProfile = readNestedElevation(parser, "end_elevation");
				endElevation = elevationProfile != null ? Double.valueOf(elevationProfile) : null;
			} else {
				skip(parser);
			}
		}
		// When discard is set, nothing is stored and null is returned, even though the element was
		// read to its end.
		if (!discard) {
			statistic = new Statistic();
			statistic.setAscent(ascent);
			statistic.setDescent(descent);
			statistic.setMaxElevation(maxElevation);
			statistic.setMinElevation(minElevation);
			statistic.setStartElevation(startElevation);
			statistic.setEndElevation(endElevation);
			DataBaseHelper.getInstance(context).getDaoStatistic().insert(statistic);
		}
        return statistic;
	}

	/**
	 * Plain text becomes a Double; empty text throws and ends the parse.
	 */
	private Double readDescent(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "descent");
		Double descent = Double.valueOf(readText(parser));
		parser.require(XmlPullParser.END_TAG, ns, "descent");
		return descent;
	}

	private Double readAscent(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "ascent");
		Double ascent = Double.valueOf(readText(parser));
		parser.require(XmlPullParser.END_TAG, ns, "ascent");
		return ascent;
	}

	/**
	 * Joins each nested elevation_profile value and adds a semicolon after each one; values 120
	 * and 135 give "120;135;". With no nested values the result is the empty string, not null.
	 */
	private String readElevationProfile(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "elevation_profile");
		String elevationprofile = "";
		while (parser.next() != XmlPullParser.END_TAG){
			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();

			if (name.equals("elevation_profile")){
                String elevation = this.readNestedElevation(parser, "elevation_profile");
                elevationprofile += elevation + ";";
			}else {
                this.skip(parser);
            }

		}
		return elevationprofile;
	}

	/**
	 * Reads a wrapper element named elevationType and returns the text of its elevation child.
	 * With several children the last one wins, and with none the result is null.
	 */
	private String readNestedElevation(XmlPullParser parser, String elevationType) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, elevationType);
		String elevation=null;

		while (parser.next() != XmlPullParser.END_TAG){
			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();

			if (name.equals("elevation")){
				elevation = readElevation(parser);
			} else {
				skip(parser);
			}

		}

		return elevation;
	}

	private String readElevation(XmlPullParser parser) throws IOException,XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "elevation");
		String elevation = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "elevation");
		return elevation;
	}

	/**
	 * Reads the logo's document and updated_at. Unless discard is set or no document was found, it
	 * inserts an ImageGallery row and returns it; otherwise it returns null. An unparsable
	 * updated_at is printed and stored as null.
	 */
	private ImageGallery readLogo(XmlPullParser parser, boolean discard) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "logo");
		ImageFile image = null;
		String updated_at = null;
		while (parser.next() != XmlPullParser.END_TAG){
			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();
			if (name.equals("document")){
				image = readDocumentGallery(parser);
			} else if (name.equals("updated_at")){
                updated_at = readUpdatedAt(parser);
            } else {
				skip(parser);
			}
		}
		ImageGallery gal = null;
        if (!discard && image != null){
            gal = new ImageGallery();
            gal.setParsedImage(image.name, image.thumbnail, image.large);
            Date date_updated_at = null;
            try {
                date_updated_at = updated_at != null ? formatIn.parse(updated_at) : null;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            gal.setUpdated_at(date_updated_at);
            DataBaseHelper.getInstance(context).getDaoImageGallery().insert(gal);
        }
        return gal;
	}

	/**
	 * Reads the translations under the element named tag. Unless discard is set, it builds a
	 * MultiLanguageText whose default text is the English one, or the Slovak one when English is
	 * missing or empty; for example, an empty en with sk "A" gives the default "A". The row is
	 * inserted only when that default is not null. Otherwise, or when discarding, null is
	 * returned.
	 */
	private MultiLanguageText readMultiLanguageText(XmlPullParser parser, boolean discard, String tag) throws IOException, XmlPullParserException {
		MultiLanguageText ml=null;
		parser.require(XmlPullParser.START_TAG, ns, tag);
		String TranslationEN=null,TranslationSK=null,TranslationDE=null,TranslationPL=null,TranslationHU=null,TranslationRU=null,TranslationFR=null;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("sk")) {
				TranslationSK = readNameSk(parser);
			} else if (name.equals("en")) {
				TranslationEN = readNameEn(parser);
			}	else if (name.equals("ru")) {
				TranslationRU = readNameRu(parser);
			} else if (name.equals("de")) {
				TranslationDE = readNameDe(parser);
			} else if (name.equals("pl")){
				TranslationPL = readNamePl(parser);
			} else if (name.equals("hu")) {
				TranslationHU = readNameHu(parser);
			} else if (name.equals("fr")) {
				TranslationFR = readNameFr(parser);
			} else {
                skip(parser);
            }
        }
        if (!discard) {
			ml = new MultiLanguageText();
			if (TranslationEN == null || TranslationEN.contentEquals("")) {
				TranslationEN = TranslationSK;
			}
			ml.setDefaultText(TranslationEN);
            ml.setSlovakText(TranslationSK);
			ml.setGermanyText(TranslationDE);
			ml.setHungaryText(TranslationHU);
			ml.setPolandText(TranslationPL);
			ml.setRussianText(TranslationRU);
			ml.setFrenchText(TranslationFR);
			if (TranslationEN != null) {
				DataBaseHelper.getInstance(context).getDaoMultiLanguageText().insert(ml);
			}else ml = null ;
        }
        return ml;
    }

	/**
	 * Each readName helper returns the text of one language element; an empty element gives the
	 * empty string.
	 */
	private String readNameEn(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "en");
		String name = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "en");
		return name;
	}

	private String readNameSk(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "sk");
		String name = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "sk");
		return name;
	}

	private String readNamePl(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "pl");
		String name = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "pl");
		return name;
	}

	private String readNameRu(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "ru");
		String name = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "ru");
		return name;
	}
	
	private String readNameHu(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "hu");
		String name = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "hu");
		return name;
	}

	private String readNameDe(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "de");
		String name = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "de");
		return name;
	}

	private String readNameFr(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "fr");
		String name = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "fr");
		return name;
	}


	/**
	 * Start point, end point, route number, short description and difficulty are kept as raw text;
	 * an empty element gives the empty string.
	 */
	private String readStartPoint(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "start_point");
		String startPoint = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "start_point");
		return startPoint;
	}

	private String readEndPoint(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "end_point");
		String endPoint = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "end_point");
		return endPoint;
	}

	private String readRouteNumber(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "route_number");
		String routeNumber = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "route_number");
		return routeNumber;
	}

	private String readShortDescription(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "short_description");
		String shortDescription = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "short_description");
		return shortDescription;
	}

	private String readDifficulty(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "difficulty");
		String difficulty = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "difficulty");
		return difficulty;
	}

	private Integer readDuration(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "duration");
		// The text "h:mm" becomes minutes; for example, "2:30" gives 2*60+30 = 150. A non-numeric
		// part, or text without a colon, leaves the result null.
		String[] field = (readText(parser)).split(":");
		Integer duration = null;
		try {
            // "hours:minutes" converted to minutes
            duration = Integer.valueOf(field[0])*60+Integer.valueOf(field[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
        }
        parser.require(XmlPullParser.END_TAG, ns, "duration");
        return duration;
    }

	/**
	 * Builds one relation for each category child, in document order, without touching the
	 * database. readRoute later sets each relation's route id and inserts it.
	 */
	private List<RelationCategoryToSpatial> readRelations(XmlPullParser parser, boolean discard) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "categories");
		ArrayList<RelationCategoryToSpatial> rels = new ArrayList<>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("category")) {
                RelationCategoryToSpatial relation = this.readRelation(parser, discard);
					rels.add(relation);
			} else {
				skip(parser);
			}
		}
		return rels;
	}

	/**
	 * The relation gets the category id from the id child, or null if there is none, and a null
	 * place id.
	 */
	private RelationCategoryToSpatial readRelation(XmlPullParser parser, boolean discard) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "category");
        Long id = null;
		while (parser.next() != XmlPullParser.END_TAG){

			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();
			if (name.equals("id")){
                id = readIdRelation(parser);
            } else {
                skip(parser);
            }
        }
        RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
        relation.setCategoryId(id);
        relation.setPlaceId(null);
        return relation;
    }

	/**
	 * Empty or non-numeric text throws and ends the whole parse.
	 */
	private Long readIdRelation(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "id");
		Long categoryId = Long.valueOf(readText(parser));
		parser.require(XmlPullParser.END_TAG, ns, "id");
		return categoryId;
	}

	/**
	 * Keeps only links that resolve to a stored place. Places must therefore already be in the
	 * database when routes are parsed, or their links are dropped.
	 */
	private ArrayList<Link> readLinks(XmlPullParser parser, boolean discard) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "links");
		ArrayList<Link> links = new ArrayList<>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("link")) {
				Link link = this.readLink(parser, discard);
				if (link != null){
					links.add(link);
				}
			} else {
				skip(parser);
			}
		}
		return links;
	}

	/**
	 * Resolves the spatial_id child to a local place id by querying the stored places. With
	 * several matches the first is used; with none the link is null, and readLinks drops it.
	 */
	private Link readLink(XmlPullParser parser, boolean discard) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "link");
		Long spatial_id = null;
		while (parser.next() != XmlPullParser.END_TAG){

			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();
			if (name.equals("spatial_id")){
				spatial_id = readSpatialIdLink(parser);
			} else {
				skip(parser);
			}
		}
		Link link = null;

		List<Place> places = DataBaseHelper.getInstance(context).getDaoPlace().queryBuilder().where(PlaceDao.Properties.SpatialId.eq(spatial_id)).list();
		if (places != null && places.size() > 0 ){
			link = new Link();
			Log.i("dsds", Long.toString(places.get(0).getId()));
			link.setPlaceId(places.get(0).getId());
		}
		return link;
	}


	private Long readSpatialIdLink(XmlPullParser parser) throws IOException, XmlPullParserException {
	parser.require(XmlPullParser.START_TAG, ns, "spatial_id");
	Long spatial_id = Long.valueOf(readText(parser));
	parser.require(XmlPullParser.END_TAG, ns, "spatial_id");
	return spatial_id;
}


	/**
	 * position counts coordinate children from 0 in document order, so the third coordinate gets
	 * 2. Other children do not advance it.
	 */
	private ArrayList<Coordinate> readCoordinates(XmlPullParser parser, boolean discard) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "coordinates");
        ArrayList<Coordinate> coordinates = new ArrayList<>();
		Integer position = 0;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("coordinate")) {
                Coordinate coordinate = this.readCoordinate(parser, discard, position);
                coordinates.add(coordinate);
				position++;
            } else {
                skip(parser);
            }
        }
        return coordinates;
    }

	/**
	 * A missing lat or lon child leaves that value null. readRoute sets the route id later.
	 */
	private Coordinate readCoordinate(XmlPullParser parser, boolean discard, Integer position) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "coordinate");
		Double lon = null;
		Double lat = null;
		while (parser.next() != XmlPullParser.END_TAG){

			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();
			if (name.equals("lon")){
                lon = readLongitude(parser);
            } else if (name.equals("lat")){
                lat = readLatitude(parser);
            } else {
                skip(parser);
            }

        }
        Coordinate coordinate = new Coordinate();
        coordinate.setLatitude(lat);
        coordinate.setLongitude(lon);
		coordinate.setPosition(position);
        return coordinate;
    }

	/**
	 * Empty or non-numeric text throws and ends the parse; the same holds for readLongitude.
	 */
	private Double readLatitude(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "lat");
		Double latitude = Double.valueOf(readText(parser));
		parser.require(XmlPullParser.END_TAG, ns, "lat");
		return latitude;
	}

	private Double readLongitude(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "lon");
		Double longitude = Double.valueOf(readText(parser));
		parser.require(XmlPullParser.END_TAG, ns, "lon");
		return longitude;
	}

	/**
	 * Every image child gives an entry, even one without a document. readRoute inserts the entries
	 * after the route.
	 */
	private ArrayList<ImageGallery> readImages(XmlPullParser parser, boolean discard) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "images");
		ArrayList<ImageGallery> gallery = new ArrayList<>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("image")) {
				ImageGallery image = readImage(parser, discard);
					gallery.add(image);
			} else {
				skip(parser);
			}
		}
		return gallery;
	}

	/**
	 * Returns the raw timestamp text, or the empty string for an empty element; callers parse it
	 * with formatIn.
	 */
	private String readUpdatedAt(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "updated_at");
		String name = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "updated_at");
		return name;
	}

	private String readDeletedAt(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "deleted_at");
		String name = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "deleted_at");
		return name;
	}

	/**
	 * Collects the document, position and updated_at of one image into an ImageGallery that is not
	 * yet stored. A missing position stays null, and an unparsable updated_at is printed and
	 * stored as null.
	 */
	private ImageGallery readImage(XmlPullParser parser, boolean discard) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "image");
		ImageFile image = null;
		Integer position = null;
		String updated_at = null;
		while (parser.next() != XmlPullParser.END_TAG){
			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();
			if (name.equals("document")){
				image = readDocumentGallery(parser);
			} else if (name.equals("position")){
				position = readPosition(parser);
			} else if (name.equals("updated_at")){
				updated_at = readUpdatedAt(parser);
            } else {
				skip(parser);
			}

		}

		ImageGallery gal = new ImageGallery();
		gal.setPosition(position);
		// An image without a document or file keeps no paths.
		if (image != null) {
			gal.setParsedImage(image.name, image.thumbnail, image.large);
		}
		Date date_updated_at = null;
		try {
			date_updated_at = updated_at != null ? formatIn.parse(updated_at) : null;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		gal.setUpdated_at(date_updated_at);
		return gal;
	}

	/**
	 * Empty or non-numeric text throws and ends the parse.
	 */
	private Integer readPosition(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "position");
        Integer position = Integer.valueOf(readText(parser));
        parser.require(XmlPullParser.END_TAG, ns, "position");
        return position;
    }

	/**
	 * Returns the file of the document, the last one if there are several, or null when there is
	 * no file child.
	 */
	private ImageFile readDocumentGallery(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "document");
		ImageFile image = null;
		while (parser.next() != XmlPullParser.END_TAG){ 
			if (parser.getEventType() != XmlPullParser.START_TAG){
				 continue; 
			}
			String name = parser.getName();
			if (name.equals("file")){
				image = readFileGallery(parser);
			} else {
				skip(parser);
			}
		}
		return image;
	}

	/**
	 * The url child becomes ImageFile.name, while thumbnail and large each wrap their own url
	 * child. Any of the three may stay null.
	 */
	private ImageFile readFileGallery(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "file");
		String url = null;
		String thumbnail = null;
		String large = null;
		while (parser.next() != XmlPullParser.END_TAG){
			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();
			if (name.equals("url")){
				url = readURL(parser);
			} else if (name.equals("thumbnail")){
				thumbnail = readThumbnail(parser);
			} else if (name.equals("large")){
				large = readLarge(parser);
			} else {
				skip(parser);
			}
		}
		return new ImageFile(url, thumbnail, large);
	}

	private String readURL(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "url");
		String url = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "url");
		return url;
	}

	/**
	 * Returns the url inside thumbnail, or null if it has none.
	 */
	private String readThumbnail(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "thumbnail");
		String thumbnail = null;
		while (parser.next() != XmlPullParser.END_TAG){
			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();
			if (name.equals("url")){
				thumbnail = readURL(parser);
			} else {
				skip(parser);
			}

		}
		return thumbnail;
	}

	/**
	 * Returns the url inside large, or null if it has none.
	 */
	private String readLarge(XmlPullParser parser)throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "large");
		String large = null;
		while (parser.next() != XmlPullParser.END_TAG){
			if (parser.getEventType() != XmlPullParser.START_TAG){
				continue;
            }
            String name = parser.getName();
            if (name.equals("url")){
                large = readURL(parser);
            } else {
                skip(parser);
            }
        }
        return large;
    }

	/**
	 * Carries the three addresses of one image file from readFileGallery to setParsedImage; name
	 * holds the main url.
	 */
	class ImageFile{

		public final String name, thumbnail, large;

		ImageFile (String name, String thumbnail, String large){
			this.name = name;
			this.thumbnail = thumbnail;
			this.large = large;
		}
	}

	/**
	 * Returns the element's text and moves on to its end tag, so that the caller's
	 * require(END_TAG) matches. For an empty element, next() lands on the end tag at once and the
	 * empty string is returned.
	 */
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	/**
	 * Consumes the current element and its whole subtree by counting depth. For an element a
	 * holding one empty child b, depth goes 1, 2, 1, 0, and the loop stops on a's end tag. Called
	 * on anything other than a start tag, it throws IllegalStateException.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException,IOException {
	  if (parser.getEventType() != XmlPullParser.START_TAG) {
	        throw new IllegalStateException();
	      }
	      int depth = 1;
	      while (depth != 0) {
	        switch (parser.next()) {
	        case XmlPullParser.END_TAG:
	          depth--;
	          break;
	        case XmlPullParser.START_TAG:
	          depth++;
	          break;
	        }
	      }
	   }
}
