/*
 * Starts each description screen with a prepared intent, then checks the action bar title and the
 * HTML handed to its two WebViews. Both activities are built with setup(), so the full lifecycle
 * has run before the checks.
 */
package sk.normetro.staremesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The place and route description screens, opened with the extras DetailActivity and RouteInfoFragment send. */
@RunWith(RobolectricTestRunner.class)
public class DescriptionActivityTest {

	@Test
	public void placeDescriptionShowsTitleIntroAndText() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescriptionActivity.class);
		// The % and # check that these characters reach the WebView data unchanged.
		intent.putExtra("description", "Long text, 50 % off #1");
		intent.putExtra("title", "History");
		intent.putExtra("subtitle", "Intro");
		assertShown(Robolectric.buildActivity(DescriptionActivity.class, intent).setup().get(),
				"History", "Intro", "Long text, 50 % off #1");
	}

	@Test
	public void routeDescriptionShowsNameShortDescriptionAndText() {
		// The route screen reads shortDescription where the place screen reads subtitle, and shows
		// it in the same subtitle view.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteDescriptionActivity.class);
		intent.putExtra("shortDescription", "Short");
		intent.putExtra("description", "Route text");
		intent.putExtra("title", "Castle loop");
		assertShown(Robolectric.buildActivity(RouteDescriptionActivity.class, intent).setup().get(),
				"Castle loop", "Short", "Route text");
	}

	/**
	 * Reads what the WebView shadows recorded from loadDataWithBaseURL, so nothing has to render;
	 * the subtitle must appear wrapped in bold tags, while the text need only be contained.
	 */
	private static void assertShown(SherlockFragmentActivity activity, String title, String subtitle, String text) {
		assertEquals(title, activity.getSupportActionBar().getTitle());
		WebView subtitleView = (WebView) activity.findViewById(R.id.textView_DSC_subtitle);
		WebView textView = (WebView) activity.findViewById(R.id.textView_DSC_description);
		assertTrue(shadowOf(subtitleView).getLastLoadDataWithBaseURL().data.contains("<b>" + subtitle + "</b>"));
		assertTrue(shadowOf(textView).getLastLoadDataWithBaseURL().data.contains(text));
	}
}
