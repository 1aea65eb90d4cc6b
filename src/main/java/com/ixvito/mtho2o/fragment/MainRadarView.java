/*
 * Animates a radar: a bar image sweeps round while a circular progress bar fills, and small green
 * dots placed at random inside the circle appear as the sweep angle passes them. initView places
 * six or seven dots, one in each equal angular sector, and stores each dot's angle in its tag.
 * startRadar builds an AnimatorSet the first time from duration and alreadyStartedTime, so those
 * setters and setAnimatorListener take effect only before that build or after destroyRadar; later
 * calls replay the built set. The rotation listeners share randomGreenPointOrder and
 * mCurrentAnimatorIteration to decide which dots may show.
 */
package com.ixvito.mtho2o.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvania.mobi.common.CirclePositionHelper;
import com.syvania.mobi.common.fragment.progressbar.HoloCircularProgressBar;
import com.syvania.mobi.common.model.Position;
import com.ixvito.mtho2o.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Random;

public class MainRadarView extends RelativeLayout {
	
	private ImageView radarBar;
	private RelativeLayout rlRadarPoints;
	private HoloCircularProgressBar progressBar;
	private int greenPointNum = 0;
	/**
	 * Child index to the rotation turn in which that dot may appear; filled in startRadar and read
	 * on each frame by the sweep listener.
	 */
	private SparseArray<Integer> randomGreenPointOrder;
	private Context mContext;
	private Animator.AnimatorListener animatorListener;
	private AnimatorSet animatorSet;
	private long duration;
	/**
	 * Milliseconds already elapsed, used to resume partway; keep it within 0..duration, because a
	 * larger value makes remainTime negative and Animator setDuration rejects negative durations.
	 */
	private long alreadyStartedTime = 0;
	private int mCurrentAnimatorIteration = 0;

	public MainRadarView(Context context) {
		super(context);
		initView(context);
	}
	
	public MainRadarView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public MainRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@SuppressLint("NewApi")
	public MainRadarView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
	
	public void setAnimatorListener(Animator.AnimatorListener animatorListener){
		this.animatorListener = animatorListener;
	}
	
	public void setDuration(long duration){
		this.duration = duration; 
	}
	
	public void setAlreadyStartedTime(long alreadyStartedTime){
		this.alreadyStartedTime = alreadyStartedTime;
	}
	
	private void initView(Context context) {
		mContext = context;
		randomGreenPointOrder = new SparseArray<Integer>();
		LayoutInflater.from(context).inflate(R.layout.view_main_radar, this, true);
		final float radarSize = context.getResources().getDimension(R.dimen.radar_size);
		final float greenPointSize = context.getResources().getDimension(R.dimen.green_point);
		final float greenPointSmallSize = context.getResources().getDimension(R.dimen.green_point_small);
		final float strokeWidth = context.getResources().getDimension(R.dimen.radar_stroke_width);
		radarBar = (ImageView) findViewById(R.id.v_radar_bar);
		rlRadarPoints = (RelativeLayout) findViewById(R.id.v_radar_point);
		progressBar = (HoloCircularProgressBar) findViewById(R.id.v_radar_progress);
		Random random = new Random();
		// nextInt(8) yields 0..7 and the max lifts it to at least 6, so there are 6 or 7 dots.
		greenPointNum = random.nextInt(8);
		greenPointNum = Math.max(greenPointNum, 6);
		
		double startDegree;
		double degree;
		Position position;
		for(int i=0; i<greenPointNum; i++){
			Random sizeRandom = new Random();
			View greenPoint = new View(mContext);
			greenPoint.setBackgroundResource(R.drawable.bg_radar_green_point);
			RelativeLayout.LayoutParams lp;
			if(sizeRandom.nextBoolean()){
				lp = new RelativeLayout.LayoutParams((int)greenPointSize, (int)greenPointSize);
			}else {
				lp = new RelativeLayout.LayoutParams((int)greenPointSmallSize, (int)greenPointSmallSize);
			}


			Random radiusRandom = new Random();
			// The bound keeps a dot plus the stroke inside the radar's radius; it must be positive
			// or nextInt throws IllegalArgumentException.
			int radius = radiusRandom.nextInt((int) (radarSize/2) - (int)(greenPointSize+strokeWidth)); //半径
			// Sector starts use integer division: with 7 dots 360 / 7 is 51, giving starts 0, 51,
			// 102 and so on, while the random offset below spans 0 to about 51.43 degrees; with 6
			// dots both are 60.
			startDegree = 360 /greenPointNum * i;
			Random degreeRandom = new Random();
			degree = degreeRandom.nextDouble() * 360 /greenPointNum;
			degree = startDegree + degree;
			
			position = CirclePositionHelper.getPosition((int)(radarSize/2), (int)(radarSize/2), radius, degree);
			lp.topMargin = position.getY();
			lp.leftMargin = position.getX();
			// The angle is boxed as a Double and cast back in the sweep listener to decide when
			// the sweep has passed this dot.
			greenPoint.setTag(degree);
			greenPoint.setVisibility(View.INVISIBLE);
			rlRadarPoints.addView(greenPoint, lp);
		}
		
	}
	
