/*
 * Draws the view's drawable as a circle that fills the shorter side of the padded area and crops
 * the rest evenly from both sides. onDraw turns each new drawable into a bitmap once, through
 * toBitmap, and puts it in a clamped BitmapShader on the shared paint. Every draw then rebuilds
 * the matrix that scales and centers that bitmap, so a change of view size needs no new bitmap.
 */
package com.veltelix.family.cookbook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image as a circle, scaled to fill it.
 */
public class ZdpRoundImageView extends ImageView {

	/**
	 * Carries the BitmapShader set in onDraw; anti-aliasing smooths the circle's edge.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mMatrix = new Matrix();
	/**
	 * Compared by identity with getDrawable(), so only a different drawable object rebuilds the
	 * bitmap and the shader.
	 */
	private Drawable mShaderDrawable;
	private Bitmap mBitmap;

	public ZdpRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// This also gives toBitmap a positive fallback size, since Bitmap.createBitmap rejects a
		// zero width or height.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		if (drawable != mShaderDrawable) {
			mShaderDrawable = drawable;
			mBitmap = toBitmap(drawable, width, height);
			mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		float diameter = Math.min(width, height);
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// 居中裁剪到圆内
		float scale = diameter / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		// Example: a 200x100 content area and a 400x300 bitmap give diameter 100 and scale 100/300
		// ≈ 0.333, so the bitmap becomes about 133x100 and its shorter side just spans the circle.
		mMatrix.setScale(scale, scale);
		// Centers the scaled bitmap on (cx, cy); in the example it shifts by cx - 66.7 and cy -
		// 50, so equal strips of the longer side fall outside the circle.
		mMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
		mPaint.getShader().setLocalMatrix(mMatrix);
		canvas.drawCircle(cx, cy, diameter / 2f, mPaint);
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as a plain color, are drawn at the content size
		// instead, one axis at a time.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
