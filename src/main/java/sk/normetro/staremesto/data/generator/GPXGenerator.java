/*
 * Writes a route to a GPX 1.1 file with a single route element, stored in a backupTracks folder at
 * the root of external storage and named after the route's default name. generate creates the file
 * and writes the XML header. It then calls writeName, writeExtension and writePoints on the same
 * stream and closes with the footer; each helper emits one element and its children as raw text.
 * The call order follows the GPX route schema, where name and extensions come before the route
 * points. I/O errors are printed rather than thrown, so the returned File may be empty or partial.
 */
package sk.normetro.staremesto.data.generator;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.Route;

public class GPXGenerator {

    public File generate(Context context, Route route) {
        // The result of mkdir is not checked; if the folder cannot be made, opening the stream
        // below throws FileNotFoundException, which is only printed.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "backupTracks");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

        // The default name goes into the file name as is, and FileOutputStream truncates an
        // existing file, so a second export of a route named Hrad overwrites
        // backupTracks/Hrad.gpx.
        File f = new File(mediaStorageDir, route.getName().getDefaultText() + ".gpx");
        try {
            f.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // try-with-resources closes the stream even when one of the helper writes throws.
        try (FileOutputStream fo = new FileOutputStream(f)) {

            String hlavicka = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
                    "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\"Horehronie\">\n" +
                    "\t<rte>\n";
            fo.write(hlavicka.getBytes());
            writeName(fo, route.getName().getDefaultText());
            writeExtension(fo, route);
            writePoints(fo, route);

            String footer = "\t</rte>\n" +
                    "</gpx>\n";
            fo.write(footer.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    public void writeName(FileOutputStream fo, String name) throws IOException {
        String hlavicka = "\t\t<name>";
        fo.write(hlavicka.getBytes());
        // &, < and > in a name would break the XML.
        fo.write(TextUtils.htmlEncode(name).getBytes());

        String footer = "</name>\n";
        fo.write(footer.getBytes());
    }

    public void writeExtension(FileOutputStream fo, Route route) throws IOException {
        String hlavicka = "\t\t<extensions>\n";
        fo.write(hlavicka.getBytes());

        // Category, length and duration are written in their toString form, so a null length or
        // duration throws NullPointerException here and leaves the file cut off.
        writeCategory(fo, Long.toString(route.getCategoryId()));
        writeLength(fo, route.getLength().toString());
        writeDuration(fo, route.getDuration().toString());

        String footer = "\t\t</extensions>\n";
        fo.write(footer.getBytes());
    }

    public void writeCategory(FileOutputStream fo, String categoryId) throws IOException {
        String hlavicka = "\t\t\t<category_id>";
        fo.write(hlavicka.getBytes());
        // Unlike the name, these values are written without htmlEncode, so they go into the XML
        // exactly as given.
        fo.write(categoryId.getBytes());

        String footer = "</category_id>\n";
        fo.write(footer.getBytes());
    }

    public void writeLength(FileOutputStream fo, String length) throws IOException {
        String hlavicka = "\t\t\t<length>";
        fo.write(hlavicka.getBytes());
        fo.write(length.getBytes());

        String footer = "</length>\n";
        fo.write(footer.getBytes());
    }

    public void writeDuration(FileOutputStream fo, String duration) throws IOException {
        String hlavicka = "\t\t\t<duration>";
        fo.write(hlavicka.getBytes());
        fo.write(duration.getBytes());

        String footer = "</duration>\n";
        fo.write(footer.getBytes());
    }

    public void writePoints(FileOutputStream fo, Route route) throws IOException {
        List<Coordinate> coordinates = route.getCoordinates();
        int counter = 0;
        for (Coordinate coordinate : coordinates
        ) {
            String high = null;
            writePoint(fo, coordinate, high);
            counter++;
        }
    }

    public void writePoint(FileOutputStream fo, Coordinate coordinate, String high) throws IOException {

        // The coordinates are joined into the attributes by string concatenation; for example,
        // longitude 19.5 and latitude 48.7 give an rtept element with lon="19.5" and lat="48.7".
        String hlavicka = "\t\t<rtept lon=\"" + coordinate.getLongitude() + "\" lat=\"" + coordinate.getLatitude() + "\">\n";
        fo.write(hlavicka.getBytes());
        // The geoidheight child is written only when a non-null height string is passed.
        if (high != null) {
            writeGeoidHeight(fo, high);
        }

        String footer = "\t\t</rtept>\n";
        fo.write(footer.getBytes());
    }

    public void writeGeoidHeight(FileOutputStream fo, String height) throws IOException {
        String hlavicka = "\t\t\t<geoidheight>";
        fo.write(hlavicka.getBytes());
        fo.write(height.getBytes());

        String footer = "</geoidheight>\n";
        fo.write(footer.getBytes());
    }
}
