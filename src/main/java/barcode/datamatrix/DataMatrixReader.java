/*
 * Decodes a Data Matrix symbol in a binary image into a ZXing Result. With the PURE_BARCODE hint
 * it assumes an upright symbol with nothing around it, measures the module size from the top-left
 * black run and reads one pixel per module. Otherwise it takes four corners from the Detector and
 * uses transition counts along the sides to find the solid L edges. From those it estimates the
 * top-right corner and the dimensions, then samples the grid between the corners. Both paths give
 * a BitMatrix to the shared Decoder, whose text, raw bytes, points and metadata fill the Result.
 */
package barcode.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.datamatrix.decoder.Decoder;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 */
public final class DataMatrixReader implements Reader {

    /**
     * Returned as the points of a pure-barcode result, where no corners are located.
     */
    public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    /**
     * Created once per reader and used by both decode paths.
     */
    public final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        // Passes no hints, so this overload always takes the detector path.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws ChecksumException, FormatException, NotFoundException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the PURE_BARCODE key matters; its value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = image.getBlackMatrix();
            int[] leftTopBlack = bits.getTopLeftOnBit();
            int[] bottomRightBlack = bits.getBottomRightOnBit();
            // Null here means the image has no black pixel.
            if (leftTopBlack == null || bottomRightBlack == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Walk right from the top-left corner until the first white pixel to get the module size
            int width = bits.getWidth();
            int edgeX = leftTopBlack[0];
            int edgeY = leftTopBlack[1];
            // The module size comes from this run. For example, black from x=10 with the first
            // white at x=14 gives moduleSize 4, provided the top-left module is black and as wide
            // as the others.
            while (edgeX < width && bits.get(edgeX, edgeY)) {
                edgeX++;
            }
            // A row that stays black up to the image edge gives no module width, so nothing is
            // reported.
            if (edgeX == width) {
                throw NotFoundException.getNotFoundInstance();
            }
            int moduleSize = edgeX - leftTopBlack[0];
            if (moduleSize == 0) {
                throw NotFoundException.getNotFoundInstance();
            }

            int top = leftTopBlack[1];
            int bottom = bottomRightBlack[1];
            int left = leftTopBlack[0];
            int right = bottomRightBlack[0];

            // Integer division drops any partial module: a symbol spanning 41 pixels with
            // moduleSize 4 gives 10 columns.
            int matrixWidth = (right - left + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Sample from the middle of each module
            int nudge = moduleSize / 2;
            // For example, moduleSize 4 gives nudge 2, so column x is read at pixel left + 2 + 4x.
            top += nudge;
            left += nudge;

            BitMatrix matrix = new BitMatrix(matrixWidth, matrixHeight);
            for (int y = 0; y < matrixHeight; y++) {
                int iOffset = top + (y * moduleSize);
                for (int x = 0; x < matrixWidth; x++) {
                    // Only black samples set bits, since a new BitMatrix starts with every bit
                    // clear.
                    if (bits.get(left + (x * moduleSize), iOffset)) {
                        matrix.set(x, y);
                    }
                }
            }
            decoderResult = decoder.decode(matrix);
            points = EMPTY_POINTS;
        } else {
            Detector detector = new Detector(image.getBlackMatrix());
            // The four pairs below treat A-B, A-C, B-D and C-D as the sides, so A and D are taken
            // as opposite corners.
            ResultPoint[] corners = detector.rectangleDetector.detect();
            ResultPoint pointA = corners[0];
            ResultPoint pointB = corners[1];
            ResultPoint pointC = corners[2];
            ResultPoint pointD = corners[3];

            List<Detector.ResultPointsAndTransitions> transitions = new ArrayList<>(4);
            transitions.add(detector.transitionsBetween(pointA, pointB));
            transitions.add(detector.transitionsBetween(pointA, pointC));
            transitions.add(detector.transitionsBetween(pointB, pointD));
            transitions.add(detector.transitionsBetween(pointC, pointD));
            // The code relies on this comparator putting the two solid L sides at indexes 0 and 1.
            Collections.sort(transitions, new Detector.TransitionsComparator());

            Detector.ResultPointsAndTransitions lSideOne = transitions.get(0);
            Detector.ResultPointsAndTransitions lSideTwo = transitions.get(1);

            // Figure out which point is their intersection by tallying up the frequencies of the endpoints
            HashMap<ResultPoint, Integer> pointCount = new HashMap<>();
            // Each side adds both of its endpoints, so the shared corner counts 2 and the two far
            // ends count 1; for example, sides A-B and A-C give A=2, B=1 and C=1.
            Detector.increment(pointCount, lSideOne.from);
            Detector.increment(pointCount, lSideOne.to);
            Detector.increment(pointCount, lSideTwo.from);
            Detector.increment(pointCount, lSideTwo.to);

            ResultPoint maybeTopLeft = null;
            ResultPoint bottomLeft = null;
            ResultPoint maybeBottomRight = null;
            // HashMap order is unspecified, so which single-count point lands in maybeTopLeft or
            // maybeBottomRight is arbitrary; ResultPoint.orderBestPatterns below reorders all three.
            for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
                ResultPoint point = entry.getKey();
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

            // If the two chosen sides share no corner, or share both ends, a role stays null and
            // no symbol is reported.
            if (maybeTopLeft == null || bottomLeft == null || maybeBottomRight == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            ResultPoint[] corners1 = { maybeTopLeft, bottomLeft, maybeBottomRight };
            // Put the three corners in order
            ResultPoint.orderBestPatterns(corners1);
            // These three assignments depend on the order orderBestPatterns leaves in corners1.
            ResultPoint bottomRight = corners1[0];
            bottomLeft = corners1[1];
            ResultPoint topLeft = corners1[2];

            // The top right corner is the one that does not end an L side
            ResultPoint topRight = pointA;
            // pointCount holds only the three L corners. A stays top-right when it is absent from
            // the map; otherwise B, then C, is taken if absent, and D is the fallback.
            if (pointCount.containsKey(pointA)) {
                if (!pointCount.containsKey(pointB)) {
                    topRight = pointB;
                } else if (!pointCount.containsKey(pointC)) {
                    topRight = pointC;
                } else {
                    topRight = pointD;
                }
            }

            // The counts run along the two open sides. Each is rounded up to even and then 2 is
            // added, so 11 transitions become 12 and then 14.
            int dimT = detector.transitionsBetween(topLeft, topRight).transitions;
            int dimR = detector.transitionsBetween(bottomRight, topRight).transitions;
            if ((dimT & 0x01) == 1) {
                dimT++;
            }
            dimT += 2;
            if ((dimR & 0x01) == 1) {
                dimR++;
            }
            dimR += 2;

            int dimensionX;
            int dimensionY;

            // The symbol counts as square unless one side is at least 7/4 times the other
            if (4 * dimT < 7 * dimR && 4 * dimR < 7 * dimT) {
                // The matrix is square
                int dimension = Math.min(dimR, dimT);
                // For example, dimT 14 and dimR 16 pass the test above (56 < 112 and 64 < 98), and
                // the smaller value, 14, is used.
                float dimensionF = dimension;
                // Two candidates for the top right point, moved out by one module
                float corr = Detector.distance(bottomLeft, bottomRight) / dimensionF;
                float topEdge = Detector.distance(topLeft, topRight);
                // Each candidate moves top-right outward by about one module along one open side;
                // the step is the opposite solid side's length divided by the dimension.
                ResultPoint candidate1 = new ResultPoint((topRight.getX() - topLeft.getX()) / topEdge * corr + topRight.getX(),
                        corr * ((topRight.getY() - topLeft.getY()) / topEdge) + topRight.getY());
                float corr2 = Detector.distance(bottomLeft, topLeft) / dimensionF;
                float rightEdge = Detector.distance(bottomRight, topRight);
                ResultPoint candidate2 = new ResultPoint((topRight.getX() - bottomRight.getX()) / rightEdge * corr2 + topRight.getX(),
                        corr2 * ((topRight.getY() - bottomRight.getY()) / rightEdge) + topRight.getY());
                // A candidate failing isValid is dropped, and if both fail, topRight keeps its
                // first estimate. When both pass, the candidate whose counts to topLeft and
                // bottomRight are closer to equal wins, with ties going to candidate1, since a
                // square symbol has equal sides.
                if (!detector.isValid(candidate1)) {
                    if (!detector.isValid(candidate2)) {
                        candidate2 = null;
                    }
                } else if (!detector.isValid(candidate2)
                        || Math.abs(detector.transitionsBetween(topLeft, candidate1).transitions - detector.transitionsBetween(bottomRight, candidate1).transitions)
                        <= Math.abs(detector.transitionsBetween(topLeft, candidate2).transitions - detector.transitionsBetween(bottomRight, candidate2).transitions)) {
                    candidate2 = candidate1;
                }
                if (candidate2 != null) {
                    topRight = candidate2;
                }

                // Redetermine the dimension using the corrected top right point
                int dimensionCorrected = Math.max(detector.transitionsBetween(topLeft, topRight).transitions,
                        detector.transitionsBetween(bottomRight, topRight).transitions) + 1;
                // The larger count plus 1, rounded up to even: counts 15 and 13 give 16, while a
                // count of 16 gives 17 and then 18.
                if ((dimensionCorrected & 0x01) == 1) {
                    dimensionCorrected++;
                }
                dimensionX = dimensionCorrected;
                dimensionY = dimensionCorrected;
            } else {
                // The matrix is rectangular
                float corrT = (float) Detector.distance(bottomLeft, bottomRight) / dimT;
                float topEdge = Detector.distance(topLeft, topRight);
                ResultPoint candidate1 = new ResultPoint((topRight.getX() - topLeft.getX()) / topEdge * corrT + topRight.getX(),
                        corrT * ((topRight.getY() - topLeft.getY()) / topEdge) + topRight.getY());
                float corrR = (float) Detector.distance(bottomLeft, topLeft) / dimR;
                float rightEdge = Detector.distance(bottomRight, topRight);
                ResultPoint candidate2 = new ResultPoint((topRight.getX() - bottomRight.getX()) / rightEdge * corrR + topRight.getX(),
                        corrR * ((topRight.getY() - bottomRight.getY()) / rightEdge) + topRight.getY());
                // Here the candidate whose counts to topLeft and bottomRight differ least in total
                // from dimT and dimR wins, with ties going to candidate1. A passing candidate1
                // with a failing candidate2 also picks candidate1.
                if (!detector.isValid(candidate1)) {
                    if (!detector.isValid(candidate2)) {
                        candidate2 = null;
                    }
                } else if (detector.isValid(candidate2)) {
                    int l1 = Math.abs(dimT - detector.transitionsBetween(topLeft, candidate1).transitions)
                            + Math.abs(dimR - detector.transitionsBetween(bottomRight, candidate1).transitions);
                    int l2 = Math.abs(dimT - detector.transitionsBetween(topLeft, candidate2).transitions)
                            + Math.abs(dimR - detector.transitionsBetween(bottomRight, candidate2).transitions);
                    if (l1 <= l2) {
                        candidate2 = candidate1;
                    }
                } else {
                    candidate2 = candidate1;
                }
                if (candidate2 != null) {
                    topRight = candidate2;
                }

                // Unlike the square case, no 1 is added before rounding up to even; for example,
                // counts 17 and 7 become 18 and 8.
                dimT = detector.transitionsBetween(topLeft, topRight).transitions;
                dimR = detector.transitionsBetween(bottomRight, topRight).transitions;
                if ((dimT & 0x01) == 1) {
                    dimT++;
                }
                if ((dimR & 0x01) == 1) {
                    dimR++;
                }
                dimensionX = dimT;
                dimensionY = dimR;
            }

            // The corners are passed as topLeft, bottomLeft, bottomRight, topRight, the same order
            // reported as the Result points.
            BitMatrix bits = Detector.sampleGrid(detector.image, topLeft, bottomLeft, bottomRight, topRight, dimensionX, dimensionY);
            DetectorResult detectorResult = new DetectorResult(bits, new ResultPoint[] { topLeft, bottomLeft, bottomRight, topRight });
            // Decoder.decode throws FormatException or ChecksumException when the sampled bits are
            // not a valid symbol, and the exception reaches the caller.
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        // Both paths meet here; each piece of metadata is attached only when the decoder produced
        // it.
        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                points,
                BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Keeps no state between images, so there is nothing to reset.
     */
    @Override
    public void reset() {
    }

}
