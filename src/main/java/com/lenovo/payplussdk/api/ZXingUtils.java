/*
 * Draws QR codes as Android bitmaps with ZXing's QRCodeWriter. createQRImage encodes with default
 * hints, trims the white border through deleteWhite and paints set bits black and the rest white.
 * createQRCodeWithLogo encodes at high error correction, keeps the requested size and overwrites a
 * centred square with pixels from a scaled logo. addLogo composites a logo one fifth the width of
 * an existing bitmap onto its centre, and both encoding methods return null when ZXing throws a
 * WriterException.
 */
package com.lenovo.payplussdk.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class ZXingUtils {


    /**
     * createQRImage
     * 生成二维码方法
     *
     * @param url 必选参数，生成二维码的内容
     * @param width 必选参数，生成二维码的宽度
     * @param height 必选参数，生成二维码的高度
     * @return Bitmap
     */
    public static Bitmap createQRImage(String url, final int width, final int height) {
        try {
            // Null or empty content returns null before any encoding is attempted.
            if (url == null || "".equals(url) || url.length() <= 0) {
                return null;
            }
            // The hints map is empty, so ZXing's defaults for character set, error correction and
            // margin apply.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE,
                    width, height, hst);
            // After trimming, the bitmap takes the size of the dark area, not the requested width
            // and height.
            matrix = deleteWhite(matrix);
            int matrixWidth = matrix.getWidth();
            int matrixHeigh = matrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeigh];
            for (int y = 0; y < matrixHeigh; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are row-major: in a 250-wide matrix, module (3, 2) lands at index
                        // 2 * 250 + 3 = 503.
                        pixels[y * matrixWidth + x] = Color.BLACK;
                    } else {
                        pixels[y * matrixWidth + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeigh,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth,
                    matrixHeigh);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 删除二维码白边方法
     *
     * @param matrix 二维码内容矩阵
     */
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle gives left, top, width and height of the set bits; for example
        // {20, 20, 260, 260} yields a 260 by 260 matrix whose (0, 0) is read from (20, 20) of the
        // input.
        int[] rec = matrix.getEnclosingRectangle();
        //左边距
        int leftPadding = rec[0];
        //上边距
        int topPadding = rec[1];
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int x = 0; x < resWidth; x++) {
            for (int y = 0; y < resHeight; y++) {
                if (matrix.get(x + leftPadding, y + topPadding)) {
                    resMatrix.set(x, y);
                }
            }
        }

        return resMatrix;
    }

    /**
     * addLogo
     * 二维码中间添加Logo图案
     *
     * @param src  必选参数，原二维码图
     * @param logo 必选参数，Logo图片
     * @return Bitmap
     */
    public static Bitmap addLogo(Bitmap src, Bitmap logo) {
        // A null or zero-size src gives null, a null or zero-size logo returns src itself
        // uncopied, an exception while drawing gives null, and anything else returns a new bitmap.
        if (src == null) {
            return null;
        }

        if (src == null || logo == null) {
            return src;
        }

        // 获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        // Example: a 500-wide src and a 200-wide logo give ratio 500 / 5 / 200 = 0.5, so the logo
        // is drawn 100 pixels wide.
        float ratio = srcWidth * 1.0f / 5 / logoWidth; // logo和图片的缩放比例

        // logo缩放为原图片宽度的1/5
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);


            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre keeps the logo centred: with the numbers above it is placed
            // at x 150 to 350 in unscaled space, which the 0.5 scale around x 250 maps to 200 to
            // 300.
            canvas.scale(ratio, ratio, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    public static Bitmap createQRCodeWithLogo(String content, int width, int height, Bitmap logo) {
        final Bitmap callerLogo = logo;
        try {
            /*
                Logo区域的半边长取Logo原始宽度
             */
            int Logo_width = logo.getWidth();

            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets content outside ASCII be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    width, height, hints);
            int centerX = bitMatrix.getWidth() / 2;
            int centerY = bitMatrix.getHeight() / 2;

            // 将Logo缩放为边长 2 * Logo_width 的正方形
            Matrix scaleMatrix = new Matrix();
            float sideLength = Logo_width * 2.0f;
            // The logo becomes a 2 * Logo_width square whatever its aspect ratio: a 40 by 20 logo
            // is scaled by 2 and 4 to 80 by 80.
            scaleMatrix.setScale(sideLength / logo.getWidth(), sideLength / logo.getHeight());
            logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), scaleMatrix, false);

            // pixels uses the requested width and height, so the result is exactly that size with
            // the quiet zone kept.
            int[] pixels = new int[width * height];
            // 绘制二维码
            for (int y = 0; y < height; y++) {
                // The logo square is open at both ends: with centerX 150 and Logo_width 40,
                // columns 111 to 189 take logo pixels, read from columns 1 to 79 of the 80-wide
                // scaled copy.
                for (int x = 0; x < width; x++) {
                    // 取得图标位置
                    if (x > centerX - Logo_width && x < centerX + Logo_width &&
                            y > centerY - Logo_width && y < centerY + Logo_width) {
                        // 取图像像素填入二维码相应位置
                        pixels[y * width + x] = logo.getPixel(x - centerX + Logo_width, y - centerY + Logo_width);
                    } else if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xFF000000;// 黑色方块
                    } else {
                        pixels[y * width + x] = 0xFFFFFFFF;// 空白方块(白色)
                    }

                }
            }

            Bitmap mQRCodeBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mQRCodeBitmap.setPixels(pixels, 0, width, 0, 0, width,
                    height);
            return mQRCodeBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        } finally {
            // This recycles the scaled copy only; the caller's bitmap (still in logo if encode
            // threw) stays the caller's.
            if (logo != null && logo != callerLogo) {
                logo.recycle();
            }
        }
        // Reached only after a WriterException, whose stack trace has been printed.
        return null;

    }
}
