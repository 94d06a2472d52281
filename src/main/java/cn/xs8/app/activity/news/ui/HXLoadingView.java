/*
 * A loading indicator that draws a centre bitmap with a ring bitmap on top, turning the ring 6
 * degrees further on each frame and redrawing while the view is shown. Both bitmaps come from
 * styleable attributes, with drawable defaults. onMeasure sizes the view from the unscaled ring
 * plus padding, then rescales both bitmaps to a square that fits inside the padding. The decoded
 * sources are kept so that every measure pass scales from the originals.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.comment.R;

public class HXLoadingView extends View {
	/**
	 * The Bitmap of the progress bar
	 */
	private Bitmap mRoundBmp;
	/**
	 * The Bitmap of the center
	 */
	private Bitmap mCenterBmp;
	/**
	 * The decoded center and ring bitmaps, kept unscaled so every measure pass scales from them
	 */
	private Bitmap mCenterSrc;
	private Bitmap mRoundSrc;

	private Paint mPaint;

	/**
	 * 控件的宽度
	 */
	private int width;

	/**
	 * 控件的高度
	 */
	private int height;
	/**
	 * The ring's current angle. The modulo in onDraw keeps it in the range [0, 360).
	 */
	private float degrees = 0.0f;

	public HXLoadingView(Context context) {
		this(context, null);
	}

	public HXLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HXLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.HXLoadingView);
		// Index 0 of the styleable supplies the centre bitmap and index 1 the ring. The drawables
		// are used when an attribute is absent.
		final int foregroundResourceId = typedArray.getResourceId(0, R.drawable.xs8_news_laoding_bg);
		final int backgroundResourceId = typedArray.getResourceId(1, R.drawable.xs8_news_laoding_cicle);
		mCenterBmp = mCenterSrc = BitmapFactory.decodeResource(getResources(),foregroundResourceId);
		mRoundBmp = mRoundSrc = BitmapFactory.decodeResource(getResources(),backgroundResourceId);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final float left = getPaddingLeft();
		final float top = getPaddingTop();
		final float right = width - getPaddingRight();
		final float bottom = height - getPaddingBottom();
		final float outLeft = getPaddingLeft() ;
		final float outTop =  getPaddingTop() ;
		canvas.save();
		canvas.drawBitmap(mCenterBmp, left, top, mPaint);
		canvas.restore();
		canvas.save();
		// rotate the ring a little further on every frame
		degrees = (degrees + 6.0f) % 360.0f;
		// Rotates about the centre of the scaled ring. Example: an 80 px ring with 10 px padding
		// turns about (50, 50).
		canvas.rotate(degrees, outLeft+(mRoundBmp.getWidth()/2), outTop+(mRoundBmp.getHeight()/2));
		canvas.drawBitmap(mRoundBmp, outLeft, outTop, mPaint);
		canvas.restore();
		// Invalidating only the ring's area from inside onDraw schedules the next frame. The loop
		// runs only while isShown() is true.
		if(isShown()){
			invalidate((int)(outLeft),(int)(outTop), (int) (outLeft + mRoundBmp.getWidth()), (int) (outTop + mRoundBmp.getHeight()));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth = 0;
		int contentHeight = 0;
		if ((mCenterBmp != null) &&(mRoundBmp != null)) {
			// The size is taken from mRoundSrc, the unscaled ring, so earlier rescaling never
			// shrinks later measurements.
			final int roundBmpWidth = mRoundSrc.getWidth();
			final int roundBmpHeight = mRoundSrc.getHeight();
			contentWidth = roundBmpWidth+ getPaddingLeft()
					+ getPaddingRight();
			contentHeight = roundBmpHeight + getPaddingTop()
					+ getPaddingBottom();
		} else {
			contentWidth = getPaddingLeft() + getPaddingRight();
			contentHeight = getPaddingTop() + getPaddingBottom();
		}
		final int widthSize = resolveContentSize(contentWidth, widthMeasureSpec);
		final int heightSise = resolveContentSize(contentHeight,heightMeasureSpec);
		height = heightSise;
		width = widthSize;
		// Both bitmaps are rescaled on every measure pass, so drawing always uses the latest width
		// and height.
		mCenterBmp = configureBitmap(mCenterSrc);
		mRoundBmp = configureBitmap(mRoundSrc);
		setMeasuredDimension(widthSize, heightSise);
	}

	/**
	 * The side of the square is the smaller dimension minus the padding on that axis, floored at 1
	 * because createScaledBitmap rejects sizes of zero or less. Example: 120x100 with 10 px
	 * padding on every side gives an 80x80 bitmap.
	 */
	private Bitmap configureBitmap(Bitmap bitmap) {
		int size =0;

		// scale to a square that fits the smaller side
		if(width>height){
			size = height - getPaddingTop() - getPaddingBottom();
		}else{
			size = width - getPaddingLeft() - getPaddingRight();
		}

		// The decoded source bitmaps are kept and never recycled here, so later passes scale from
		// them again.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(size, 1), Math.max(size, 1), false);
		if (scaled != bitmap) {
			// The source bitmaps are never recycled, because every later scaling starts from them.
			if (bitmap != mCenterSrc && bitmap != mRoundSrc) bitmap.recycle();
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * Follows the usual MeasureSpec rules. UNSPECIFIED keeps the desired size, AT_MOST takes the
	 * smaller of the two, and EXACTLY takes the spec size. Example: desired 120 with AT_MOST 100
	 * gives 100.
	 */
	protected int resolveContentSize(int desiredSize, int measureSpec) {
		int result = desiredSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = desiredSize;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(desiredSize, specSize);
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}

	public void setCenterBitmap(int res) {
		// The new bitmap replaces the source and is drawn unscaled until the next onMeasure
		// rescales it.
		mCenterBmp = mCenterSrc = BitmapFactory.decodeResource(getResources(), res);
	}

	public void setRoundBitmap(int res) {
		mRoundBmp = mRoundSrc = BitmapFactory.decodeResource(getResources(), res);
	}

	public void setRoundColor(int color) {
		mPaint.setColor(color);
	}

	public void setRoundWidth(float sizeInDip) {
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,sizeInDip, getContext().getResources().getDisplayMetrics());
		mPaint.setStrokeWidth(size);
	}

}
