/*
 * Finds the largest roughly rectangular outline in one camera preview frame and returns its
 * bounding box. detectRectangle rebuilds the frame from raw bytes using the camera's current
 * preview size, converts it and median-blurs it. For each of three channels it then runs Canny
 * edge detection, dilation and contour extraction. Each contour is reduced to a polygon, and a
 * four-vertex polygon becomes the best when all its checked corners have cosines under
 * requiredMaxAngleRatio and its area is not below the best so far. The best contour's bounding
 * rectangle is wrapped in a DetectedRectangle; null comes back for null input or when nothing
 * qualifies.
 */
package com.aldania.core.extension.camera;

import android.hardware.Camera;

import vision.ArrayMat;
import vision.ContourMat;
import detection.DetectedRectangle;
import vision.MatTypes;
import vision.PointD;
import vision.SizeD;

import natives.NativeLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.utils.Converters;
import org.opencv.imgproc.Imgproc;

public class DetectRectangleUtil
{
    /**
     * The vertex count a simplified contour must have to count as a rectangle; it also bounds the
     * corner loop.
     */
    private static final int maxNumOfPoints = 4;
    /**
     * The upper limit on the absolute cosine of each checked corner; 0.15 accepts angles between
     * about 81.4 and 98.6 degrees.
     */
    private static final double requiredMaxAngleRatio = 0.15;

