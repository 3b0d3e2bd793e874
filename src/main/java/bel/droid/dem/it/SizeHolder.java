/*
 * Derives frame and text sizes from a starting width so they scale with it. The side and top
 * margin is the extra 20% of that width, the bottom margin is 1.5 times the side margin, and the
 * main font is a fixed fraction of the width, with the smaller font at 60% of the main one.
 */
package bel.droid.dem.it;

final class SizeHolder {

    private static final float KOEFF_W = 1.2f;
    private static final float KOEFF_MAIN_FONT_SIZE = 0.088f;
    private static final float KOEFF_BOTTOM = 1.5f;
    private static final float KOEFF_SLAVE_FONT_SIZE = 0.6f;

    /**
     * These two widths are fixed pixel values and do not scale with the input.
     */
    private int whiteRectWidth = 2;
    private int blackRectWidth = 6;
    private int leftRightTopWidth;
    private int bottomWidth;
    private int mainFontSize;
    private int slaveFontSize;

    public SizeHolder(int initialWidth, int initialHeight) {
        // Each cast truncates, so with a width of 500 the margin is 600 - 500 = 100 and the bottom
        // margin is 150.
        leftRightTopWidth = (int) (initialWidth * KOEFF_W) - initialWidth;
        bottomWidth = (int) (leftRightTopWidth * KOEFF_BOTTOM);
        mainFontSize = (int) (initialWidth * KOEFF_MAIN_FONT_SIZE);
        // Because this uses the already truncated main size, any rounding loss there carries over.
        slaveFontSize = (int) (mainFontSize * KOEFF_SLAVE_FONT_SIZE);
    }

    int getLeftRightTopWidth() {
        return leftRightTopWidth;
    }

    int getBottomWidth() {
        return bottomWidth;
    }

    int getWhiteRectWidth() {
        return whiteRectWidth;
    }

    int getBlackRectWidth() {
        return blackRectWidth;
    }

    int getMainFontSize() {
        return mainFontSize;
    }

    int getSlaveFontSize() {
        return slaveFontSize;
    }
}
