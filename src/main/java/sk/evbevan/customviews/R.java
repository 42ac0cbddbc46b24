package sk.evbevan.customviews;

public final class R {
	public static final class styleable {
		public static final int[] CircularImageView = {
				0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016
		};
		public static final int CircularImageView_circleWidth = 0;
		public static final int CircularImageView_colorActive = 2;
		public static final int CircularImageView_colorActiveFill = 3;
		public static final int CircularImageView_colorPassive = 1;
	}
	public static final class attr {
		public static final int circleWidth = 0x7f010013;
		public static final int colorActive = 0x7f010015;
		public static final int colorActiveFill = 0x7f010016;
		public static final int colorPassive = 0x7f010014;
	}
}
