package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sk.normetro.staremesto.util.DownloadImageQueue;

/** The gallery opened as DetailActivity opens it: at the given position, showing large images. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewPagerTest {

	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	private final String root = DownloadImageQueue.ROOT;

	@After
	public void restoreRoot() {
		DownloadImageQueue.ROOT = root;
	}

	@Test
	public void opensAtThePositionWithTheLargeImageFromTheServerRoot() throws Exception {
		// The server root is a folder here: <root>/<document_id>/<file>.
		File folder = server.newFolder("12");
		writePng(new File(folder, "large_b.png"), 40);
		writePng(new File(folder, "small_b.png"), 10);
		DownloadImageQueue.ROOT = "file://" + server.getRoot().getAbsolutePath();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewPager.class);
		intent.putExtra("imagesLarge", new String[] {"large_a.png", "large_b.png", null});
		intent.putExtra("imagesSmall", new String[] {"small_a.png", "small_b.png", "small_c.png"});
		intent.putExtra("imagesFolder", new String[] {"11", "12", "13"});
		intent.putExtra("position", 1);
		PhotoViewPager activity = Robolectric.buildActivity(PhotoViewPager.class, intent).setup().get();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.photo_view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Only the large image of position 1 exists among the files the pages ask for.
		int shown = 0;
		for (int i = 0; i < 100 && shown == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			for (int child = 0; child < pager.getChildCount(); child++) {
				ImageView page = (ImageView) pager.getChildAt(child);
				if (page.getDrawable() instanceof BitmapDrawable) {
					shown = ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
				}
			}
		}
		assertEquals(40, shown);
	}

	private static void writePng(File file, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
