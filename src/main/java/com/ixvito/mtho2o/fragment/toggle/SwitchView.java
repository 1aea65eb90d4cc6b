/*
 * On/off switch: a horizontal layout whose only child is a knob image. The knob's resting place is
 * set by the layout's gravity, right when on and left when off. A touch counts as a tap when it
 * ends within 5 px of where it went down, and as a drag when it moves more than 5 px toward the
 * other side; either one flips the state. A flip notifies the listener at once with the new value.
 * The knob then slides across for 300 ms, and on finishing it is snapped into place by gravity.
 * Two flags allow at most one flip per gesture and none while the slide is still running.
 * setSwitchStatus and setOpen change the state without touch handling.
 */
package com.ixvito.mtho2o.fragment.toggle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvito.mtho2o.R;

public class SwitchView extends LinearLayout {
	private ImageView maskImage;
	private boolean open; // 控件打开状态
	/**
	 * Horizontal position of the last down event, in this view's coordinates; moves and the final
	 * up are measured against it.
	 */
	private float x; // 按下时的位置
	private OnSwitchChangeListener switchChangeListener;// 监听
	/**
	 * False from a flip until its slide animation ends. Flips requested during that time are
	 * ignored.
	 */
	private boolean isAnimFinished = true;
	private boolean isEnableMode;
	/**
	 * Set by the first flip of a gesture and cleared on up or cancel, so a drag followed by
	 * release flips only once.
	 */
	private boolean isChangedByTouch = false;

	public SwitchView(Context context) {
		super(context);
		init();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 设置控件居中显示
		setGravity(Gravity.CENTER_VERTICAL);
		maskImage = new ImageView(getContext());
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		maskImage.setAdjustViewBounds(true);
		// The knob is the only child, so the gravity set on this layout decides where it rests.
		addView(maskImage, lp);
		initMode();
	}

	/**
	 * 获取开关状态
	 */
	public boolean getSwitchStatus() {
		return open;
	}

	/**
	 * 是否为启用模式,默认为false,灰显模式为true
	 * 
	 * @param isEnableMode
	 */
	public void setEnableMode(boolean isEnableMode) {
		this.isEnableMode = isEnableMode;
		initMode();
	}

	private void initMode() {
			setBackgroundResource(R.drawable.toggle_gray_bg);
			maskImage.setImageResource(R.drawable.toggle_round_red);
	}

	/**
	 * 更新控件显示样式
	 */
	private void updateView() {
		if (isEnableMode) {
			setBackgroundResource(R.drawable.toggle_gray_bg);
		}
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		// On puts the knob at the right end and off at the left, both centred vertically.
		if (open) {
			setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

	}

	/**
	 * 设置控件的开关状态，参数为 true 表示开状态，false 表示关状态
	 * 
	 * @param isOpen
	 */
	public void setSwitchStatus(boolean isOpen) {
		// Moves the knob straight to its place, with no animation and no listener call.
		this.open = isOpen;
		updateView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {// 按下时，记录下位置
			x = event.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {// 抬起时，处理并记录状态
			// Tap test, for example down at x=20 and up at x=24 gives 4 ≤ 5, so the switch flips.
			// If a move already flipped it in this gesture, isChangedByTouch is still set here, so
			// the tap does not flip it back; the flag is cleared only afterwards.
			if (Math.abs(event.getX() - x) <= 5) {
				changeStatus();
			}
			isChangedByTouch = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {// 移动时，首先判断是否超出边界，然后再作处理
			// A drag counts only toward the other side. For example, when off, down at 10 and a
			// move to 18 gives 8 > 5, so the switch turns on. A drag of the same length to the
			// left while off is ignored.
			if ((event.getX() - x) > 5 && !open) {
				changeStatus();
			} else if ((event.getX() - x) < -5 && open) {
				changeStatus();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			isChangedByTouch = false;
			break;
		}
		}
		// Consuming every event, including the down event, keeps the move and up events of the
		// gesture coming to this view.
		return true;
	}

	/**
	 * 改变状态
	 */
	private void changeStatus() {
		if (isAnimFinished) {// 动画播放结束后再发生变化
			if (!isChangedByTouch) {
				isChangedByTouch = true;
				open = !open;
				isAnimFinished = false;
				// 相关监听
				if (switchChangeListener != null) {
					// The listener already sees the new state before the knob starts to move.
					switchChangeListener.onSwitchChanged(open);
				}
				changeOpenStatusWithAnim(open);
			}
		}
	}

	private void changeOpenStatusWithAnim(boolean open) {
		if (open) {
			// Slides the knob by the free width. For example, a 100 px switch with a 40 px knob
			// moves it 60 px right; closing moves it −60 px.
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
					this.getWidth() - maskImage.getWidth(), Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The translation does not persist after it ends. Clearing it and applying
					// gravity leaves the knob at its final end, and only then are new flips
					// accepted.
					maskImage.clearAnimation();
					updateView();
					isAnimFinished = true;
				}
			});
			maskImage.startAnimation(animation);
		} else {
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
					maskImage.getWidth() - getWidth(), Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					maskImage.clearAnimation();
					updateView();
					isAnimFinished = true;
				}
			});
			maskImage.startAnimation(animation);
		}
	}

	public OnSwitchChangeListener getSwitchChangeListener() {
		return switchChangeListener;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener onSwitchChangeListener) {
		this.switchChangeListener = onSwitchChangeListener;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Changes the flag only; the knob stays where it is until updateView runs.
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}

	public interface OnSwitchChangeListener {

		/**
		 * 控件开关状态改变时调用的方法。
		 * 
		 * @param open
		 *            控件开关状态
		 */
		public void onSwitchChanged(boolean open);

	}

}
