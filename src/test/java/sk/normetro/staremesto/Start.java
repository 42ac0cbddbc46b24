package sk.normetro.staremesto;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import server.AppServer;
import sk.normetro.staremesto.util.DownloadImageQueue;

/**
 * The start: the host's part only. The server stand-in on 127.0.0.1 with its sample data, then
 * MainActivity (with MyApp) built and resumed, the 2 s splash passed and the sync chain run; writes
 * target/start.png and prints the texts shown. Not a test of its own (surefire's default includes
 * skip it): mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppServer server = new AppServer(new File("stubs/server/data"));
		server.start(0);
		DownloadImageQueue.ROOT = server.getRoot();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
			for (int i = 0; i < 400 && !MyApp.getInstance().getRequests().isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (!MyApp.getInstance().getRequests().isEmpty()) {
				throw new AssertionError("the synchronisation chain did not end");
			}
			if (activity.getSupportActionBar().getTabCount() != 6) {
				throw new AssertionError("MainActivity did not come up: " + activity.getSupportActionBar().getTabCount() + " tabs");
			}
			// Lets the first tab load and lay out its pages and images.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			}
			View decor = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start.png (" + decor.getWidth() + "x" + decor.getHeight() + ")");
			printTexts(decor);
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
