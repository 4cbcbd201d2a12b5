/*
 * Checks QR codes by decoding them back with ZXing. The bitmap from createQRCode is read pixel by
 * pixel and decoded with QRCodeReader. updateBit is measured against the enclosing rectangle of a
 * matrix that MultiFormatWriter encoded. A code counts as right only when decoding returns the
 * exact text.
 */
package com.belbetra.cc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * QR codes the activation, login and share screens show: they must decode back to the text.
 */
@RunWith(RobolectricTestRunner.class)
public class HMIQRCodeTest {

    /**
     * Converts ARGB pixels to luminance and binarises them with HybridBinarizer. decode throws
     * when it finds no code, which fails the test.
     */
    private static String decode(int[] argb, int w, int h) throws Exception {
        LuminanceSource src = new RGBLuminanceSource(w, h, argb);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText();
    }

    @Test
    public void createQRCodeGivesASquareBlackOnWhiteCodeOfTheText() throws Exception {
        // Mixes ASCII and Chinese, so decoding to the same string also covers how non-ASCII text
        // is encoded.
        String text = "http://127.0.0.1/act?code=导航ABC123";
        Bitmap bmp = HMIQRCode.createQRCode(text, 240);
        assertEquals(240, bmp.getWidth());
        assertEquals(240, bmp.getHeight());
        int[] px = new int[240 * 240];
        bmp.getPixels(px, 0, 240, 0, 0, 240, 240);
        // Every pixel must be opaque black or opaque white, with no grey or transparent ones.
        for (int p : px) {
            assertTrue(p == 0xff000000 || p == 0xffffffff);
        }
        assertEquals(text, decode(px, 240, 240));

        // Empty text, null text and a size of 0 all give null instead of a bitmap.
        assertNull(HMIQRCode.createQRCode("", 240));
        assertNull(HMIQRCode.createQRCode(null, 240));
        assertNull(HMIQRCode.createQRCode(text, 0));
    }

    @Test
    public void updateBitCutsTheBorderDownToTheMargin() throws Exception {
        String text = "share:poi?x=116397128&y=39916527";
        // getEnclosingRectangle returns left, top, width and height of the dark modules, so
        // rect[2] and rect[3] are the code's size without ZXing's own border.
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] rect = m.getEnclosingRectangle();

        // A margin of 7 on each side makes the width rect[2] + 14, and places the code's top-left
        // module at 7, 7.
        BitMatrix cut = HMIQRCode.updateBit(m, 7);
        assertEquals(rect[2] + 14, cut.getWidth());
        assertEquals(rect[3] + 14, cut.getHeight());
        // finder pattern corner sits right inside the margin, the margin itself is white
        assertTrue(cut.get(7, 7));
        // The outer column of the right finder pattern is at width - 8, mirroring index 7 from the
        // left, and the same holds for the bottom finder.
        assertTrue(cut.get(cut.getWidth() - 8, 7));
        assertTrue(cut.get(7, cut.getHeight() - 8));
        // Rows 6 and height - 7 lie just outside the code, so they must be entirely white.
        for (int i = 0; i < cut.getWidth(); i++) {
            assertFalse(cut.get(i, 6));
            assertFalse(cut.get(i, cut.getHeight() - 7));
        }

        int w = cut.getWidth(), h = cut.getHeight();
        int[] px = new int[w * h];
        // Rebuilds pixels from the cut matrix to show that the narrower border still decodes.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = cut.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        assertEquals(text, decode(px, w, h));

        // a negative margin counts as none
        assertEquals(rect[2], HMIQRCode.updateBit(m, -3).getWidth());
    }
}
