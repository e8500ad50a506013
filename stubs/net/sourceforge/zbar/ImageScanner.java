// Stand-in for ZBar's Java binding (net.sourceforge.zbar.ImageScanner): the native ZBar scanner is
// not available here, so each scan hands the Y800 luminance data and the crop to ZXing
// (com.google.zxing:core) and keeps the decoded texts as symbols.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    /**
     * The densities are ZBar's scan strides (every n-th row or column); ZXing has no such setting
     * and reads every row, so they are not applied.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /**
     * Returns the number of codes found in the image's crop, 0 when there is none.
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                image.cropX, image.cropY, image.cropWidth, image.cropHeight, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // Every format ZXing knows is tried. Settings passed to setConfig, such as disabling a
            // symbology, have no effect here, unlike in ZBar.
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap)) {
                results.add(new Symbol(result.getText()));
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
