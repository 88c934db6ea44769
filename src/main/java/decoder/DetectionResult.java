package decoder;

import base.DetectorResultBase;

import barcode.ResultPoint;

import common.BitMatrix;

/**
 * Result of a detection, carrying the image's mirroring and its row and column counts.
 */
public final class DetectionResult extends DetectorResultBase {
   
  public final boolean mirrored;
  public final int rowCount;
  public final int columnCount;
  

    /**
     * Constructs a result from the detected bit matrix, its result points and whether the image is mirrored
     *  @param bits the detected bit matrix
     * @param points the detected result points
     * @param mirrored     true if the image has been mirrored
     */
  public DetectionResult (BitMatrix bits, ResultPoint[] points, boolean mirrored, int columnCount, int rowCount) {
    super(bits, points, 2);
    this.mirrored = mirrored;
    this.columnCount = columnCount;
    this.rowCount = rowCount;
  }    
  
  
}
