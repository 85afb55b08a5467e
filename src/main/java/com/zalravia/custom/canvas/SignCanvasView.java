package com.zalravia.custom.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片编辑画板：显示图片，在上面用画笔、直线和橡皮擦修改。模式与 PicEditActivity 一致：0 编辑图片，
 * 1 画笔，2 橡皮擦，3 直线。橡皮擦只擦去画上的笔迹，不擦图片。
 */
public class SignCanvasView extends View {
	private static final int MODE_PEN = 1;
	private static final int MODE_ERASER = 2;
	private static final int MODE_LINE = 3;

	private int width, height;
	private Bitmap picture;
	/** 笔迹层 */
	private Bitmap strokes;
	private Canvas strokeCanvas;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private Path path = new Path();
	private int mode;
	private float startX, startY, lastX, lastY;
	private boolean drawing;

	public SignCanvasView(Context context, AttributeSet attrs, int width, int height, Bitmap bitmap) {
		super(context, attrs);
		this.width = width;
		this.height = height;
		picture = bitmap;
		strokes = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		strokeCanvas = new Canvas(strokes);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		setRepaint();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** 画笔：红色细线 */
	public void setRepaint() {
		paint.setXfermode(null);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(5);
	}

	/** 橡皮擦：粗线，清除笔迹 */
	public void setEraser() {
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setStrokeWidth(30);
	}

	/** 旋转图片，degrees 为正时顺时针 */
	public void onChange(int degrees) {
		if (picture != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
			invalidate();
		}
	}

	public void clearCache() {
		strokes.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (picture != null) {
			// 按比例缩放到画板内并居中
			float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
			float w = picture.getWidth() * scale, h = picture.getHeight() * scale;
			canvas.drawBitmap(picture, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2,
					(height + h) / 2), null);
		}
		canvas.drawBitmap(strokes, 0, 0, null);
		if (drawing && mode == MODE_LINE) {
			canvas.drawLine(startX, startY, lastX, lastY, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode != MODE_PEN && mode != MODE_LINE && mode != MODE_ERASER) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			drawing = true;
			startX = lastX = x;
			startY = lastY = y;
			path.reset();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			lastX = x;
			lastY = y;
			if (mode != MODE_LINE) {
				path.lineTo(x, y);
				strokeCanvas.drawPath(path, paint);
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (mode == MODE_LINE) {
				strokeCanvas.drawLine(startX, startY, x, y, paint);
			} else {
				path.lineTo(x, y);
				strokeCanvas.drawPath(path, paint);
			}
			break;
		}
		invalidate();
		return true;
	}
}
