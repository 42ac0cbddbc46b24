/*
 * Reads an XML feed of places with a pull parser, mirrors it into the local database through the
 * DataBaseHelper DAOs, and returns the newest timestamp it saw. parse sets up the parser and hands
 * the root <places> element to readFeed, which calls readPlace for each <place> and keeps the
 * latest date. readPlace looks up the stored place by <id> and then removes, rebuilds or leaves
 * it, depending on <deleted_at> and <updated_at>. The nested read methods insert their own rows as
 * they go, unless a skip flag passed down to them is set. The place row and its category relations
 * are written last, and after that the replaced image files that are no longer referenced are
 * deleted.
 */
package sk.normetro.staremesto.data.parser;

import android.content.Context;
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

import sk.normetro.staremesto.data.model.Additional;
import sk.normetro.staremesto.data.model.Contact;
import sk.normetro.staremesto.data.model.Description;
import sk.normetro.staremesto.data.model.ImageGallery;
import sk.normetro.staremesto.data.model.Lift;
import sk.normetro.staremesto.data.model.Link;
import sk.normetro.staremesto.data.model.Location;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.OperationTime;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Slope;
import sk.normetro.staremesto.util.DataBaseHelper;

/**
 * Instance state (context, the two formatters and latestDate) is kept between calls. The result of
 * one parse call therefore also reflects places read by earlier calls on the same instance.
 */
public class PlaceParser {

    /**
     * A null namespace makes each require call match the element by its name in any namespace.
     */
    private static final String ns = null;
    /**
     * Static, so it is shared by every PlaceParser. readPlace sets it when it reads <id>, and
     * readOperationTime and readImage take the place id from here. Those elements get the right id
     * only when <id> comes before them inside <place>.
     */
    private static Long actualPlaceId;
    /**
     * Set by parse and used by every DataBaseHelper.getInstance call and by image file deletion.
     */
    private Context context;
    /**
     * The trailing Z is a quoted literal, so it is matched but not read as a zone. The time is
     * taken in the formatter's default time zone.
     */
    private SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    /**
     * Uses the same default zone as formatIn, so a parsed feed value is written back with the same
     * clock digits, only without the T and the Z.
     */
    private SimpleDateFormat formatOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Newest date returned by readPlace so far. It is never reset, so it carries across parse
     * calls on this instance.
     */
    private Date latestDate = null;

