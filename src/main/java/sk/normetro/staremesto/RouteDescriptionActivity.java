package sk.normetro.staremesto;

/**
 * Shows a route's description (extras description, shortDescription) through DescriptionFragment,
 * with the route name (extra title) in the action bar.
 */
public class RouteDescriptionActivity extends DescriptionActivity {

	@Override
	String subtitleExtra() {
		return "shortDescription";
	}
}
