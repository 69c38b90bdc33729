/*
 * Builds vertical view animations. The TranslateAnimation factories return unstarted slides
 * measured in multiples of the view's own height, and the caller starts them. The
 * property-animator helpers start at once, moving a View's y coordinate by a pixel distance; the
 * downward helpers also return the distance moved.
 */
package cn.com.alnevex.cc.view.dtr.zxing.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	@SuppressWarnings("unused")
	private static final String TAG = AnimationUtil.class.getSimpleName();
    /**
     * Slides a view down from its place by one full own height (Y 0 to 1.0, RELATIVE_TO_SELF) over
     * 500 ms; the attached listener does nothing on any callback.
     */
    public static TranslateAnimation moveToViewBottom() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        return mHiddenAction;
    }
    /**
     * Same downward slide by one own height as moveToViewBottom, but over 1000 ms and with no
     * listener.
     */
    public static TranslateAnimation moveToViewStartView() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(1000);
        return mHiddenAction;
    }
    /**
     * Reverse of moveToViewBottom: starts one own height below and slides up into place over 500
     * ms.
     */
    public static TranslateAnimation moveToViewLocation() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
    
    /**
     * Slides up out of place by one own height (Y 0 to -1.0) over 500 ms.
     */
    public static TranslateAnimation clear() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
    
    /**
     * Reverse of clear: starts one own height above and slides down into place over 500 ms.
     */
    public static TranslateAnimation show() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
    
    /**
     * NewApi is suppressed because View.getY and ObjectAnimator need API level 11.
     */
    @SuppressLint("NewApi")
	public static float moveDownViewHeight(View image,View heightView,int height) {
    	/**
    	 * @param 第一个view参数不包含Y轴,但是可以根据滑动距离设置Y轴的值
    	 * @param 第二个view参数包含Y轴值,这个view在滑动过程中不需要滑动,可以根据这个view的Y轴值加上height来动态的设置第一个view的Y轴值
    	 * @param 需要向下移动的View的高度,移动距离取其除以2.5后的值
    	 */
    	 AnimatorSet set = new AnimatorSet();
    	 float y = image.getY();
    	 // The distance is height/2.5 plus heightView's current y, in double arithmetic; height
    	 // 500 with heightView at y 100 gives 200 + 100 = 300 px, animated over 1000 ms.
    	 float movedHeight = (float)(height / 2.5 + heightView.getY());//根据高度和第二个view的Y轴值得到移动的距离
         set.playTogether(
        		 ObjectAnimator.ofFloat(image, "y", y,y+movedHeight).setDuration(1000)
         );
         set.start();
		// Returns the pixel distance moved, so moveUpViewHeight with this value brings image back
		// to its starting y if nothing else moved it in between.
		return movedHeight;
    }
    @SuppressLint("NewApi")
	public static float smoveDownViewHeight(View image,View heightView,int height) {
    	/**
    	 * @param 第一个view参数不包含Y轴,但是可以根据滑动距离设置Y轴的值
    	 * @param 第二个view参数包含Y轴值,这个view在滑动过程中不需要滑动,可以根据这个view的Y轴值加上height来动态的设置第一个view的Y轴值
    	 * @param 需要向下移动的View的高度,移动距离取其除以4后的值
    	 */
    	 AnimatorSet set = new AnimatorSet();
    	 float y = image.getY();
    	 // height/4 is integer division before the float sum, so height 10 contributes 2 rather
    	 // than 2.5; with heightView at y 40 the view moves 42 px over 500 ms.
    	 float movedHeight = height/4 + heightView.getY();
         set.playTogether(
        		 ObjectAnimator.ofFloat(image, "y", y,y+movedHeight).setDuration(500)
         );
         set.start();
         set.addListener(new AnimatorListenerAdapter() {  
        	 @Override  
        	 public void onAnimationEnd(Animator animation) {  
        	       super.onAnimationEnd(animation);  
        	    }
		} );
		return movedHeight;
    }
    /**
     * Moves image up by height pixels from its current y over 500 ms; a negative height moves it
     * down.
     */
    @SuppressLint("NewApi")
	public static void moveUpViewHeight(View image,float height) {
    	/**
    	 * @param 需要移动的view
    	 * @param 需要向上移动的view的高度
    	 */
    	 AnimatorSet set = new AnimatorSet();
    	 float y = image.getY();//当前高度
         set.playTogether(
        		 ObjectAnimator.ofFloat(image, "y", y,y-height).setDuration(500)
         );
         set.start();
         set.addListener(new AnimatorListenerAdapter() {  
        	 @Override  
        	 public void onAnimationEnd(Animator animation) {  
        	 }
		} );
    }
    
    /**
     * Same 500 ms upward move as moveUpViewHeight, without a listener.
     */
    public static void firstUpViewHeight(View image,float height){
    	 AnimatorSet set = new AnimatorSet();
    	 float y = image.getY();//当前高度
         set.playTogether(
        		 ObjectAnimator.ofFloat(image, "y", y,y-height).setDuration(500)
         );
         set.start();
    }
    
  /**
   * Same 500 ms upward move by height pixels as firstUpViewHeight.
   */
  public static void startMoveUpViewHeight(View image,float height) {
    	/**
    	 * @param 需要移动的view
    	 * @param 需要向上移动的view的高度
    	 */
    	 AnimatorSet set = new AnimatorSet();
    	 float y = image.getY();//当前高度
         set.playTogether(
        		 ObjectAnimator.ofFloat(image, "y", y,y-height).setDuration(500)
         );
         set.start();
   }
}
