/*
 * Describes what a map fragment shows: the category name, id, image, clustering flag, and a type
 * string compared against the four mode constants.
 */
package sk.normetro.staremesto.fragments.map;

public interface MapDataSource {

		public final static String PLACE = "map.data.setting.place";
		public final static String DETAIL = "map.data.setting.detail";
		public final static String ROUTE = "map.data.setting.route";
		public final static String EVERYTHING = "map.data.setting.everything";

		public String getCategoryName();

		public Long getId();

		public String getType();

		public boolean getClustering();

		public String getCategoryImage();

}
