// Stand-in for ZBar's Java binding (net.sourceforge.zbar.Image): a frame to scan, held for
// ImageScanner, which hands the decoding to ZXing.
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;
    int cropX;
    int cropY;
    int cropWidth;
    int cropHeight;

    /**
     * Only "Y800" is read (the app's format): 8-bit luminance rows, as at the start of an NV21
     * camera frame.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        // The format argument is not kept, unlike ZBar's Image, which records it.
        this.height = height;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCrop(int x, int y, int width, int height) {
        this.cropX = x;
        this.cropY = y;
        this.cropWidth = width;
        this.cropHeight = height;
    }
}
