/*
 * Plays two cloud animations on the welcome screen's top images while the fragment is visible.
 * initViews looks up both ImageViews, onResume starts the animations and onStop clears them. The
 * fields are used without null checks, so initViews must run before the first onResume.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.syvania.mobi.common.fragment.GeneralFragment;
import com.ixvito.mtho2o.handheld.agent.R;

public class WelcomeFragment extends GeneralFragment {
	private ImageView animationTopLeftView;
	private ImageView animationTopRightView;

	@Override
	protected void initViews() {
		super.initViews();
		animationTopRightView = (ImageView) getView().findViewById(
				R.id.animation_top_right);
		animationTopLeftView = (ImageView) getView().findViewById(
				R.id.animation_top_left);
	}

	@Override
	public void onStop() {
		super.onStop();
		animationTopRightView.clearAnimation();
		animationTopLeftView.clearAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// One linear interpolator keeps the speed constant and is shared by both animations; each
		// view gets its own freshly loaded Animation, so the two run independently.
		LinearInterpolator interpolator = new LinearInterpolator();
		Animation anim = AnimationUtils.loadAnimation(getActivity(),  com.ixvito.mtho2o.R.anim.cloud1);
		anim.setInterpolator(interpolator);
		animationTopRightView.startAnimation(anim);
		anim = AnimationUtils.loadAnimation(getActivity(),  com.ixvito.mtho2o.R.anim.cloud2);
		anim.setInterpolator(interpolator);
		animationTopLeftView.startAnimation(anim);
	}
}
