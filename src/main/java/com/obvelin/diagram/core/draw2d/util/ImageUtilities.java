package com.obvelin.diagram.core.draw2d.util;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * <p>Title: ImageUtilities</p>
 */
public class ImageUtilities {
	/**
	 * Bit for pixel column x % 8 inside one mask byte, most significant bit first: column 0 uses
	 * 0x80 and column 7 uses 0x01.
	 */
	static byte[] shiftMask = { (byte) 128, 64, 32, 16, 8, 4, 2, 1 };

	/**
	 * Creates a new string transparent image for the given String.
	 * 
	 * @param string
	 *            String
	 * @param font
	 *            Font
	 * @param foreground
	 *            Color
	 * @param background
	 *            Color
	 * @return Image
	 */
	public static Image createStringTransparentImage(String string, Font font,
			Color foreground, Color background) {
		// The image is as wide as the string extent and as tall as the full font height.
		FontMetrics metrics = FigureUtilities.getFontMetrics(font);
		Dimension strSize = FigureUtilities.getStringExtents(string, font);
		Image srcImage = new Image(null, strSize.width, metrics.getHeight());
		GC gc = new GC(srcImage);
		gc.setFont(font);
		gc.setForeground(foreground);
		gc.setBackground(background);
		gc.fillRectangle(srcImage.getBounds());
		// The string is drawn shifted up by the font leading.
		gc.drawString(string, 0, 0 - metrics.getLeading());
		ImageData srcData = srcImage.getImageData();
		// Every pixel that has the background colour's value becomes transparent in the returned
		// image.
		srcData.transparentPixel = srcData.palette.getPixel(background.getRGB());
		srcImage.dispose();
		gc.dispose();
		return new Image(null, srcData);
	}

	/**
	 * Creates a string Image. Without a background color, the unpainted
	 * pixels are masked out.
	 * 
	 * @param string
	 *            String
	 * @param font
	 *            Font
	 * @param foreground
	 *            Color
	 * @param background
	 *            Color
	 * @return Image
	 */
	public static Image createStringImage(String string, Font font,
			Color foreground, Color background) {
		FontMetrics metrics = FigureUtilities.getFontMetrics(font);
		Dimension strSize = FigureUtilities.getStringExtents(string, font);
		Image srcImage = new Image(null, strSize.width, metrics.getHeight());
		GC gc = new GC(srcImage);
		gc.setFont(font);
		gc.setForeground(foreground);
		if (background == null) {
			gc.drawString(string, 0, 0 - metrics.getLeading());
			ImageData srcData = srcImage.getImageData();
			// With maskPad 1, mask rows are only rounded up to whole bytes. For example, a width
			// of 20 needs (20 + 7) / 8 = 3 bytes per row.
			srcData.maskPad = 1;
			int destByteLength = ((srcData.width + 7) / 8 + (srcData.maskPad - 1))
					/ srcData.maskPad * srcData.maskPad;
			int length = destByteLength * srcData.height;
			srcData.maskData = new byte[length];
			for (int srcY = 0; srcY < srcData.height; srcY++) {
				for (int srcX = 0; srcX < srcData.width; srcX++) {
					int value = srcData.getPixel(srcX, srcY);
					// Only pixels with value 0 get their mask bit set and stay visible. Every
					// other pixel is masked out.
					if (value == 0) {
						int targetShift = srcX % 8;
						int targetIndice = srcX / 8 + (srcY * destByteLength);
						srcData.maskData[targetIndice] |= shiftMask[targetShift];
					}
				}
			}
			// The mask only takes effect in a new Image built from the data, so the unmasked image
			// is disposed and replaced.
			Image result = new Image(null, srcData);
			srcImage.dispose();
			srcImage = result;
		} else {
			gc.setBackground(background);
			gc.fillRectangle(srcImage.getBounds());
			gc.drawString(string, 0, 0 - metrics.getLeading());
		}
		gc.dispose();
		return srcImage;
	}

	/**
	 * Returns the rotation of the given image. The mask data is rotated too.
	 * 
	 * @param srcImage
	 *            Image
	 * @return Image
	 */
	public static Image createRotatedImage(Image srcImage) {

		// This must run on a UI thread. Anywhere else, SWT raises ERROR_THREAD_INVALID_ACCESS.
		Display display = Display.getCurrent();
		if (display == null) {
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		}

		ImageData srcData = srcImage.getImageData();
		ImageData destData;
		// Below 8 bits a byte holds several pixels, so bytes can't be copied per pixel.
		if (srcData.depth < 8) {
			destData = rotatePixelByPixel(srcData);
		} else {
			destData = rotateOptimized(srcData);
		}
		return new Image(display, destData);
	}

