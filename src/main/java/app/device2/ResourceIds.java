/*
 * Groups fixed int id constants into nested holder classes, one for drawables and one for layouts;
 * each constant's name repeats its value.
 */
package app.device2;

public final class ResourceIds {

    public final class DrawableIds {
        public static final int DRAWABLE_25604096 = 25604096;
        public static final int DRAWABLE_25604097 = 25604097;
    }

    public final class LayoutIds {
        public static final int LAYOUT_25602560 = 25602560;
        public static final int LAYOUT_25602561 = 25602561;
        public static final int LAYOUT_25602562 = 25602562;
    }

}
