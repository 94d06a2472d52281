/*
 * Loads slide, d_in/d_out and platform fade animations and starts them on pairs of views. The
 * incoming view is made visible and its animation keeps its end state. The outgoing view is set
 * INVISIBLE and its animation does not keep its end state.
 */
package cn.xs8.app.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.comment.R;

public class Xs8_AnimationUtil {
	/**
	 * Each getter loads a new Animation from its resource on every call.
	 */
	public static Animation getLRinAnimation(Context context){
		return AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
	}
	public static Animation getLRoutAnimation(Context context){
		return AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
	}
	
	public static Animation getRLinAnimation(Context context){
		return AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
	}
	public static Animation getRLoutAnimation(Context context){
		return AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
	}
	
	public static Animation getDinAnimation(Context context){
		return AnimationUtils.loadAnimation(context, R.anim.d_in);
	}
	public static Animation getDoutAnimation(Context context){
		return AnimationUtils.loadAnimation(context, R.anim.d_out);
	}
	
	/**
	 * Plays the slide_in_left/slide_out_right pair; both views must be non-null.
	 */
	public static void startAnimationLR(Context context , View inView,View outView) {
		inView.setVisibility(View.VISIBLE);
		outView.setVisibility(View.INVISIBLE);
		Animation mInAnimation = getLRinAnimation(context);
		Animation mOutAnimation = getLRoutAnimation(context);
		mInAnimation.setFillAfter(true);
		mOutAnimation.setFillAfter(false);
		inView.startAnimation(mInAnimation);
		outView.startAnimation(mOutAnimation);
	}
	/**
	 * Plays the d_in/d_out pair, as startAnimationDIn does, but here outView must be non-null.
	 */
	public static void startAnimationRL(Context context , View inView,View outView) {
		inView.setVisibility(View.VISIBLE);
		outView.setVisibility(View.INVISIBLE);
		Animation mInAnimation = getDinAnimation(context);
		Animation mOutAnimation = getDoutAnimation(context);
		mInAnimation.setFillAfter(true);
		mOutAnimation.setFillAfter(false);
		inView.startAnimation(mInAnimation);
		outView.startAnimation(mOutAnimation);
	}
	/**
	 * outView may be null; then only inView is shown and animated.
	 */
	public static void startAnimationDIn(Context context , View inView,View outView) {
		inView.setVisibility(View.VISIBLE);
		Animation mInAnimation = getDinAnimation(context);
		Animation mOutAnimation = getDoutAnimation(context);
		mInAnimation.setFillAfter(true);
		mOutAnimation.setFillAfter(false);
		inView.startAnimation(mInAnimation);
		if(outView!=null)
		{
			outView.setVisibility(View.INVISIBLE);
			outView.startAnimation(mOutAnimation);
		}
		
	}
	/**
	 * inView is made visible at once; when outView is given, it is hidden and fades out with the
	 * platform fade_out animation.
	 */
	public static void startAnimationDOut(Context context , View inView,View outView) {
		inView.setVisibility(View.VISIBLE);
		Animation mInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		Animation mOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		mInAnimation.setFillAfter(true);
		mOutAnimation.setFillAfter(false);
		
		if(outView!=null)
		{
			outView.setVisibility(View.INVISIBLE);
			outView.startAnimation(mOutAnimation);
		}
		
	}
	
	/**
	 * Hides outView and plays a platform fade-out on it; a null view is ignored.
	 */
	public static void startAnimationout(Context context , View outView) {
		Animation mOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		mOutAnimation.setFillAfter(false);
		
		if(outView!=null)
		{
			outView.setVisibility(View.INVISIBLE);
			outView.startAnimation(mOutAnimation);
		}
		
	}
	
	
}