	/**
	 * Returns the rotation of the given image. Pixels are copied directly.
	 * Optimization avoids calling ImageData.getPixel() and
	 * ImageData.setPixel().
	 * 
	 * @param srcData
	 *            ImageData
	 * @return ImageData
	 */
	protected static ImageData rotateOptimized(ImageData srcData) {
		// At least one byte per pixel. Depth 24 gives 3, depth 32 gives 4.
		int bytesPerPixel = Math.max(1, srcData.depth / 8);
		// A destination row holds one source column, rounded up to scanlinePad. Height 10 at 3
		// bytes with pad 4 gives ((30 - 1) / 4 + 1) * 4 = 32.
		int destBytesPerLine = ((srcData.height * bytesPerPixel - 1)
				/ srcData.scanlinePad + 1)
				* srcData.scanlinePad;
		byte[] newData = new byte[destBytesPerLine * srcData.width];
		for (int srcY = 0; srcY < srcData.height; srcY++) {
			for (int srcX = 0; srcX < srcData.width; srcX++) {
				int destX = 0, destY = 0;
				// Source (x, y) moves to (y, width - 1 - x), so the top-right corner ends up at
				// the top-left.
				destX = srcY;
				destY = srcData.width - srcX - 1;
				int destIndex = (destY * destBytesPerLine)
						+ (destX * bytesPerPixel);
				int srcIndex = (srcY * srcData.bytesPerLine)
						+ (srcX * bytesPerPixel);
				System.arraycopy(srcData.data, srcIndex, newData, destIndex,
						bytesPerPixel);
			}
		}
		// Width and height are swapped. The palette and scanlinePad are kept.
		ImageData imageData = new ImageData(srcData.height, srcData.width,
				srcData.depth, srcData.palette, srcData.scanlinePad, newData);
		rotateMaskData(srcData, imageData);
		return imageData;
	}

	/**
	 * Mask bits move with the same mapping as the pixels. transparentPixel is copied even when
	 * there is no mask.
	 */
	protected static void rotateMaskData(ImageData srcData, ImageData destData) {
		if (srcData.maskData != null) {
			int srcByteLength = ((srcData.width + 7) / 8 + (srcData.maskPad - 1))
					/ srcData.maskPad * srcData.maskPad;
			// Destination mask rows are as wide as the source height, using the source maskPad.
			int destByteLength = ((srcData.height + 7) / 8 + (srcData.maskPad - 1))
					/ srcData.maskPad * srcData.maskPad;
			int length = destByteLength * srcData.width;
			destData.maskData = new byte[length];
			for (int srcY = 0; srcY < srcData.height; srcY++) {
				int lineStart = srcY * srcByteLength;
				for (int srcX = 0; srcX < srcData.width; srcX++) {
					int sourceShift = srcX % 8;
					int sourceIndice = srcX / 8 + lineStart;
					int value = srcData.maskData[sourceIndice]
							& shiftMask[sourceShift];
					if (value != 0) {
						int x = srcY;
						// destData.height equals srcData.width.
						int y = destData.height - srcX - 1;
						int targetShift = x % 8;
						int targetIndice = x / 8 + (y * destByteLength);
						destData.maskData[targetIndice] |= shiftMask[targetShift];
					}
				}
			}
			destData.maskPad = srcData.maskPad;
		}
		// Transparency held as alpha (what SWT makes of a transparent pixel or a mask on GTK)
		// moves with the pixels too, so rotated images keep it.
		if (srcData.alphaData != null) {
			for (int srcY = 0; srcY < srcData.height; srcY++) {
				for (int srcX = 0; srcX < srcData.width; srcX++) {
					destData.setAlpha(srcY, destData.height - srcX - 1, srcData.getAlpha(srcX, srcY));
				}
			}
		}
		destData.transparentPixel = srcData.transparentPixel;
	}

	/**
	 * Returns the rotation of the given image.
	 * 
	 * @param srcData
	 *            ImageData
	 * @return ImageData
	 */
	protected static ImageData rotatePixelByPixel(ImageData srcData) {
		// The default scanline pad is used here, not the source's.
		ImageData destData = new ImageData(srcData.height, srcData.width,
				srcData.depth, srcData.palette);
		for (int y = 0; y < srcData.height; y++) {
			for (int x = 0; x < srcData.width; x++) {
				destData.setPixel(y, srcData.width - x - 1,
						srcData.getPixel(x, y));
			}
		}
		rotateMaskData(srcData, destData);
		return destData;
	}
}
