// Stand-in for the view-badger badge widget (not served by a registry): written for this project from its callers.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text label drawn over a corner of a target view. The target is wrapped in a FrameLayout
 * that takes its place (and layout params) in its parent; the badge starts hidden.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_RIGHT = 2;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setPadding(8, 0, 8, 0);
		setVisibility(GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(context);
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeViewAt(index);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		parent.addView(container, index, params);
	}

	/** Only the top-right corner is offered, where the badge already sits. */
	public void setBadgePosition(int position) {
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
