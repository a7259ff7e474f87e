package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image loading and the drawing helpers the screens and effects share. Pictures are read from the
 * jar under the same /res/ folder as the sounds.
 */
public final class ImageHelper {

	/**
	 * Callers store the result back in their own field, so each picture is read once.
	 */
	public static final Image loadImage(final Image img, final String name) {
		if (img != null) {
			return img;
		}
		try {
			return Image.createImage("/res/" + name);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A solid w x h image of one ARGB colour; the alpha is kept.
	 */
	public static final Image createImage(final int w, final int h, final int argb) {
		final int[] rgb = new int[w * h];
		for (int i = 0; i < rgb.length; ++i) {
			rgb[i] = argb;
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/**
	 * Stretches the whole image over w x h pixels at x, y, taking the nearest source pixel.
	 */
	public static final void drawScaled(final Graphics g, final Image img, final int x, final int y, final int w, final int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		final int iw = img.getWidth();
		final int ih = img.getHeight();
		final int[] src = new int[iw * ih];
		img.getRGB(src, 0, iw, 0, 0, iw, ih);
		final int[] dst = new int[w * h];
		for (int row = 0; row < h; ++row) {
			final int srcRow = row * ih / h * iw;
			for (int col = 0; col < w; ++col) {
				dst[row * w + col] = src[srcRow + col * iw / w];
			}
		}
		g.drawRGB(dst, 0, w, x, y, w, h, true);
	}

	/**
	 * The image is a cols x rows grid of equal frames; frame col, row is drawn with its top left
	 * at x, y. A frame outside the grid draws nothing.
	 */
	public static final void drawFrame(final Graphics g, final Image img, final int x, final int y, final int cols, final int rows, final int col, final int row) {
		final int fw = img.getWidth() / cols;
		final int fh = img.getHeight() / rows;
		final int cx = g.getClipX();
		final int cy = g.getClipY();
		final int cw = g.getClipWidth();
		final int ch = g.getClipHeight();
		g.clipRect(x, y, fw, fh);
		g.drawImage(img, x - col * fw, y - row * fh, Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * The number of decimal digits of n; 0 has one.
	 */
	public static final int digitCount(int n) {
		int digits = 1;
		while (n >= 10) {
			n /= 10;
			++digits;
		}
		return digits;
	}

	/**
	 * Draws the last digits of value, each width pixels wide, from a strip of frames digit frames
	 * (0 to 9), so that the last digit ends at right.
	 */
	public static final void drawComboDigits(final Graphics g, final Image img, final int frames, final int right, final int y, int value, final int digits, final int width) {
		for (int i = 1; i <= digits; ++i) {
			drawFrame(g, img, right - i * width, y, frames, 1, value % 10, 0);
			value /= 10;
		}
	}

	/**
	 * Darkens the rectangle with black at an alpha of level / 13: level 13 covers it fully.
	 */
	public static final void fadeRect(final Graphics g, final int x, final int y, final int w, final int h, final int level) {
		int alpha = level * 255 / 13;
		if (alpha <= 0) {
			return;
		}
		if (alpha > 255) {
			alpha = 255;
		}
		drawScaled(g, createImage(1, 1, alpha << 24), x, y, w, h);
	}

	/**
	 * Repeats the image from x, y across w x h pixels; the last copies are cut at the edges.
	 */
	public static final void drawTiled(final Graphics g, final Image img, final int x, final int y, final int w, final int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		final int cx = g.getClipX();
		final int cy = g.getClipY();
		final int cw = g.getClipWidth();
		final int ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		for (int ty = y; ty < y + h; ty += img.getHeight()) {
			for (int tx = x; tx < x + w; tx += img.getWidth()) {
				g.drawImage(img, tx, ty, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}
}
