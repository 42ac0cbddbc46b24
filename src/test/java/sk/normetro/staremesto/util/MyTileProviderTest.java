/*
 * Writes a few bytes to a tile file at mapa/14/9000/5700.png under the app's external files dir,
 * then asks MyTileProvider for that tile and for its neighbour at y 5701, matching getTile(x, y,
 * zoom) to the zoom/x/y path.
 */
package sk.normetro.staremesto.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offline map: MyTileProvider serves the unzipped tile files, and no tile where none is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTileProviderTest {

	@Test
	public void servesAStoredTileAndNoneForAMissingOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getExternalFilesDir(null), "mapa/14/9000/5700.png");
		file.getParentFile().mkdirs();
		// Only the bytes are compared, so they need not make a full image.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		FileOutputStream out = new FileOutputStream(file);
		out.write(png);
		out.close();

		Tile tile = new MyTileProvider().getTile(9000, 5700, 14);
		// The tile is 256 wide, whatever the file holds.
		assertEquals(256, tile.width);
		assertArrayEquals(png, tile.data);
		// A missing file gives NO_TILE, checked by identity.
		assertSame(TileProvider.NO_TILE, new MyTileProvider().getTile(9000, 5701, 14));
	}
}
