/*
 * Geometry helpers for finding a Data Matrix symbol in a binary image. Building
 * WhiteRectangleDetector can throw NotFoundException, which the constructor passes on. Sides of a
 * candidate are scored by transitionsBetween and ordered with TransitionsComparator, and corner
 * points are tallied with increment and checked with isValid. sampleGrid then reads the modules.
 */
package barcode.datamatrix;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.util.Comparator;
import java.util.Map;

/**
 * The helpers DataMatrixReader's inlined corner search needs: the image, a white-rectangle finder
 * for the four rough corners, transition counting along a side, and grid sampling.
 */
final class Detector {

    final BitMatrix image;
    final WhiteRectangleDetector rectangleDetector;

    Detector(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.rectangleDetector = new WhiteRectangleDetector(image);
    }

    /** One side of the candidate quadrilateral and how often its colour changes. */
    static final class ResultPointsAndTransitions {
        final ResultPoint from;
        final ResultPoint to;
        final int transitions;

        ResultPointsAndTransitions(ResultPoint from, ResultPoint to, int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }
    }

    /** Orders sides by ascending transition count, so the solid L sides come first. */
    static final class TransitionsComparator implements Comparator<ResultPointsAndTransitions> {
        @Override
        public int compare(ResultPointsAndTransitions a, ResultPointsAndTransitions b) {
            return Integer.compare(a.transitions, b.transitions);
        }
    }

    /** Counts black/white changes on a Bresenham line from {@code from} towards {@code to}. */
    ResultPointsAndTransitions transitionsBetween(ResultPoint from, ResultPoint to) {
        // Coordinates are truncated, so 3.7 becomes pixel 3.
        int x0 = (int) from.getX();
        int y0 = (int) from.getY();
        int x1 = (int) to.getX();
        int y1 = (int) to.getY();
        // Walk along the longer axis; "major" is that axis, "minor" the other one.
        boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);
        int major = steep ? y0 : x0;
        int minor = steep ? x0 : y0;
        int majorEnd = steep ? y1 : x1;
        int minorEnd = steep ? x1 : y1;
        int dMajor = Math.abs(majorEnd - major);
        int dMinor = Math.abs(minorEnd - minor);
        int majorStep = major < majorEnd ? 1 : -1;
        int minorStep = minor < minorEnd ? 1 : -1;
        // Starting at minus half the major length centres the minor steps along the line.
        int slack = -dMajor / 2;
        int count = 0;
        // Seeded with the start pixel, so the first sample never counts as a change.
        boolean last = steep ? image.get(minor, major) : image.get(major, minor);
        // The end pixel is never sampled. For example, from (0,0) to (4,2) the line visits (0,0),
        // (1,0), (2,1) and (3,1), then stops at x 4.
        for (; major != majorEnd; major += majorStep) {
            // For steep lines the axes were swapped, so they are swapped back for image.get(x, y).
            boolean black = steep ? image.get(minor, major) : image.get(major, minor);
            if (black != last) {
                count++;
                last = black;
            }
            slack += dMinor;
            if (slack > 0) {
                // Stops rather than stepping past the end on the minor axis.
                if (minor == minorEnd) {
                    break;
                }
                minor += minorStep;
                slack -= dMajor;
            }
        }
        return new ResultPointsAndTransitions(from, to, count);
    }

    /** True if the point lies inside the image. */
    boolean isValid(ResultPoint p) {
        // Bounds are compared as floats, so x 639.5 is valid in a 640-wide image while 640 is not.
        return p.getX() >= 0 && p.getX() < image.getWidth() && p.getY() >= 0 && p.getY() < image.getHeight();
    }

    /** Adds one to the tally kept for {@code key}. */
    static void increment(Map<ResultPoint, Integer> table, ResultPoint key) {
        // An absent key starts at 1, and a present one gains 1.
        table.merge(key, 1, Integer::sum);
    }

    /** Distance between two points, rounded to whole pixels. */
    static int distance(ResultPoint a, ResultPoint b) {
        // For example, points 3 and 4 apart on the two axes give 5.
        return MathUtils.round(ResultPoint.distance(a, b));
    }

    /** Samples a dimensionX by dimensionY grid whose outer module corners are the four points. */
    static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft,
            ResultPoint bottomRight, ResultPoint topRight, int dimensionX, int dimensionY)
            throws NotFoundException {
        // The square from (0.5, 0.5) to (dimensionX - 0.5, dimensionY - 0.5) is mapped onto
        // topLeft, topRight, bottomRight and bottomLeft, in that order. For example, with
        // dimensionX 10 the right edge is 9.5.
        float right = dimensionX - 0.5f;
        float bottom = dimensionY - 0.5f;
        // GridSampler throws NotFoundException when sampled points fall outside the image.
        return GridSampler.getInstance().sampleGrid(image, dimensionX, dimensionY,
                0.5f, 0.5f, right, 0.5f, right, bottom, 0.5f, bottom,
                topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(),
                bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY());
    }
}
