/*
 * Decodes a barcode from a binary bitmap. It runs the detector on the bitmap's bit matrix, first
 * unmirrored and then mirrored, and passes the detection to a fresh Decoder. It reports each
 * result point to an optional callback and wraps the text, raw bytes, points and optional metadata
 * into a Result. Checked decoding errors leave decode unchecked through rethrowUnchecked.
 */
package decoder;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.List;
import java.util.Map;

import barcode.BinaryBitmap;
import barcode.DecodeHintType;
import barcode.Reader2;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import decoding.Decoder;

import detector.Detector;

import common.BitMatrix;
import common.DecoderResult;

public final class BarcodeReader implements Reader2
{
    @Override
    public final Result decode(final BinaryBitmap binaryBitmap, final Map<DecodeHintType, ?> map) {
        try {
            final BitMatrix bitMatrix = binaryBitmap.getMatrix();
            final Detector detector = new Detector(bitMatrix);
            ResultPoint[] array = null;
            DecoderResult decoderResult = null;
            NotFoundException notFound = null;
            FormatException formatError = null;
            // first attempt without mirroring; its error is kept for later
            try {
                final DetectionResult detect = detector.detect(false);
                array = (ResultPoint[]) detect.points;
                decoderResult = new Decoder().decode(detect);
            } catch (NotFoundException e) {
                notFound = e;
            } catch (FormatException e) {
                formatError = e;
            }
            // The mirrored detection runs only when the unmirrored attempt produced no decoder
            // result.
            if (decoderResult == null) {
                try {
                    final DetectionResult detect2 = detector.detect(true);
                    array = (ResultPoint[]) detect2.points;
                    decoderResult = new Decoder().decode(detect2);
                } catch (NotFoundException | FormatException e) {
                    // the error of the first attempt takes precedence
                    if (notFound != null) {
                        // The first attempt's error is thrown in place of the second's, so a
                        // NotFoundException from the unmirrored pass wins over any later failure.
                        throw notFound;
                    }
                    if (formatError != null) {
                        throw formatError;
                    }
                    throw e;
                }
            }
            if (map != null) {
                final ResultPointCallback resultPointCallback = (ResultPointCallback)map.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                if (resultPointCallback != null) {
                    // The callback gets one argument-less call per result point of the successful
                    // attempt, for example three calls for three points.
                    for (int length = array.length, i = 0; i < length; ++i) {
                        resultPointCallback.onPointFound();
                    }
                }
            }
            final String text = decoderResult.text;
            final byte[] rawBytes = decoderResult.rawBytes;
            // timestamp is not used
            System.currentTimeMillis();
            final Result result = new Result(text, rawBytes, array);
            final List byteSegments = decoderResult.byteSegments;
            if (byteSegments != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
            }
            final String errorCorrectionLevel = decoderResult.errorCorrectionLevel;
            if (errorCorrectionLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, errorCorrectionLevel);
            }
            return result;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged. The return type only lets this line
            // compile as a throw.
            throw rethrowUnchecked(thrown);
        }
    }
    
    /**
     * Each decode builds its own Detector and Decoder, so there is no state to clear.
     */
    @Override
    public final void reset() {
    }

    // passes checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked at runtime, so the original throwable
        // is thrown as is.
        throw (T) thrown;
    }
}
