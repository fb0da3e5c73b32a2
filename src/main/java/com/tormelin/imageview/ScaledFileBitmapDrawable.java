/*
 * A BitmapDrawable that can decode an image file into a bitmap of a requested size with optional
 * rounded corners. Most constructors pass straight through to BitmapDrawable. The
 * path-width-height-radius constructor runs decodeScaled, and draw skips drawing when the bitmap
 * has been recycled.
 */
package com.tormelin.imageview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.BitmapHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScaledFileBitmapDrawable extends BitmapDrawable {
	public ScaledFileBitmapDrawable() {
		super();
	}

	public ScaledFileBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public ScaledFileBitmapDrawable(InputStream is) {
		super(is);
	}

	public ScaledFileBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public ScaledFileBitmapDrawable(Resources res, InputStream is) {
		super(res, is);
	}

	public ScaledFileBitmapDrawable(Resources res, String filepath) {
		super(res, filepath);
	}

	public ScaledFileBitmapDrawable(Resources res) {
		super(res);
	}

	/**
	 * A width or height of 0 or less keeps the decoded size, and a radius of 0 or less keeps
	 * square corners.
	 */
	public ScaledFileBitmapDrawable(String filepath, int width, int heigth, int radius) {
		super(decodeScaled(filepath, width, heigth, radius));
	}

	private static Bitmap decodeScaled(String filepath, int width, int height, int radius) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses half the memory of ARGB_8888 but drops the alpha channel, so
			// transparent areas do not stay transparent.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			is = new FileInputStream(new File(filepath));

			bitmap = BitmapFactory.decodeStream(is, null, opt);

			try {
				Bitmap bm = bitmap;
				// Scaling happens only when both target dimensions are positive and at least one
				// differs from the decoded size.
				if (width > 0 && height > 0) {
					if (bitmap.getHeight() != height || bitmap.getWidth() != width) {
						bm = Bitmap.createScaledBitmap(bitmap, width, height, true);
						BitmapHelper.recycleIfReplaced(bitmap, bm);
					}
				}
				// The rounded copy replaces bm, and bm is then recycled, whether it is the scaled
				// copy or the original decode.
				if (radius > 0) {
					bitmap = BitmapHelper.toRoundCorner(bm, radius);
					bm.recycle();
				} else {
					bitmap = bm;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		} finally {
			// The stream is closed on every path, including both early returns.
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtil.e(e);
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			Bitmap bmp = getBitmap();
			// Drawing a recycled bitmap makes the Canvas throw, so it is logged and skipped
			// instead.
			if (!BitmapHelper.isRecycled(bmp)) {
				super.draw(canvas);
			} else {
				LogUtil.e("$$$ Bitmap is recycled.");
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