    /**
     * Returns the latest place timestamp in the feed, formatted with formatOut, or null when no
     * place had a usable date. Malformed XML, or a non-numeric value in a field whose reader has
     * no catch, makes it throw. The stream is closed either way.
     */
    public String parse(InputStream in, Context ctx) throws XmlPullParserException, IOException {
        context = ctx;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tags are matched by their plain names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take the encoding from the XML declaration or use
            // its default.
            parser.setInput(in, null);
            // Moves past the prolog and any whitespace to the root start tag, which readFeed
            // requires to be <places>.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            // The stream is closed on success and on every exception, so callers must not read
            // from it afterwards.
            in.close();
        }
    }

    /**
     * Walks the direct children of <places>. Each <place> is parsed and stored by readPlace, and
     * any other element is skipped whole.
     */
    private String readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "places");
        // The loop stops at the END_TAG of <places>, because every nested element is consumed
        // completely by readPlace or skip, so no inner end tag is ever seen here.
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and whitespace between child elements are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("place")) {
                // The returned date is the place's updated_at, or its deleted_at when it was
                // deleted without an updated_at, or null.
                Date newPlaceDate = readPlace(parser);
                // Keeps the maximum. For example, places dated 10:00, 12:00 and 11:00 on the same
                // day leave latestDate at 12:00, and a null date changes nothing.
                if (newPlaceDate != null) {
                    if (latestDate == null) {
                        latestDate = newPlaceDate;
                    } else {
                        if (newPlaceDate.after(latestDate))
                            latestDate = newPlaceDate;
                    }
                }
            } else {
                skip(parser);
            }
        }
        // Stays null when no place produced a date, so a feed with no dated places returns null.
        String latestDateInString = null;
        if (latestDate != null)
            latestDateInString = formatOut.format(latestDate);
        return latestDateInString;
    }

    /**
     * Parses one <place>, brings the database in line with it, and returns the date that readFeed
     * compares. Child reads insert their rows as soon as they are parsed, unless skip is already
     * true at that moment. So <category_id>, <id>, <deleted_at> and <updated_at> only steer the
     * children that come after them.
     */
    private Date readPlace(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "place");
        Long id = null;
        Date updated_at_D = null;
        Date deleted_at_D = null;
        MultiLanguageText name = null;
        MultiLanguageText operationTimesDescription = null;
        Contact contact = null;
        Location location = null;
        Description description = null;
        Additional additional = null;
        Long category_id = null;
        Long spatial_id = null;
        ImageGallery logo = null;

        // Stays empty when there is no <categories> element, and the insert loop at the end then
        // does nothing.
        List<RelationCategoryToSpatial> relations = new ArrayList<RelationCategoryToSpatial>();
        // Collects the image rows removed from the stored place, so their files can be deleted
        // once it is known which ones the new data still uses.
        ArrayList<ImageGallery> deletedImages= new ArrayList<ImageGallery>();

        //jestli je smazeno nebo nebylo zmeneno neni treba naplnovat data
        boolean skip = false;

        // The stored place with the same id, loaded when <id> is read. It stays null for a place
        // that is not yet stored.
        Place placeInDb = null;
        // Set only when a stored place was removed because of deleted_at. The session is then
        // renewed after the loop.
        Long placeInDbId = null;
        // Each branch below consumes its element entirely, so the loop ends exactly at </place>.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name_p = parser.getName();

            if (name_p.equals("category_id")) {
                category_id = readCategoryId(parser);
                // An empty or unreadable category id marks the whole place to be skipped, so it is
                // neither inserted nor rebuilt.
                if (category_id == null) {
                    skip = true;
                }
            } else if (name_p.equals("id")) {
                id = readId(parser);
                // Published in the static field so that the operation times and gallery images
                // read later are linked to this place.
                actualPlaceId = id;
                // load gives null when no place with this id is stored. A non-numeric id has
                // already thrown in readId.
                placeInDb = DataBaseHelper.getInstance(context).getDaoPlace().load(actualPlaceId);
            } else if (name_p.equals("spatial_id")) {
                spatial_id = readSpatialId(parser);
            } else if (name_p.equals("deleted_at")) {
                String deleted_at = readDeletedAt(parser);
                // An empty element comes back from readText as an empty string and counts as not
                // deleted. A value that fails to parse also counts as not deleted.
                if (deleted_at.compareTo("") != 0) {
                    try {
                        deleted_at_D = formatIn.parse(deleted_at);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // A deleted place is never written again. If it is stored, it and all its
                // dependent rows, links included, are removed, and every image file it referenced
                // is deleted at once.
                if (deleted_at_D != null) {
                    skip = true;
                    if (placeInDb != null) {
                        placeInDbId = placeInDb.getId();
                        deepDelete(placeInDb,deletedImages,true);
                        deleteAllPictures(deletedImages);
                        // Cleared so that a later <updated_at> does not run deepDelete again on
                        // the place that was just removed.
                        placeInDb = null;
                    }
                }
            } else if (name_p.equals("updated_at")) {
                String updated_at = readUpdatedAt(parser);
                // As with deleted_at, an empty or unparseable value leaves updated_at_D null,
                // which counts as a change for a stored place.
                if (updated_at.compareTo("") != 0) {
                    try {
                        updated_at_D = formatIn.parse(updated_at);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (placeInDb != null) {
                    // A different or missing timestamp means the stored place is rebuilt. All of
                    // its dependent rows are removed now and recreated from the elements that
                    // follow. Links are kept, because deepDelete is called with false. Equal
                    // timestamps set skip, and nothing below is written.
                    if (updated_at_D == null || !updated_at_D.equals(placeInDb.getUpdated_at())) {
                        // The removed images go into deletedImages, and deleteUnusedPictures later
                        // spares those the rebuilt place still references. deepDelete also deletes
                        // the place row, which is inserted again at the end only if skip is still
                        // false.
                        deepDelete(placeInDb,deletedImages,false);
                    } else {
                        skip = true;
                    }
                }
            } else if (name_p.equals("name_translations")) {
                // Each of these reads gets the current value of skip. With skip set they only
                // consume the element and return null or unsaved objects.
                name = readMultiLanguageText(parser, skip, "name_translations");
            } else if (name_p.equals("operation_times_description_translations")) {
                operationTimesDescription = readMultiLanguageText(parser, skip, "operation_times_description_translations");
            } else if (name_p.equals("logo")) {
                logo = readLogo(parser, skip);
            } else if (name_p.equals("contact")) {
                contact = readContact(parser, skip);
            } else if (name_p.equals("location")) {
                location = readLocation(parser, skip);
            } else if (name_p.equals("categories")) {
                // Relations are only collected here. They are inserted together with the place
                // after the loop.
                relations = readRelations(parser, skip);
            } else if (name_p.equals("operation_times")) {
                // Each operation time is inserted inside readOperationTime, using actualPlaceId as
                // its place id.
                readOperationTimes(parser, skip);
            } else if (name_p.equals("description")) {
                description = readDescription(parser, skip);
            } else if (name_p.equals("additional")) {
                additional = readAdditional(parser, skip);
            } else if (name_p.equals("images")) {
                // Gallery images are likewise inserted one by one in readImage and linked through
                // actualPlaceId.
                readImages(parser, skip);
            } else {
                // Unknown elements are skipped together with all their content.
                skip(parser);
            }
        }

        //kdyz je vse naparsovane vlozim do databaze
        if (deleted_at_D != null ) {
            // A new session is started only when stored rows were actually removed in this call.
            if (placeInDbId != null) {
                DataBaseHelper.getInstance(context).initNewSession();
            }
            if (updated_at_D == null)
                updated_at_D = deleted_at_D;
        } else if (!skip) {
            // The child objects set here were already inserted by their read methods, so this row
            // refers to rows that already exist.
            Place place = new Place();
            place.setId(id);
            place.setSpatialId(spatial_id);
            place.setCategoryId(category_id);
            place.setName(name);
            place.setOperationTimesDescription(operationTimesDescription);
            place.setContact(contact);
            place.setLocation(location);
            place.setDescription(description);
            place.setUpdated_at(updated_at_D);
            place.setLogo(logo);
            place.setAdditional(additional);
            DataBaseHelper.getInstance(context).getDaoPlace().insert(place);
            // Runs after the insert so that the place's logo, description image and gallery can be
            // compared with the removed images. For a new place deletedImages is empty and nothing
            // is deleted.
            deleteUnusedPictures(place,deletedImages);

            // Each relation gets this place's id before it is stored.
            for (RelationCategoryToSpatial relation : relations) {
                relation.setPlaceId(id);
                DataBaseHelper.getInstance(context).getDaoRelationCategoryToSpatial().insert(relation);
            }
            // A new session after the writes, as in the deleted case.
            DataBaseHelper.getInstance(context).initNewSession();
        }

        // May be null when updated_at was absent or unparseable and the place was not deleted.
        return updated_at_D;
    }

    //vymaze vsechny zavislosti v databazi na places
    private void deepDelete(Place place, ArrayList<ImageGallery> deletedImages, boolean delete) {
        // Removes a stored place and every row hanging off it, with the place row itself last.
        // Removed image rows are appended to deletedImages, but their files are left for the
        // caller to handle. Links are removed only when delete is true. One-to-one parts are
        // null-checked, while the list getters go straight to deleteInTx.
        MultiLanguageText name = place.getName();
        if (name != null)
            DataBaseHelper.getInstance(context).getDaoMultiLanguageText().delete(name);
        MultiLanguageText operationTimesDescription = place.getOperationTimesDescription();
        if (operationTimesDescription != null) {
            DataBaseHelper.getInstance(context).getDaoMultiLanguageText().delete(operationTimesDescription);
        }
        //obrazky zaznamenavam do seznamu abych u noveho zjistil, jestli uz existuji
        List<ImageGallery> images = place.getImages();
        // deleteInTx removes all gallery rows in one transaction. The same objects are then
        // recorded so their files can be cleaned up later.
        DataBaseHelper.getInstance(context).getDaoImageGallery().deleteInTx(images);
        deletedImages.addAll(images);
        ImageGallery logo = place.getLogo();
        if (logo != null) {
            DataBaseHelper.getInstance(context).getDaoImageGallery().delete(logo);
            deletedImages.add(logo);
        }
        List<OperationTime> week = place.getWeek();
        DataBaseHelper.getInstance(context).getDaoOperationTime().deleteInTx(week);
        if (delete) {
            List<Link> links = place.getLinks();
            DataBaseHelper.getInstance(context).getDaoLink().deleteInTx(links);
        }
        Contact contact = place.getContact();
        if (contact != null) {
            DataBaseHelper.getInstance(context).getDaoContact().delete(contact);
        }
        Location location = place.getLocation();
        if (location != null) {
            // The location's description text is a separate row and is removed before the location
            // itself.
            MultiLanguageText loc_description = location.getDescription();
            if (loc_description != null)
                DataBaseHelper.getInstance(context).getDaoMultiLanguageText().delete(loc_description);
            DataBaseHelper.getInstance(context).getDaoLocation().delete(location);
        }
        List<RelationCategoryToSpatial> relations = place.getCategoriesRelation();
        DataBaseHelper.getInstance(context).getDaoRelationCategoryToSpatial().deleteInTx(relations);
        Additional additional = place.getAdditional();
        if (additional != null) {
            // Slopes and lifts belong to the additional row, so they are deleted first, one by
            // one.
            List<Slope> slopes = additional.getSlopes();
            for (Slope slope : slopes) {
                DataBaseHelper.getInstance(context).getDaoSlope().delete(slope);
            }
            List<Lift> lifts = additional.getLifts();
            for (Lift lift : lifts) {
                DataBaseHelper.getInstance(context).getDaoLift().delete(lift);
            }
            DataBaseHelper.getInstance(context).getDaoAdditional().delete(additional);
        }
        Description description = place.getDescription();
        if (description != null) {
            MultiLanguageText desc_title = description.getTitle();
            if (desc_title != null)
                DataBaseHelper.getInstance(context).getDaoMultiLanguageText().delete(desc_title);
            MultiLanguageText desc_content = description.getContent();
            if (desc_content != null)
                DataBaseHelper.getInstance(context).getDaoMultiLanguageText().delete(desc_content);
            MultiLanguageText desc_intro = description.getIntro();
            if (desc_intro != null)

                DataBaseHelper.getInstance(context).getDaoMultiLanguageText().delete(desc_intro);
            // The description image is recorded as well, so its file is deleted later unless the
            // rebuilt place still uses it.
            ImageGallery desc_image = description.getImage();
            if (desc_image != null) {
                DataBaseHelper.getInstance(context).getDaoImageGallery().delete(desc_image);
                deletedImages.add(desc_image);
            }
            DataBaseHelper.getInstance(context).getDaoDescription().delete(description);
        }
        // Deleted last, after everything that points to it.
        DataBaseHelper.getInstance(context).getDaoPlace().delete(place);
    }

    /**
     * Deletes the files of removed images that the newly inserted place no longer uses, as judged
     * by ImageGallery.equals. For example, suppose the old place had gallery images A and B and
     * logo L, and the new one has A and L. Then deletedImages starts as A, B, L, loses L and then
     * A, and only B's files are deleted.
     */
    private void deleteUnusedPictures(Place place,ArrayList<ImageGallery> deletedImages) {
        ImageGallery logo = place.getLogo();
        for (ImageGallery image : deletedImages){
            // Each search removes at most one entry and breaks right away. The for-each therefore
            // never continues over the list it has just changed, which would throw
            // ConcurrentModificationException.
            if (image.equals(logo)) {
                deletedImages.remove(image);
                break;
            }
        }

        // The description is optional, so its image is looked up only when a description exists.
        ImageGallery descImage = place.getDescription() != null ? place.getDescription().getImage() : null;
        if (descImage !=null) {
            for (ImageGallery image : deletedImages) {
                if (image.equals(descImage)) {
                    deletedImages.remove(image);
                    break;
                }
            }
        }

        // Every current gallery image spares one equal entry. If an entry appears twice in
        // deletedImages, only the first one is removed.
        List<ImageGallery> gallery = place.getImages();
        for (ImageGallery acImage : gallery) {
            for (ImageGallery image : deletedImages) {
                if (image.equals(acImage)) {
                    deletedImages.remove(image);
                    break;
                }
            }
        }

        // The entries left here are referenced by nothing in the new place.
        for (ImageGallery image : deletedImages) {
            image.deleteImage(context);
        }
    }

    /**
     * Used when a place is deleted. No new place exists, so every recorded image file is deleted
     * without any comparison.
     */
    private void deleteAllPictures(ArrayList<ImageGallery> deletedImages) {
        for (ImageGallery image : deletedImages){
            image.deleteImage(context);
        }
    }

    /**
     * Returns null for an empty element or for any text that is not a long: '' or 'abc' give null,
     * while '12' gives 12. The catch keeps a bad id from aborting the feed, and readPlace skips
     * the place instead.
     */
    private Long readCategoryId(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "category_id");
        Long id = null;
        String idString = "";
        try {
            idString = readText(parser);
            if (!idString.contentEquals("")) {
                id = Long.valueOf(idString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // readText left the parser on the end tag, which is checked here.
        parser.require(XmlPullParser.END_TAG, ns, "category_id");
        return id;
    }

    /**
     * There is no catch here, so an empty or non-numeric id throws NumberFormatException out of
     * parse.
     */
    private Long readId(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "id");
        String idString = readText(parser);
        Long id = Long.valueOf(idString);
        parser.require(XmlPullParser.END_TAG, ns, "id");
        return id;
    }

    /**
     * Returns the raw text, which is empty for an empty element. readPlace does the date parsing.
     */
    private String readDeletedAt(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "deleted_at");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "deleted_at");
        return name;
    }

    private String readUpdatedAt(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "updated_at");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "updated_at");
        return name;
    }

    /**
     * An empty or non-numeric value is caught and gives null, so the place is still stored, only
     * without a spatial id.
     */
    private Long readSpatialId(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "spatial_id");
        Long spatialId = null;
        try {
            String spatial_id = readText(parser);
            spatialId = Long.valueOf(spatial_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "spatial_id");
        return spatialId;
    }

    private ImageGallery readLogo(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "logo");
        ImageFile image = null;
        String updated_at = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("document")) {
                image = readDocumentGallery(parser);
            } else if (name.equals("updated_at")) {
                updated_at = readUpdatedAt(parser);
            } else {
                skip(parser);
            }
        }
        ImageGallery imageGallery = null;
        if (!skip && image != null){
            imageGallery = new ImageGallery();
            // ImageFile.name holds the <url> value read by readFileGallery.
            imageGallery.setParsedImage(image.name, image.thumbnail, image.large);
            Date date_updated_at = null;
            try {
                // A missing updated_at gives null, and an unparseable one also ends as null after
                // the stack trace is printed.
                date_updated_at = updated_at != null ? formatIn.parse(updated_at) : null;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            imageGallery.setUpdated_at(date_updated_at);
            // Inserted here, before the place row that refers to it.
            DataBaseHelper.getInstance(context).getDaoImageGallery().insert(imageGallery);
        }
        return imageGallery;
    }

    /**
     * Used for the plain file URL as well as inside <thumbnail> and <large>.
     */
    private String readURL(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "url");
        String url = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "url");
        return url;
    }

    /**
     * The thumbnail URL sits in a nested <url>. If there are several, the last one wins, and
     * without any the result is null.
     */
    private String readThumbnail(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "thumbnail");
        String thumbnail = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("url")) {
                thumbnail = readURL(parser);
            } else {
                skip(parser);
            }
        }
        return thumbnail;
    }

    /**
     * Unlike the logo, a contact row is inserted whenever skip is false, even when all four fields
     * are missing and stay null.
     */
    private Contact readContact(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "contact");
        String email = null;
        String phone = null;
        String website = null;
        String weblink = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("email")) {
                email = readEmail(parser);
            } else if (name.equals("phone")) {
                phone = readPhone(parser);
            } else if (name.equals("website")) {
                website = readWebsite(parser);
            } else if (name.equals("weblink")) {
                weblink = readWeblink(parser);
            } else {
                skip(parser);
            }
        }
        Contact contact = null;
        if (!skip){
            contact = new Contact();
            contact.setEmail(email);
            contact.setPhone(phone);
            contact.setWebsite(website);
            contact.setWeblink(weblink);
            DataBaseHelper.getInstance(context).getDaoContact().insert(contact);
        }
        return contact;
    }

    private String readEmail(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "email");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "email");
        return name;
    }

    private String readPhone(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "phone");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "phone");
        return name;
    }

    private String readWebsite(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "website");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "website");
        return name;
    }

    private String readWeblink(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "weblink");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "weblink");
        return name;
    }

    /**
     * Collects the scalar fields, the pools and entry price groups, and the slope and lift lists.
     * With skip false it inserts the additional row first and then each slope and lift.
     */
    private Additional readAdditional(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "additional");
        Integer price_category = null;
        // Pools and EntryPrice start as objects with null fields, so the setters below can read
        // them even when <pools> or <entry_price> is absent.
        Pools pools = new Pools(null , null, null, null);
        EntryPrice entryPrice = new EntryPrice(null,null);
        String purpose = null;
        ArrayList<Slope> slopes = null;
        ArrayList<Lift> lifts = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("price_category")) {
                price_category = readPriceCategory(parser);
            } else if (name.equals("pools")) {
                pools = readPool(parser);
            } else if (name.equals("entry_price")) {
                entryPrice = readEntryPrice(parser);
            } else if (name.equals("purpose")) {
                purpose = readPurpose(parser);
            } else if (name.equals("slopes")) {
                // With skip set the lists hold null entries, but they are stored only inside the
                // !skip block.
                slopes = readSlopes(parser, skip);
            } else if (name.equals("lifts")) {
                lifts = readLifts(parser, skip);
            } else {
                skip(parser);
            }
        }
        Additional additional = null;
        if (!skip){
            additional = new Additional();
            additional.setPriceCategory(price_category);
            additional.setActive(pools.active);
            additional.setTotal(pools.total);
            additional.setTemperatureFrom(pools.temperature_from);
            additional.setTemperatureTo(pools.temperature_to);
            additional.setPrice(entryPrice.price);
            additional.setCurrencySign(entryPrice.currency);
            additional.setPurpose(purpose);
            DataBaseHelper.getInstance(context).getDaoAdditional().insert(additional);

            // Read after the insert, because slopes and lifts are linked to the additional row
            // through this id.
            Long idAdd = additional.getId();
            // A missing <slopes> element leaves the list null, hence the check. The same holds for
            // lifts.
            if (slopes != null) {
                for (Slope slope : slopes) {
                    slope.setAdditionalId(idAdd);
                    DataBaseHelper.getInstance(context).getDaoSlope().insert(slope);
                }
            }

            if (lifts != null) {
                for (Lift lift : lifts) {
                    lift.setAdditionalId(idAdd);
                    DataBaseHelper.getInstance(context).getDaoLift().insert(lift);
                }
            }

        }
        return additional;
    }

    /**
     * Returns an empty list for an empty <slopes>. The entries are null when skip is set.
     */
    private ArrayList<Slope> readSlopes(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "slopes");
        ArrayList<Slope> slopes = new ArrayList<Slope>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("slope")) {
                Slope slope = readSlope(parser, skip);
                slopes.add(slope);
            } else {
                skip(parser);
            }
        }
        return slopes;
    }

    /**
     * Builds the slope but does not insert it; readAdditional stores it once the parent row has an
     * id. Numeric children that are empty or malformed become null through their readers.
     */
    private Slope readSlope(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "slope");
        String difficulty = null;
        String number = null;
        Double snow_depth = null;
        Integer upper_station_height = null;
        Integer camber = null;
        Integer length = null;
        Integer lighting = null;
        Integer in_service = null;
        String title = null;
        Integer is_external_source = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("difficulty")) {
                difficulty = readDifficulty(parser);
            } else if (name.equals("number")) {
                number = readNumber(parser);
            } else if (name.equals("snow_depth")) {
                snow_depth = readSnowDepth(parser);
            } else if (name.equals("upper_station_height")) {
                upper_station_height = readUpperStationHeight(parser);
            } else if (name.equals("upper_station_height")) {
                upper_station_height = readUpperStationHeight(parser);
            } else if (name.equals("camber")) {
                camber = readCamber(parser);
            } else if (name.equals("length")) {
                length = readLength(parser);
            } else if (name.equals("title")) {
                title = readTitle(parser);
            } else if (name.equals("lighting")) {
                lighting = readLighting(parser);
            } else if (name.equals("in_service")) {
                in_service = readInService(parser);
            } else if (name.equals("is_external_source")) {
                is_external_source = readIsExternalSource(parser);
            } else {
                skip(parser);
            }
        }
        Slope slope = null;
        if (!skip){
            slope = new Slope();
            slope.setNumber(number);
            slope.setDifficulty(difficulty);
            slope.setSnowDepth(snow_depth);
            slope.setUpperStationHeight(upper_station_height);
            slope.setCamber(camber);
            slope.setLength(length);
            slope.setLighting(lighting);
            slope.setInService(in_service);
            slope.setTitle(title);
            // The is_external_source value is stored through setInCube.
            slope.setInCube(is_external_source);
        }

        return slope;
    }

    /**
     * Works like readSlopes, but for <lift> children.
     */
    private ArrayList<Lift> readLifts(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "lifts");
        ArrayList<Lift> lifts = new ArrayList<Lift>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("lift")) {
                Lift lift = readLift(parser,skip);
                lifts.add(lift);
            } else {
                skip(parser);
            }
        }
        return lifts;
    }

    /**
     * As with readSlope, the lift is only built here. Its type comes from the <lift_type> element.
     */
    private Lift readLift(XmlPullParser parser ,boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "lift");
        Integer upper_station_height = null;
        Integer camber = null;
        Integer in_service = null;
        String number = null;
        Integer capacity = null;
        String type = null;
        String title = null;
        Integer is_external_source = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("upper_station_height")) {
                upper_station_height = readUpperStationHeight(parser);
            } else if (name.equals("upper_station_height")) {
                upper_station_height = readUpperStationHeight(parser);
            } else if (name.equals("camber")) {
                camber = readCamber(parser);
            } else if (name.equals("capacity")) {
                capacity = readCapacity(parser);
            } else if (name.equals("number")) {
                number = readNumber(parser);
            } else if (name.equals("lift_type")) {
                type = readType(parser);
            } else if (name.equals("title")) {
                title = readTitle(parser);
            } else if (name.equals("in_service")) {
                in_service = readInService(parser);
            } else if (name.equals("is_external_source")) {
                is_external_source = readIsExternalSource(parser);
            } else {
                skip(parser);
            }
        }
        Lift lift = null;
        if (!skip){
            lift = new Lift();
            lift.setUpperStationHeight(upper_station_height);
            lift.setCamber(camber);
            lift.setInService(in_service);
            lift.setNumber(number);
            lift.setCapacity(capacity);
            lift.setType(type);
            lift.setTitle(title);
            lift.setInCube(is_external_source);
        }
        return lift;
    }

    private String readDifficulty(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "difficulty");
        String difficulty = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "difficulty");
        return difficulty;
    }

    /**
     * Reads the <lift_type> element, whose text becomes the lift type.
     */
    private String readType(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "lift_type");
        String type = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "lift_type");
        return type;
    }

    private String readTitle(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "title");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "title");
        return title;
    }

    /**
     * Parses a decimal such as '12.5'. An empty element gives '' and therefore a
     * NumberFormatException, which is caught so the method returns null.
     */
    private Double readSnowDepth(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "snow_depth");
        Double snow_depth = null;
        try {
            snow_depth = Double.valueOf(readText(parser));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "snow_depth");
        return snow_depth;
    }

    /**
     * The integer readers in this group share one rule: '1200' becomes 1200, while '', '12.5' or
     * other text become null after a printed stack trace.
     */
    private Integer readUpperStationHeight(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "upper_station_height");
        Integer upper_station_height = null;
        try {
            upper_station_height = Integer.valueOf(readText(parser));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "upper_station_height");
        return upper_station_height;
    }

    /**
     * Follows the same rule as readUpperStationHeight.
     */
    private Integer readCamber(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "camber");
        Integer camber = null;
        try {
            camber = Integer.valueOf(readText(parser));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "camber");
        return camber;
    }

    private Integer readCapacity(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "capacity");
        Integer capacity = null;
        try {
            capacity = Integer.valueOf(readText(parser));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "capacity");
        return capacity;
    }

    /**
     * Follows the same rule as readUpperStationHeight.
     */
    private Integer readLength(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "length");
        Integer length = null;
        try {
            length = Integer.valueOf(readText(parser));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "length");
        return length;
    }

    private Integer readLighting(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "lighting");
        Integer lighting = null;
        try {
            lighting = Integer.valueOf(readText(parser));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "lighting");
        return lighting;
    }

    private Integer readInService(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "in_service");
        Integer in_service = null;
        try {
            in_service = Integer.valueOf(readText(parser));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "in_service");
        return in_service;
    }

    /**
     * The flag is parsed as an Integer, so 'true' gives null, and only digit strings convert.
     */
    private Integer readIsExternalSource(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "is_external_source");
        Integer is_external_source = null;
        try {
            is_external_source = Integer.valueOf(readText(parser));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "is_external_source");
        return is_external_source;
    }

    /**
     * An empty element gives null. Non-numeric text has no catch here and throws
     * NumberFormatException out of parse.
     */
    private Integer readPriceCategory(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "price_category");
        String priceCat;
        Integer price_category = null;

        priceCat=readText(parser);
        if ( (priceCat != null) && (!priceCat.contentEquals(""))) {
            price_category = Integer.valueOf(priceCat);
        }
        parser.require(XmlPullParser.END_TAG, ns, "price_category");
        return price_category;
    }

    /**
     * Holds the pool fields as unparsed strings, which are passed straight to the Additional
     * setters.
     */
    class Pools {
        public final String active;
        public final String total;
        public final String temperature_from;
        public final String temperature_to;

        Pools(String active, String total, String temperature_from, String temperature_to) {
            this.active = active;
            this.total = total;
            this.temperature_from = temperature_from;
            this.temperature_to = temperature_to;
        }
    }

    /**
     * Returns a Pools with null in each field whose child element is missing.
     */
    private Pools readPool(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "pools");
        String total = null;
        String active = null;
        String temperature_from = null;
        String temperature_to = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("active")) {
                active = readActive(parser);
            } else if (name.equals("total")) {
                total = readTotal(parser);
            } else if (name.equals("temperature_to")) {
                temperature_to = readTemperatureTo(parser);
            } else if (name.equals("temperature_from")) {
                temperature_from = readTemperatureFrom(parser);
            } else {
                skip(parser);
            }
        }

        return new Pools(active, total, temperature_from, temperature_to);
    }

    private String readActive(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "active");
        String active = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "active");
        return active;
    }

    private String readTotal(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "total");
        String total = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "total");
        return total;
    }

    private String readTemperatureTo(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "temperature_to");
        String temperature_to = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "temperature_to");
        return temperature_to;
    }

    private String readTemperatureFrom(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "temperature_from");
        String temperature_from = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "temperature_from");
        return temperature_from;
    }

    /**
     * Pairs the parsed price with its currency sign; either one may be null.
     */
    class EntryPrice {
        public final Double price;
        public final String currency;

        EntryPrice(Double price, String currency) {
            this.price = price;
            this.currency = currency;
        }
    }

    /**
     * Only <price> and <currency_sign> are read, and other children are skipped.
     */
    private EntryPrice readEntryPrice(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "entry_price");
        Double price = null;
        String currency = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("price")) {
                price = readPrice(parser);
            } else if (name.equals("currency_sign")) {
                currency = readCurrency(parser);
            } else {
                skip(parser);
            }
        }

        return new EntryPrice(price, currency);
    }

    /**
     * '3.50' gives 3.5, while '' or text that is not a number gives null.
     */
    private Double readPrice(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "price");
        Double price = null;
        try {
            price = Double.valueOf(readText(parser));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        parser.require(XmlPullParser.END_TAG, ns, "price");
        return price;
    }

    private String readCurrency(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "currency_sign");
        String currency_sign = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "currency_sign");
        return currency_sign;
    }

    private String readPurpose(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "purpose");
        String purpose = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "purpose");
        return purpose;
    }

    /**
     * Gathers address parts, coordinates and a translated description. With skip false the
     * location row is inserted and returned; otherwise the method returns null.
     */
    private Location readLocation(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "location");
        MultiLanguageText description = null;
        String locality = null;
        String postalCode = null;
        String country = null;
        String number = null;
        String street = null;
        String region = null;
        Double latitude = null;
        Double longitude = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("country")) {
                country = readCountry(parser);
            } else if (name.equals("description_translations")) {
                // The description text is inserted inside readMultiLanguageText, before the
                // location row that points to it.
                description = readMultiLanguageText(parser, skip, "description_translations");
            } else if (name.equals("latitude")) {
                // readLatitude and readLongitude have no catch, so an empty or malformed
                // coordinate aborts the whole parse.
                latitude = readLatitude(parser);
            } else if (name.equals("locality")) {
                locality = readLocality(parser);
            } else if (name.equals("longitude")) {
                longitude = readLongitude(parser);
            } else if (name.equals("number")) {
                number = readNumber(parser);
            } else if (name.equals("postal_code")) {
                postalCode = readPostalCode(parser);
            } else if (name.equals("region")) {
                region = readRegion(parser);
            } else if (name.equals("street")) {
                street = readStreet(parser);
            } else {
                skip(parser);
            }
        }
        Location location = null;
        if (!skip) {
            location = new Location();
            location.setCountry(country);
            location.setDescription(description);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setLocality(locality);
            location.setNumber(number);
            location.setPostalCode(postalCode);
            location.setRegion(region);
            location.setStreet(street);
            // Inserted before the place row, which refers to this location.
            DataBaseHelper.getInstance(context).getDaoLocation().insert(location);
        }
        return location;
    }

    private String readCountry(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "country");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "country");
        return name;
    }

    private String readLocality(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "locality");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "locality");
        return name;
    }

    /**
     * Shared by <slope>, <lift> and <location>, which all use a <number> element. The value stays
     * a string.
     */
    private String readNumber(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "number");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "number");
        return name;
    }

    private String readPostalCode(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "postal_code");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "postal_code");
        return name;
    }

    private String readRegion(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "region");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "region");
        return name;
    }

    private String readStreet(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "street");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "street");
        return name;
    }

    private Double readLatitude(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "latitude");
        Double latitude = Double.valueOf(readText(parser));
        parser.require(XmlPullParser.END_TAG, ns, "latitude");
        return latitude;
    }

    private Double readLongitude(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "longitude");
        Double longitude = Double.valueOf(readText(parser));
        parser.require(XmlPullParser.END_TAG, ns, "longitude");
        return longitude;
    }

    /**
     * Collects one relation per <category> whatever the value of skip. readPlace inserts them only
     * when the place itself is stored.
     */
    private List<RelationCategoryToSpatial> readRelations(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "categories");
        ArrayList<RelationCategoryToSpatial> relations = new ArrayList<RelationCategoryToSpatial>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("category")) {
                RelationCategoryToSpatial relation = readRelation(parser, skip);
                relations.add(relation);
            } else {
                skip(parser);
            }
        }
        return relations;
    }

    /**
     * Only the nested <id> is used. The relation is returned with a null route id and gets its
     * place id in readPlace.
     */
    private RelationCategoryToSpatial readRelation(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "category");
        Long id = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("id")) {
                id = readIdRelation(parser);
            } else {
                skip(parser);
            }
        }
        RelationCategoryToSpatial relation = new RelationCategoryToSpatial();
        relation.setCategoryId(id);
        relation.setRouteId(null);
        return relation;
    }

    /**
     * A non-numeric category id throws NumberFormatException out of parse.
     */
    private Long readIdRelation(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "id");
        String idString = readText(parser);
        Long categoryId = Long.valueOf(idString);
        parser.require(XmlPullParser.END_TAG, ns, "id");
        return categoryId;
    }

    /**
     * Each entry is inserted as soon as it is read. With skip set the entries are null.
     */
    private ArrayList<OperationTime> readOperationTimes(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "operation_times");
        ArrayList<OperationTime> week = new ArrayList<OperationTime>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("operation_time")) {
                OperationTime day = readOperationTime(parser, skip);
                week.add(day);
            } else {
                skip(parser);
            }
        }
        return week;
    }

    /**
     * Relies on actualPlaceId holding this place's id, which is the case when <id> came earlier in
     * <place>.
     */
    private OperationTime readOperationTime(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "operation_time");
        String timeOpen = null;
        String timeClose = null;
        Integer position = null;
        // Boxed values stay null when their element is absent.
        Boolean nonstop = null;
        Boolean closed = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("begins")) {
                timeOpen = readTimeOpen(parser);
            } else if (name.equals("ends")) {
                timeClose = readTimeClose(parser);
            } else if (name.equals("position")) {
                position = readPosition(parser);
            } else if (name.equals("nonstop")) {
                nonstop = readNonstop(parser);
            } else if (name.equals("closed")) {
                closed = readClosed(parser);
            } else {
                skip(parser);
            }
        }

        OperationTime ot = null;
        if (!skip) {
            ot = new OperationTime();
            ot.setPosition(position);
            ot.setTimeClose(timeClose);
            ot.setTimeOpen(timeOpen);
            ot.setNonstop(nonstop);
            ot.setClosed(closed);
            ot.setPlaceId(actualPlaceId);
            // Inserted immediately, so the stored place finds its week through the place id.
            DataBaseHelper.getInstance(context).getDaoOperationTime().insert(ot);
        }
        return ot;
    }

    private String readTimeOpen(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "begins");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "begins");
        return name;
    }

    private String readTimeClose(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "ends");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "ends");
        return name;
    }

    /**
     * Boolean.valueOf is true only for 'true' in any letter case. '1', 'yes' or an empty element
     * give false.
     */
    private Boolean readNonstop(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "nonstop");
        Boolean name = Boolean.valueOf(readText(parser));
        parser.require(XmlPullParser.END_TAG, ns, "nonstop");
        return name;
    }

    private Boolean readClosed(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "closed");
        Boolean name = Boolean.valueOf(readText(parser));
        parser.require(XmlPullParser.END_TAG, ns, "closed");
        return name;
    }

    /**
     * With skip set nothing is stored, the description image included.
     */
    private Description readDescription(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        // The three texts are inserted inside readMultiLanguageText and the image inside
        // readImageDescription, all before the description row that links them.
        parser.require(XmlPullParser.START_TAG, ns, "description");
        MultiLanguageText content = null;
        MultiLanguageText intro = null;
        MultiLanguageText title = null;
        ImageGallery image = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("content_translations")) {
                content = readMultiLanguageText(parser, skip, "content_translations");
            } else if (name.equals("intro_translations")) {
                intro = readMultiLanguageText(parser, skip, "intro_translations");
            } else if (name.equals("title_translations")) {
                title = readMultiLanguageText(parser, skip, "title_translations");
            } else if (name.equals("image")) {
                image = readImageDescription(parser, skip);
            } else {
                skip(parser);
            }
        }
        Description description = null;
        if (!skip) {
            description = new Description();
            description.setContent(content);
            description.setIntro(intro);
            description.setTitle(title);
            description.setImage(image);
            DataBaseHelper.getInstance(context).getDaoDescription().insert(description);
        }
        return description;
    }

    /**
     * Inserts only when skip is not set and <updated_at> is present inside <image>.
     */
    private ImageGallery readImageDescription(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "image");
        ImageFile image = new ImageFile(null, null, null);
        String updated_at = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("document")) {
                image = readDocumentGallery(parser);
            } else if (name.equals("updated_at")) {
                updated_at = readUpdatedAt(parser);
            } else {
                skip(parser);
            }
        }

        ImageGallery imageGallery = null;
        if (!skip && updated_at != null){
            imageGallery = new ImageGallery();
            // A document without a file keeps no paths.
            if (image != null) {
                imageGallery.setParsedImage(image.name, image.thumbnail, image.large);
            }
            Date date_updated_at = null;
            try {
                // updated_at is non-null here. A parse failure leaves the date null, but the row
                // is still inserted.
                date_updated_at = formatIn.parse(updated_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            imageGallery.setUpdated_at(date_updated_at);
            DataBaseHelper.getInstance(context).getDaoImageGallery().insert(imageGallery);
        }
        return imageGallery;
    }

    /**
     * Each <image> child is read and inserted by readImage. The list holds nulls when skip is set.
     */
    private ArrayList<ImageGallery> readImages(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "images");
        ArrayList<ImageGallery> gallery = new ArrayList<ImageGallery>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("image")) {
                ImageGallery image = readImage(parser, skip);
                gallery.add(image);
            } else {
                skip(parser);
            }
        }
        return gallery;
    }

    /**
     * Unlike readImageDescription, a gallery image is inserted whenever skip is false, even
     * without a document or updated_at. It carries its position and the id in actualPlaceId.
     */
    private ImageGallery readImage(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "image");
        ImageFile image = null;
        Integer position = null;
        String updated_at = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("document")) {
                image = readDocumentGallery(parser);
            } else if (name.equals("position")) {
                position = readPosition(parser);
            } else if (name.equals("updated_at")) {
                updated_at = readUpdatedAt(parser);
            } else {
                skip(parser);
            }
        }

        ImageGallery imageGallery = null;
        if (!skip) {
            imageGallery = new ImageGallery();
            imageGallery.setPosition(position);
            // An image without a document or file keeps no paths.
            if (image != null) {
                imageGallery.setParsedImage(image.name, image.thumbnail, image.large);
            }
            imageGallery.setPlaceId(actualPlaceId);
            Date date_updated_at = null;
            try {
                date_updated_at = updated_at != null ? formatIn.parse(updated_at) : null;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            imageGallery.setUpdated_at(date_updated_at);
            DataBaseHelper.getInstance(context).getDaoImageGallery().insert(imageGallery);
        }
        return imageGallery;
    }

    /**
     * There is no catch, so an empty or non-numeric <position> throws NumberFormatException out of
     * parse.
     */
    private Integer readPosition(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "position");
        String name = readText(parser);
        Integer position = Integer.valueOf(name);
        parser.require(XmlPullParser.END_TAG, ns, "position");
        return position;
    }

    //transformuje xml tag na ImageFile
    private ImageFile readDocumentGallery(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "document");
        ImageFile image = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("file")) {
                image = readFileGallery(parser);
            } else {
                skip(parser);
            }
        }
        return image;
    }

    /**
     * The plain <url> becomes the name field, while <thumbnail> and <large> each hold their own
     * nested <url>. Missing parts stay null.
     */
    private ImageFile readFileGallery(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "file");
        String url = null;
        String thumbnail = null;
        String large = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("url")) {
                url = readURL(parser);
            } else if (name.equals("thumbnail")) {
                thumbnail = readThumbnail(parser);
            } else if (name.equals("large")) {
                large = readLarge(parser);
            } else {
                skip(parser);
            }
        }
        return new ImageFile(url, thumbnail, large);
    }

    /**
     * Has the same nesting as readThumbnail, with the URL inside a child <url>.
     */
    private String readLarge(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "large");
        String large = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("url")) {
                large = readURL(parser);
            } else {
                skip(parser);
            }
        }
        return large;
    }

    //trida pro URL obrazku, nahledu a velke verze
    class ImageFile {
        /**
         * Holds the main file URL, read from <url>.
         */
        public final String name;
        public final String thumbnail;
        public final String large;

        ImageFile(String name, String thumbnail, String large) {
            this.name = name;
            this.thumbnail = thumbnail;
            this.large = large;
        }
    }

    //parsuje xml design a vraci MultiLanguageText
    private MultiLanguageText readMultiLanguageText(XmlPullParser parser, boolean skip, String htmlTag) throws IOException, XmlPullParserException {
        // htmlTag is the name of the wrapping element, so one method serves every *_translations
        // element.
        parser.require(XmlPullParser.START_TAG, ns, htmlTag);
        MultiLanguageText name = null;
        String name_sk = null;
        String name_en = null;
        String name_de = null;
        String name_hu = null;
        String name_ru = null;
        String name_pl = null;
        String name_fr = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String language = parser.getName();
            // Seven language codes are read, and any other child element is skipped.
            if (language.equals("sk")) {
                name_sk = readNameSk(parser);
            } else if (language.equals("en")) {
                name_en = readNameEn(parser);
            } else if (language.equals("ru")) {
                name_ru = readNameRu(parser);
            } else if (language.equals("de")) {
                name_de = readNameDe(parser);
            } else if (language.equals("pl")) {
                name_pl = readNamePl(parser);
            } else if (language.equals("hu")) {
                name_hu = readNameHu(parser);
            } else if (language.equals("fr")) {
                name_fr = readNameFr(parser);
            } else {
                skip(parser);
            }
        }

        if (!skip) {
            name = new MultiLanguageText();
            // English is the default text and falls back to Slovak when it is missing or empty.
            // For example, en '' with sk 'Hrad' stores 'Hrad' as the default.
            if ((name_en == null) || (name_en.contentEquals("")))
                name_en = name_sk;
            name.setDefaultText(name_en);
            name.setSlovakText(name_sk);
            name.setGermanyText(name_de);
            name.setHungaryText(name_hu);
            name.setPolandText(name_pl);
            name.setRussianText(name_ru);
            name.setFrenchText(name_fr);
            // The row is inserted only when a default exists. With no en and no sk element the
            // result is null, while an empty sk still gives an empty default and is inserted.
            if (name_en != null) {
                DataBaseHelper.getInstance(context).getDaoMultiLanguageText().insert(name);
            } else {
                name = null;
            }
        }
        return name;
    }

    private String readNameEn(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "en");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "en");
        return name;
    }

    private String readNameSk(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "sk");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "sk");
        return name;
    }

    private String readNamePl(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "pl");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "pl");
        return name;
    }

    private String readNameRu(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "ru");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "ru");
        return name;
    }

    private String readNameHu(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "hu");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "hu");
        return name;
    }

    private String readNameDe(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "de");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "de");
        return name;
    }

    private String readNameFr(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "fr");
        String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "fr");
        return name;
    }

    /**
     * Returns the element's text and leaves the parser on its end tag, ready for require(END_TAG).
     * An empty element yields END_TAG at once, so the result is '' and the parser is already on
     * the end tag. If the first child is a tag, the result is also '', and the parser stays on
     * that child's start tag.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // nextTag moves from the text to the following tag, which for a text-only element is
            // its closing tag.
            parser.nextTag();
        }
        return result;
    }

    //preskakuje XML block
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must be called on a start tag. It then consumes everything up to and including the
        // matching end tag.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // depth counts the open elements. For <a><b/></a> it goes from 1 to 2 at <b>, back to 1 at
        // </b> and to 0 at </a>, which leaves the parser on </a>.
        int depth = 1;
        while (depth != 0) {
            // Text and other event types leave the depth unchanged.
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
