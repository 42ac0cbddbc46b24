/*
 * Holds one gallery image of a place or route and the local file it maps to. setParsedImage turns
 * a name path and optional thumbnail and large paths into stored URLs, URL-encoded file names and
 * a document id. deleteImage then uses the document id and thumbnail name to find the file in the
 * app's private photos directory. equals and hashCode use only the document id, thumbnail name and
 * update date, so two instances with different ids or URLs can still compare equal.
 */
package sk.normetro.staremesto.data.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

public class ImageGallery {

    private Long id;
    private Long placeId;
    private Long routeId;
    private Integer position;
    private String name;
    private String nameUrl;
    /**
     * Second-to-last segment of nameUrl, also used by deleteImage as the subfolder name under
     * photos.
     */
    private String document_id;
    private String thumbnail;
    private String thumbnailUrl;
    private String large;
    private String largeUrl;
    /**
     * Part of equality, so a changed date makes the same file count as a different image.
     */
    private java.util.Date updated_at;

    /**
     * Leaves every field null until the setters or setParsedImage fill them.
     */
    public  ImageGallery() {
    }

    public  ImageGallery(Long id) {
        this.id = id;
    }

    public  ImageGallery(
        Long id,
        Long placeId,
        Long routeId,
        Integer position,
        String name,
        String nameUrl,
        String document_id,
        String thumbnail,
        String thumbnailUrl,
        String large,
        String largeUrl,
        java.util.Date updated_at
    ) {
        this.id = id;
        this.placeId = placeId;
        this.routeId = routeId;
        this.position = position;
        this.name = name;
        this.nameUrl = nameUrl;
        this.document_id = document_id;
        this.thumbnail = thumbnail;
        this.thumbnailUrl = thumbnailUrl;
        this.large = large;
        this.largeUrl = largeUrl;
        this.updated_at = updated_at;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameUrl() {
        return nameUrl;
    }

    public void setNameUrl(String nameUrl) {
        this.nameUrl = nameUrl;
    }

    public String getDocument_id() {
        return document_id;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public java.util.Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(java.util.Date updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Stores the given paths as URLs and keeps their URL-encoded last segments as file names;
     * the second-to-last segment of the name path is the document id.
     *
     * @param name
     * @param thumbnail
     * @param large
     */
     public void setParsedImage(String name, String thumbnail, String large)
        throws UnsupportedEncodingException
    {
        // A null or empty name clears all seven image fields and ignores the thumbnail and large
        // arguments, so an image cannot keep a thumbnail without a name.
        if (name == null || name.equalsIgnoreCase("")) {
            setName(null);
            setNameUrl(null);
            setDocument_id(null);
            setThumbnail(null);
            setThumbnailUrl(null);
            setLarge(null);
            setLargeUrl(null);
            return;
        }

        String downloadURLFile = name;
        setNameUrl(name);
        // Example: docs/17/Foto 1.jpg splits into docs, 17 and Foto 1.jpg, giving file name
        // Foto+1.jpg and document id 17. A name with no slash yields one piece, so
        // pieces[lastLen-2] throws ArrayIndexOutOfBoundsException after nameUrl and name are
        // already set.
        String[] pieces = name.split("/");
        int lastLen = pieces.length;
        name = pieces[lastLen - 1];
        // URLEncoder turns spaces into plus signs and percent-escapes other reserved characters,
        // so the stored name can differ from the last URL segment.
        name = URLEncoder.encode(name, "UTF8");
        setName(name);
        setDocument_id(pieces[lastLen-2]);

        if (thumbnail == null || thumbnail.equalsIgnoreCase("")) {
            setThumbnail(null);
            setThumbnailUrl(null);

        } else {
            downloadURLFile = thumbnail;
            setThumbnailUrl(thumbnail);
            // Only the last segment of the thumbnail path is kept; its folders are not compared
            // with the document id taken from the name path.
            pieces = downloadURLFile.split("/");
            thumbnail = pieces[pieces.length-1];
            thumbnail = URLEncoder.encode(thumbnail, "UTF8");
            setThumbnail(thumbnail);
        }

        if (large == null || large.equalsIgnoreCase("")) {
            setLarge(null);
            setLargeUrl(null);

        } else {
            downloadURLFile = large;
            setLargeUrl(large);
            pieces = downloadURLFile.split("/");
            large = pieces[pieces.length - 1];
            large = URLEncoder.encode(large, "UTF8");
            setLarge(large);
        }
    }

    /**
     * Deletes the stored thumbnail file from the document's folder in the photos directory. An
     * image without a document or thumbnail has no file.
     */
    public void deleteImage(Context context) {
        if (getDocument_id() == null || getThumbnail() == null) {
            return;
        }
        File directory = context.getDir("photos", Context.MODE_PRIVATE);
        File doc_directory = new File(directory, getDocument_id());
        // A document id such as .. resolves outside photos, and the method returns here without
        // deleting anything.
        if (!isInside(directory, doc_directory)) {
            return;
        }
        // Creates the document folder when it is missing; the exists check below then finds no
        // file and nothing is deleted.
        doc_directory.mkdir();
        File file = new File(doc_directory, getThumbnail());
        // The thumbnail name gets the same containment check against the document folder, and the
        // result of delete is ignored.
        if (isInside(doc_directory, file) && file.exists()) {
            file.delete();
        }
    }

    /**
     * Two images are equal when they stand for the same stored file of the same date, so the
     * parsers keep the file of an image that an updated place or route lists again.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageGallery)) {
            return false;
        }
        ImageGallery other = (ImageGallery) o;
        // Objects.equals treats two nulls as equal, so two images with no document id, thumbnail
        // or date are equal to each other.
        return Objects.equals(document_id, other.document_id) && Objects.equals(thumbnail, other.thumbnail)
                && Objects.equals(updated_at, other.updated_at);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals so that equal images share a hash; changing any
        // of them while the image sits in a hash set or serves as a map key makes it unfindable.
        return Objects.hash(document_id, thumbnail, updated_at);
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The appended
     * separator keeps a sibling such as photos2 from matching photos, and it means the base itself
     * is not inside. Example: base /x/photos and child /x/photos/17 give true. An IOException
     * while resolving counts as outside.
     */
    private static boolean isInside(File base, File child) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
