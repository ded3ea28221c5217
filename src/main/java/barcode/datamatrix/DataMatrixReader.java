package barcode.datamatrix;

import androidx.appcompat.widget.y_2;

import c6.b_2;
import c6.c_2;
import c6.h_2;
import c6.j_2;
import c6.l_2;
import c6.m_2;
import c6.n_2;

import i1.d_2;

import j6.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 */
public final class DataMatrixReader implements j_2 {

    /**
     * Shared zero-length array returned as the result points on the pure-barcode path, where no
     * corner points are located.
     */
    public static final n_2[] EMPTY_POINTS = new n_2[0];

    public final d_2 decoder = new d_2(10, null);

    @Override
    public l_2 a(y_2 image) throws b_2, c6.d_2, h_2 {
        // Passing no hints means the detector path below is always taken.
        return b(image, null);
    }

    @Override
    public l_2 b(y_2 image, Map<c_2, ?> hints)
            throws b_2, c6.d_2, h_2 {
        e_2 decoderResult;
        n_2[] points;
        // Only the presence of the PURE_BARCODE key matters; its value is never read.
        if (hints != null && hints.containsKey(c_2.PURE_BARCODE)) {
            j6.b_2 bits = image.p();
            int[] leftTopBlack = bits.i();
            int[] bottomRightBlack = bits.e();
            if (leftTopBlack == null || bottomRightBlack == null) {
                throw h_2.p;
            }
            // Walk right from the top-left corner until the first white pixel to get the module size
            int width = bits.n;
            int edgeX = leftTopBlack[0];
            int edgeY = leftTopBlack[1];
            while (edgeX < width && bits.c(edgeX, edgeY)) {
                edgeX++;
            }
            // If the run of black reaches the right border, the row never turns white and no
            // module size can be measured.
            if (edgeX == width) {
                throw h_2.p;
            }
            // Example: black from x=10 through x=13 stops the walk at edgeX 14, so moduleSize is
            // 4.
            int moduleSize = edgeX - leftTopBlack[0];
            // Zero happens when the starting pixel is not black; it would divide by zero below.
            if (moduleSize == 0) {
                throw h_2.p;
            }

            int top = leftTopBlack[1];
            int bottom = bottomRightBlack[1];
            int left = leftTopBlack[0];
            int right = bottomRightBlack[0];

            // Example: left 10, right 49 and moduleSize 4 give 40 / 4 = 10 modules; integer
            // division drops any partial module.
            int matrixWidth = (right - left + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw h_2.p;
            }
            // Sample from the middle of each module
            int nudge = moduleSize / 2;
            // With moduleSize 4 the nudge is 2, so columns are sampled at x = 12, 16, 20 and so
            // on.
            top += nudge;
            left += nudge;

            j6.b_2 matrix = new j6.b_2(matrixWidth, matrixHeight);
            for (int y = 0; y < matrixHeight; y++) {
                int iOffset = top + (y * moduleSize);
                for (int x = 0; x < matrixWidth; x++) {
                    if (bits.c(left + (x * moduleSize), iOffset)) {
                        matrix.j(x, y);
                    }
                }
            }
            decoderResult = decoder.k(matrix);
            points = EMPTY_POINTS;
        } else {
            o6.a_2 detector = new o6.a_2(image.p());
            n_2[] corners = detector.b.b();
            n_2 pointA = corners[0];
            n_2 pointB = corners[1];
            n_2 pointC = corners[2];
            n_2 pointD = corners[3];

            // One entry per side of the quadrilateral; the sides are built from the four corners
            // as A-B, A-C, B-D and C-D.
            List<o6.a_2.b_2> transitions = new ArrayList<>(4);
            transitions.add(detector.e(pointA, pointB));
            transitions.add(detector.e(pointA, pointC));
            transitions.add(detector.e(pointB, pointD));
            transitions.add(detector.e(pointC, pointD));
            Collections.sort(transitions, new o6.a_2.c_2(null));

            // Only the first two entries after sorting are used, and they are treated as the two
            // solid L sides.
            o6.a_2.b_2 lSideOne = transitions.get(0);
            o6.a_2.b_2 lSideTwo = transitions.get(1);

            // Figure out which point is their intersection by tallying up the frequencies of the endpoints
            HashMap<n_2, Integer> pointCount = new HashMap<>();
            o6.a_2.b(pointCount, lSideOne.a);
            o6.a_2.b(pointCount, lSideOne.b);
            o6.a_2.b(pointCount, lSideTwo.a);
            o6.a_2.b(pointCount, lSideTwo.b);

            n_2 maybeTopLeft = null;
            n_2 bottomLeft = null;
            n_2 maybeBottomRight = null;
            // HashMap order is unspecified, so which single-count point lands in maybeTopLeft or
            // maybeBottomRight is arbitrary; n_2.b below reorders all three.
            for (Map.Entry<n_2, Integer> entry : pointCount.entrySet()) {
                n_2 point = entry.getKey();
                if (entry.getValue().intValue() == 2) {
                    bottomLeft = point; // the only corner that ends both L sides
                    continue;
                }
                if (maybeTopLeft == null) {
                    maybeTopLeft = point;
                    continue;
                }
                maybeBottomRight = point;
            }

            // If the two chosen sides share no endpoint, no point has count 2 and decoding fails
            // here.
            if (maybeTopLeft == null || bottomLeft == null || maybeBottomRight == null) {
                throw h_2.p;
            }

            n_2[] corners1 = { maybeTopLeft, bottomLeft, maybeBottomRight };
            // Put the three corners in order
            n_2.b(corners1);
            // These three assignments depend on the order n_2.b leaves in corners1.
            n_2 bottomRight = corners1[0];
            bottomLeft = corners1[1];
            n_2 topLeft = corners1[2];

            // The top right corner is the one that does not end an L side
            n_2 topRight = pointA;
            // pointD is taken without being checked once A, B and C all end an L side.
            if (pointCount.containsKey(pointA)) {
                if (!pointCount.containsKey(pointB)) {
                    topRight = pointB;
                } else if (!pointCount.containsKey(pointC)) {
                    topRight = pointC;
                } else {
                    topRight = pointD;
                }
            }

            // Example: 9 transitions rounds up to 10 and becomes 12 after adding 2. Data Matrix
            // sizes are always even.
            int dimT = detector.e(topLeft, topRight).c;
            int dimR = detector.e(bottomRight, topRight).c;
            if ((dimT & 0x01) == 1) {
                dimT++;
            }
            dimT += 2;
            if ((dimR & 0x01) == 1) {
                dimR++;
            }
            dimR += 2;

            // Example: dimT 12 and dimR 20 give 48 < 140 and 80 < 84, so the symbol is treated as
            // square.
            int dimensionX;
            int dimensionY;

            // The symbol counts as square unless one side is at least 7/4 times the other
            if (4 * dimT < 7 * dimR && 4 * dimR < 7 * dimT) {
                // The matrix is square
                int dimension = Math.min(dimR, dimT);
                float dimensionF = dimension;
                // Two candidates for the top right point, moved out by one module
                float corr = o6.a_2.a(bottomLeft, bottomRight) / dimensionF;
                float topEdge = o6.a_2.a(topLeft, topRight);
                n_2 candidate1 = new n_2((topRight.a - topLeft.a) / topEdge * corr + topRight.a,
                        corr * ((topRight.b - topLeft.b) / topEdge) + topRight.b);
                float corr2 = o6.a_2.a(bottomLeft, topLeft) / dimensionF;
                float rightEdge = o6.a_2.a(bottomRight, topRight);
                n_2 candidate2 = new n_2((topRight.a - bottomRight.a) / rightEdge * corr2 + topRight.a,
                        corr2 * ((topRight.b - bottomRight.b) / rightEdge) + topRight.b);
                // candidate1 wins if it passes the check and either candidate2 fails or
                // candidate1's counts to topLeft and bottomRight differ by no more, ties included.
                // If both fail, topRight stays as it is.
                if (!detector.c(candidate1)) {
                    if (!detector.c(candidate2)) {
                        candidate2 = null;
                    }
                } else if (!detector.c(candidate2)
                        || Math.abs(detector.e(topLeft, candidate1).c - detector.e(bottomRight, candidate1).c)
                        <= Math.abs(detector.e(topLeft, candidate2).c - detector.e(bottomRight, candidate2).c)) {
                    candidate2 = candidate1;
                }
                if (candidate2 != null) {
                    topRight = candidate2;
                }

                // Redetermine the dimension using the corrected top right point
                int dimensionCorrected = Math.max(detector.e(topLeft, topRight).c,
                        detector.e(bottomRight, topRight).c) + 1;
                // Examples: a larger count of 10 gives 11, then 12; a count of 11 gives 12 with no
                // rounding.
                if ((dimensionCorrected & 0x01) == 1) {
                    dimensionCorrected++;
                }
                dimensionX = dimensionCorrected;
                dimensionY = dimensionCorrected;
            } else {
                // The matrix is rectangular
                float corrT = (float) o6.a_2.a(bottomLeft, bottomRight) / dimT;
                float topEdge = o6.a_2.a(topLeft, topRight);
                n_2 candidate1 = new n_2((topRight.a - topLeft.a) / topEdge * corrT + topRight.a,
                        corrT * ((topRight.b - topLeft.b) / topEdge) + topRight.b);
                float corrR = (float) o6.a_2.a(bottomLeft, topLeft) / dimR;
                float rightEdge = o6.a_2.a(bottomRight, topRight);
                n_2 candidate2 = new n_2((topRight.a - bottomRight.a) / rightEdge * corrR + topRight.a,
                        corrR * ((topRight.b - bottomRight.b) / rightEdge) + topRight.b);
                if (!detector.c(candidate1)) {
                    if (!detector.c(candidate2)) {
                        candidate2 = null;
                    }
                } else if (detector.c(candidate2)) {
                    // Each score is how far a candidate's counts fall from the estimated
                    // dimensions; ties go to candidate1.
                    int l1 = Math.abs(dimT - detector.e(topLeft, candidate1).c)
                            + Math.abs(dimR - detector.e(bottomRight, candidate1).c);
                    int l2 = Math.abs(dimT - detector.e(topLeft, candidate2).c)
                            + Math.abs(dimR - detector.e(bottomRight, candidate2).c);
                    if (l1 <= l2) {
                        candidate2 = candidate1;
                    }
                } else {
                    candidate2 = candidate1;
                }
                if (candidate2 != null) {
                    topRight = candidate2;
                }

                // Unlike the first estimate, only odd counts are rounded up to even; 2 is not
                // added.
                dimT = detector.e(topLeft, topRight).c;
                dimR = detector.e(bottomRight, topRight).c;
                if ((dimT & 0x01) == 1) {
                    dimT++;
                }
                if ((dimR & 0x01) == 1) {
                    dimR++;
                }
                dimensionX = dimT;
                dimensionY = dimR;
            }

            // Corners are passed as topLeft, bottomLeft, bottomRight, topRight, and the same order
            // is reported as the result points.
            j6.b_2 bits = o6.a_2.d(detector.a, topLeft, bottomLeft, bottomRight, topRight, dimensionX, dimensionY);
            y_2 detectorResult = new y_2(bits, new n_2[] { topLeft, bottomLeft, bottomRight, topRight });
            decoderResult = decoder.k(detectorResult.o());
            points = (n_2[]) detectorResult.c_4;
        }
        l_2 result = new l_2((String) decoderResult.c,
                (byte[]) decoderResult.a,
                points,
                c6.a_2.DATA_MATRIX);
        // Byte segments and the error-correction level are attached only when the decoder supplied
        // them.
        List<byte[]> byteSegments = (List<byte[]>) decoderResult.d;
        if (byteSegments != null) {
            result.b(m_2.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = (String) decoderResult.e;
        if (ecLevel != null) {
            result.b(m_2.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Keeps no state between images, so there is nothing to reset.
     */
    @Override
    public void c() {
    }

}
