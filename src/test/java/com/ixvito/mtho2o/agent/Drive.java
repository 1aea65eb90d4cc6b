package com.ixvito.mtho2o.agent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvania.mobi.common.service.TokenManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app under Robolectric: lets time pass while the stand-in server answers, follows started screens. */
final class Drive {
	private Drive() {
	}

	/**
	 * Idles the main looper in 100 ms steps of app time (and a little real time for replies) until cond
	 * holds; when those steps are spent, it keeps running what is due, without moving app time further,
	 * until the given seconds (5 at most) of real time have passed, for replies of a loaded machine.
	 */
	static boolean until(BooleanSupplier cond, int seconds) {
		long deadline = System.nanoTime() + Math.min(seconds, 5) * 1_000_000_000L;
		for (int i = 0; i < seconds * 10 || System.nanoTime() < deadline; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < seconds * 10 ? 100 : 0));
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	/** The next screen the app asked to start, waiting up to the given seconds; null when none. */
	static Intent nextScreen(int seconds) {
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, seconds);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	@SuppressWarnings("unchecked")
	static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<?> c = Robolectric.buildActivity(cls, intent).setup().visible();
		opened.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return (Activity) c.get();
	}

	/**
	 * Destroys the screens a test opened, so that the app's singletons drop their listeners, and ends
	 * their calls still waiting for a reply: such a reply is dropped with the test's looper, so its
	 * transaction would stay in TokenManager and refuse the same call of a screen opened within a second.
	 */
	static void closeAll() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		opened.clear();
		pendingCalls().clear();
	}

	/** The transactions (XServiceTaskManager chains) still waiting for a reply, by their first task's tag. */
	static Map<?, ?> pendingCalls() {
		try {
			Field tokens = TokenManager.class.getDeclaredField("tokens");
			tokens.setAccessible(true);
			return (Map<?, ?>) tokens.get(TokenManager.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The shown view whose text (or hint) is the given text. */
	static View withText(View root, String text) {
		for (View v : shown(root)) {
			if (text.equals(label((TextView) v))) {
				return v;
			}
		}
		return null;
	}

	/** Taps the given text: clicks the nearest clickable view that holds it. */
	static void tap(View root, String text) {
		View v = withText(root, text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		for (View v : shown(root)) {
			out.add(label((TextView) v));
		}
		return out;
	}

	private static String label(TextView v) {
		String t = v.getText().toString();
		return t.isEmpty() && v instanceof EditText && v.getHint() != null ? v.getHint().toString() : t;
	}

	private static List<View> shown(View root) {
		List<View> out = new ArrayList<>();
		if (!root.isShown()) {
			return out;
		}
		if (root instanceof TextView && !label((TextView) root).isEmpty() && root.getGlobalVisibleRect(new Rect())) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(shown(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}
}