	public void startRadar(){
		if(animatorSet == null){
			// Builds only if time is left: duration 4000 with alreadyStartedTime 4000 builds and
			// plays nothing, while an unset duration of 0 with alreadyStartedTime 1000 passes, is
			// defaulted to 4000 and leaves 3000 ms.
			if(duration != alreadyStartedTime || alreadyStartedTime == 0 ) {
				if(duration <= 0){
					duration = 4000;
				}
				
				long remainTime = duration - alreadyStartedTime;
				animatorSet = new AnimatorSet();
				
				// Progress resumes at the elapsed fraction: 1000 of 4000 ms starts at 0.25 and
				// runs to 1 over the remaining 3000 ms.
				ValueAnimator progressAnimator = ValueAnimator.ofFloat(
								alreadyStartedTime==0 ? 0 : (float) alreadyStartedTime / (float)duration, 1);
			     progressAnimator.setTarget(progressBar);
			     progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float currentValue = (Float) animation.getAnimatedValue();
		                progressBar.setProgress(currentValue);
					}
				}); 
			    progressAnimator.setDuration(remainTime);
			
				// Integer division in long happens before the multiply. For example, 4000 ms gives
				// 2 * 360 = 720 degrees, and 3500 ms gives 360; less than 2000 ms still gives one turn.
				float totalDegree = Math.max(remainTime / 2000, 1) * 360;
				float startDegree = 0;
				if(totalDegree%360 != 0) {
					startDegree = totalDegree % 360;
				}
				ValueAnimator rotationAnimator = ObjectAnimator.ofFloat(radarBar, "rotation", startDegree, totalDegree);
				rotationAnimator.setDuration(remainTime);
				
				//每一圈有几个绿点
				int greenPointInShow;
				// greenPointInShow is how many dots may show per turn: all of them with no
				// repeats, otherwise the count split across repeat count plus one turns, at least
				// one.
				if(rotationAnimator.getRepeatCount() == 0 ){
					greenPointInShow = greenPointNum;
				}else {
					if(rotationAnimator.getRepeatCount() + 1> greenPointNum) {
						greenPointInShow = 1;
					}else {
						greenPointInShow = greenPointNum/(rotationAnimator.getRepeatCount()+1);
					}
					
				}
				
				int point;
				ArrayList<Integer> positions = new ArrayList<Integer>();
				for(int i=0; i < rlRadarPoints.getChildCount(); i++){
					positions.add(i);
				}
				// With a repeat count of 0, every dot gets show order 0, so all may appear during
				// the single turn.
				if(rotationAnimator.getRepeatCount() == 0){
					for(int i=0; i < rlRadarPoints.getChildCount(); i++){
						randomGreenPointOrder.put(i, 0);
					}
				} else {
					// Deals out each dot index at most once: a random index is removed when it
					// lies below the list's last position, otherwise the first entry is taken, and
					// drawing stops once the list is empty.
					for (int i = 0; i <= rotationAnimator.getRepeatCount() + 1; i++) { //1要包括开始第一个
						for (int j = 0 ; j < greenPointInShow; j++) {
							Random random = new Random();
							int index = random.nextInt(greenPointNum);
							if (positions.size() == 0) {
								break;
							}
							if (positions.size() - 1 > index) {
								point = positions.remove(index);
							} else {
								point = positions.remove(0);
							}
							randomGreenPointOrder.put(point, i);
						}
					}
				}
				rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float degree = (Float)animation.getAnimatedValue();

