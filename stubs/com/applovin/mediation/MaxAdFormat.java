// Stand-in for AppLovin MAX's MaxAdFormat (not served here): the banner format and its size.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(new Size(320, 50));

    private final Size size;

    private MaxAdFormat(Size size) {
        this.size = size;
    }

    public Size getSize() {
        return size;
    }

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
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
