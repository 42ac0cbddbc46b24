/*
 * Serves map tiles from PNG files stored under the app's external files directory, arranged as
 * mapa/zoom/x/y.png.
 */
package sk.normetro.staremesto.util;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import sk.normetro.staremesto.MyApp;

public class MyTileProvider implements TileProvider {
    @Override
    public Tile getTile(int x, int y, int zoom)
    {

        // A missing file is no tile; an unreadable one leaves null, to be asked for again.
        Tile tile=null;
        try
        {

            // For zoom 15, x 17800 and y 11300, the path ends in /mapa/15/17800/11300.png.
            String path = MyApp.getContext().getExternalFilesDir(null)+"/mapa/" + Integer.toString(zoom) + "/" + Integer.toString(x) + "/" + Integer.toString(y) + ".png";
            File myFile = new File(path);
            if (!myFile.exists()) {
                return NO_TILE;
            }
            // Sizes the buffer to the whole file, which is then read into it in one call.
            int filelenghth=(int)myFile.length();

            byte [] mybytearray  = new byte [filelenghth];
            BufferedInputStream bis1 = new BufferedInputStream(new FileInputStream(myFile));
            bis1.read(mybytearray, 0, mybytearray.length);
            bis1.close();
            // The tile is declared as 256 by 256 whatever size the stored PNG has.
            tile = new Tile(256, 256, mybytearray);

        }
        catch(Exception ex){
        }

        return tile;

    }
}