						// Normalises the animated angle into 0..360, so 720 at the end of a
						// two-turn run becomes 0.
						if(degree != 0){
							degree = degree%360;
						}

						// Quadrant is the angle divided by 90 and truncated, 0 to 3, with an angle
						// of exactly 0 mapped to 90, which has the same parity as quadrants 0 and
						// 2.
						int sweepQuadrant = (int) (degree == 0 ? 90: degree/90);
						for(int i=0; i<rlRadarPoints.getChildCount(); i++){
							View greenPoint = rlRadarPoints.getChildAt(i);
							double pointDegree = (Double) greenPoint.getTag();
							if(animation.isRunning()){
								// A dot is revealed only once the sweep angle exceeds its stored
								// angle and its show order equals the current turn.
								if(degree > pointDegree) {
									if(randomGreenPointOrder.get(i)!=null){
										int showOrder = randomGreenPointOrder.get(i);
										if(showOrder == mCurrentAnimatorIteration){
											greenPoint.setVisibility(View.VISIBLE);
											greenPoint.setBackgroundResource(R.drawable.bg_radar_green_point_solid);
										}
									}
								}

								int pointQuadrant = (int) (pointDegree == 0? 90: pointDegree/90);
								// Dots in a quadrant of the same parity as the sweep are drawn
								// hollow, others solid: with the sweep at 200 degrees (quadrant
								// 2), a dot at 20 degrees (quadrant 0) is hollow and one at 100
								// degrees (quadrant 1) is solid. This runs after the reveal step,
								// so it sets the final background on each frame.
								if(sweepQuadrant %2 == pointQuadrant %2){
									greenPoint.setBackgroundResource(R.drawable.bg_radar_green_point);
								}else{
									greenPoint.setBackgroundResource(R.drawable.bg_radar_green_point_solid);
								}
							}
							else {
								greenPoint.setBackgroundResource(R.drawable.bg_radar_green_point_solid);
							}
						}
					}
				});
				rotationAnimator.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						// Each start, including a replay of the built set, begins at turn 0 with
						// all dots hidden.
						mCurrentAnimatorIteration = 0;
						for(int i=0; i<rlRadarPoints.getChildCount(); i++){
							rlRadarPoints.getChildAt(i).setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						// Advances the turn so dots with the next show order become eligible.
						mCurrentAnimatorIteration++;
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animatorSet.playTogether(rotationAnimator, progressAnimator);
				animatorSet.start();
				animatorSet.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						if(animatorListener != null){
							animatorListener.onAnimationStart(animation);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						if(animatorListener != null){
							animatorListener.onAnimationRepeat(animation);
						}
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						alreadyStartedTime = 0;
						if(animatorListener != null){
							animatorListener.onAnimationEnd(animation);
						}
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						if(animatorListener != null){
							animatorListener.onAnimationCancel(animation);
						}

					}
				});
			}
		}else {
			// A built set restarts from its beginning, cancelled first if active; the resume
			// offset is not applied again.
			if (animatorSet.isRunning() || animatorSet.isStarted()) {
				animatorSet.cancel();
			}
			animatorSet.start();
		}
	}
	
	/**
	 * Drops the set so the next startRadar rebuilds it, reading duration, listener and offset
	 * afresh; the dots placed in initView stay.
	 */
	public void destroyRadar(){
		if(animatorSet != null){
			animatorSet.cancel();
			animatorSet.removeAllListeners();
		}
		animatorSet = null;
		alreadyStartedTime = 0;
	}
	
	/**
	 * Unlike destroyRadar, this keeps the set, so the next startRadar replays it without
	 * rebuilding. Listeners removed here stay removed.
	 */
	public void stopRadar(){
		if(animatorSet != null){
			animatorSet.cancel();
			animatorSet.removeAllListeners();
		}
		alreadyStartedTime = 0;
	}
	
	/**
	 * True only while the set is running; after stopRadar it is false even though the set is kept.
	 */
	public boolean isStarted(){
		return animatorSet != null && animatorSet.isRunning();
	}
	
	private class GreenPointPosition {
		private double degree;
		private int index;
		public GreenPointPosition(double degree, int index) {
			super();
			this.degree = degree;
			this.index = index;
		}
		public double getDegree() {
			return degree;
		}
		public void setDegree(double degree) {
			this.degree = degree;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		
	}
}
