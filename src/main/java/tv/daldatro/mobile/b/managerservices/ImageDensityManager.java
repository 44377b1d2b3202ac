/*
 * Each profile pairs a fixed width and height in dp, read through its getters; the only profile,
 * 101 by 150, has the upright shape of a poster.
 */
package tv.daldatro.mobile.b.managerservices;

/**
 * Sizes, in dp, that images are decoded at.
 */
public class ImageDensityManager {

    public enum ImagesSizeProfile {
        POSTER_LOW_SHOWTIMES(101, 150);

        private final int width;
        private final int height;

        ImagesSizeProfile(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