    public static DetectedRectangle detectRectangle(byte[] imageBytes, Camera camera)
    {
        if (imageBytes == null || camera == null)
        {
            return null;
        }

        // Get the preview size
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size cameraPreviewSize = parameters.getPreviewSize();
        // The frame layout follows the camera's current preview settings, so the bytes must come
        // from a frame of that size.
        int height = cameraPreviewSize.height;
        int width = cameraPreviewSize.width;
        // The preview frame holds a half-height chroma plane below the luma plane
        int actualHeight = height + height/2;

        // For a 640x480 preview this is a Mat of 720 rows by 640 columns, filled from the start of
        // imageBytes.
        Mat mat = new Mat(actualHeight, width, MatTypes.defaultType);
        mat.put(0, 0, imageBytes);

        final Mat rgb = new Mat();
        Mat converted = new Mat();

        // The frame goes through two conversions: the stacked frame becomes a four-channel image,
        // which is converted again, and the blur and channel split work on that second result.
        Imgproc.cvtColor(mat, rgb, 91, 4);
        Imgproc.cvtColor(rgb, converted, 4);

        Mat blurred = converted.clone();
        // A median kernel of 9 pixels smooths noise while keeping edges, so Canny sees fewer
        // spurious contours.
        Imgproc.medianBlur(converted, blurred, 9);

        SizeD size = new SizeD(blurred.size());
        Mat output = new Mat(size, 0);

        ArrayList<Mat> input_mats = new ArrayList<Mat>();
        input_mats.add(blurred);
        ArrayList<Mat> output_mats = new ArrayList<Mat>();
        output_mats.add(output);

        ArrayList<Mat> contours = new ArrayList<Mat>();
        double maxArea = 0;
        // maxArea and maxAreaIdx carry the best rectangle across all three channel passes; -1
        // means none has been found yet.
        int maxAreaIdx = -1;

        Mat approx;
        Mat edges = new Mat();

        // Each pass works on one colour channel, so an edge that shows in only one channel can
        // still yield a contour.
        for (int i = 0; i < 3; i++) {
            // Copy channel i of the blurred image into the single channel output
            int[] from_to = new int[] {i, 0};

            MatOfInt fromtoMat = new MatOfInt(from_to);

            Mat inp = NativeLoader.listToMat(input_mats);
            Mat inp1 = NativeLoader.listToMat(output_mats);

            Core.mixChannels(input_mats, output_mats, fromtoMat);

            // Low thresholds of 10 and 20, with a 3x3 Sobel aperture and the L2 gradient, keep
            // faint edges.
            Imgproc.Canny(output, edges, 10.0, 20.0, 3, true);

            Mat kernel = new Mat();
            Mat dilated = edges;
            // An empty kernel makes OpenCV use its default 3x3 element; one in-place dilation
            // closes small gaps in the edge lines.
            Imgproc.dilate(dilated, dilated, kernel, new Point(-1.0, -1.0), 1);

            Mat hierachy = new Mat();
            Mat _contours = new Mat();
            List<MatOfPoint> mop = new ArrayList<>();
            // Mode 1 is RETR_LIST, method 2 is CHAIN_APPROX_SIMPLE
            Imgproc.findContours(dilated, mop, hierachy, 1, 2);
            // The contour list is packed into a single-column Mat whose rows hold native Mat
            // addresses, which the loop below unpacks.
            Converters.vector_vector_Point_to_Mat(mop, new ArrayList<Mat>()).copyTo(_contours);

            int npoints = _contours.rows();
            ArrayList<Mat> mop2f = new ArrayList<Mat>(npoints);

            npoints = _contours.rows();
            // Anything other than one column of MatTypes.pointType can't be read as address pairs,
            // so it is rejected.
            if( MatTypes.pointType != _contours.type() || _contours.cols() != 1 ) {
                throw new IllegalArgumentException("CvType.CV_32SC2 != m.type() ||  m.cols()!=1\n"+_contours);
            }

            mop2f.clear();

            int[] buff = new int[npoints*2];
            _contours.get(0, 0, buff);

            // Each row holds the native address of a contour Mat split into two ints
            for (int r=0; r<npoints; ++r){
                long rj = buff[r*2];
                long rrj = rj<<32;
                int rl = buff[r*2+1];
                // Masking stops a negative low int from sign-extending and overwriting the high
                // half; a low word of -1 becomes 0xFFFFFFFF rather than setting all 64 bits.
                long rll = rl & 0xFFFFFFFFL;
                long lData =  rrj|rll ;
                mop2f.add(new Mat(lData));
            }

            for(Mat mat1 : mop2f)
            {
                contours.add(new ContourMat(mat1));
                mat1.release();
            }
            mop2f.clear();
            _contours.release();

            // This scans every contour collected so far, including those added in earlier channel
            // passes.
            for(Mat contour : contours)
            {
                npoints = (int)contour.total();
                PointD[] contourPoints = new PointD[npoints];
                if (npoints != 0) {
                    int[] abuff2 = new int[npoints*2];
                    contour.get(0, 0, abuff2);
                    // Points are stored as interleaved x,y ints, so point n sits at indices 2n and
                    // 2n+1.
                    for(int n=0; n<npoints; ++n){
                        int x = abuff2[n*2];
                        double y = abuff2[n*2 + 1];
                        contourPoints[n] = new PointD(x, y);
                    }
                }

                Mat copyArray = new ArrayMat(contourPoints);
                approx = new ArrayMat();
                double arcLength = Imgproc.arcLength((MatOfPoint2f) copyArray, true);
                // The tolerance is 2% of the closed perimeter, so a 400-pixel outline may be
                // simplified by up to 8 pixels, which folds a noisy quadrilateral into 4 vertices.
                Imgproc.approxPolyDP((MatOfPoint2f) copyArray, (MatOfPoint2f) approx, arcLength * 0.02, true);
                double newArea = Imgproc.contourArea(contour);

                // Non-quadrilaterals and contours smaller than the current best are skipped; a
                // contour of equal area still proceeds and can replace the best.
                if (approx.total() != maxNumOfPoints || newArea < maxArea)
                {
                    continue;
                }

                int numberOfPoints = (int)(approx.total());
                PointD[] arf = new PointD[numberOfPoints];
                if (numberOfPoints != 0)
                {
                    int total = numberOfPoints*2;
                    float[] buff2 = new float[total];
                    // The Mat type packs the channel count and the depth
                    int dataType = approx.type();
                    // For CV_32FC2, type 13, 13 >> 3 = 1 gives 2 channels and 13 & 7 = 5 is the
                    // float depth, so both checks pass.
                    final int channels = (dataType >> 3) + 1;
                    if(total % channels != 0)
                    {
                        throw new UnsupportedOperationException("Provided data element number (" + total + ") should be multiple of the Mat channels count (" + channels +	")");
                    }
                    // Depth 5 is CV_32F
                    if((dataType & 7) != 5)
                    {
                        throw new UnsupportedOperationException("Mat data type is not compatible: " + dataType);
                    }
                    approx.get(0, 0, buff2);
                    for(int i2=0; i2<numberOfPoints; ++i2)
                    {
                        double x = buff2[i2*2];
                        float y = buff2[i2*2 + 1];
                        arf[i2] = new PointD(x, y);
                    }
                }

                List<PointD> listOfPoints = Arrays.asList(arf);

                double maxCosine = 0;
                // j runs from 2 to 4, testing the corners at vertices 1, 2 and 3; j % 4 wraps the
                // last test back to vertex 0 as the far neighbour.
                for( int j = 2; j < maxNumOfPoints + 1; j++ )
                {
                    double listOfPointsFirstX = listOfPoints.get(j % 4).x;
                    double listOfPointsFirstY = listOfPoints.get(j % 4).y;

                    double listOfPointsSecondX = listOfPoints.get(j - 2).x;
                    double listOfPointsSecondY = listOfPoints.get(j - 2).y;

                    double listOfPointsThirdX = listOfPoints.get(j - 1).x;
                    double listOfPointsThirdY = listOfPoints.get(j - 1).y;

                    double firstRatio = listOfPointsFirstX - listOfPointsThirdX;
                    firstRatio *= firstRatio;

                    double secondRatio = listOfPointsFirstY - listOfPointsThirdY;
                    secondRatio *= secondRatio;

                    double thirdRatio = listOfPointsSecondX - listOfPointsThirdX;
                    thirdRatio *= thirdRatio;

                    double fourthRatio = listOfPointsSecondY - listOfPointsThirdY;
                    fourthRatio *= fourthRatio;

                    // This is the cosine of the angle at vertex j-1 between its edges to vertices
                    // j%4 and j-2. For the square (0,0),(10,0),(10,10),(0,10) at j = 2 the edges
                    // are (0,10) and (-10,0), so the dot product and the cosine are 0. The 1e-10
                    // keeps the division finite when two vertices coincide.
                    double cosine =
                            ( ( listOfPointsFirstX - listOfPointsThirdX ) *
                                    ( listOfPointsSecondX - listOfPointsThirdX ) + ( listOfPointsFirstY - listOfPointsThirdY ) *
                                    ( listOfPointsSecondY - listOfPointsThirdY ) ) /
                                    Math.sqrt(
                                            (firstRatio + secondRatio) *
                                                    (thirdRatio + fourthRatio) +
                                                    1e-10 );

                    maxCosine = Math.max( maxCosine, Math.abs( cosine ) );
                }

                // A contour becomes the new best only when every tested corner stays near 90
                // degrees.
                if (maxCosine < requiredMaxAngleRatio)
                {
                    maxArea = newArea;
                    maxAreaIdx = contours.indexOf(contour);
                }
            }
        }

        if (maxAreaIdx >= 0)
        {
            // The bounds are axis-aligned in the converted frame's pixel coordinates and are
            // passed as x, y, width, height.
            Rect bounds = Imgproc.boundingRect(contours.get(maxAreaIdx));
            double[] sqarePoints = {bounds.x, bounds.y, bounds.width, bounds.height};
            DetectedRectangle cameraRectangle = new DetectedRectangle(sqarePoints);

            cameraRectangle.toString();

            return cameraRectangle;
        }
        return null;
    }
}
