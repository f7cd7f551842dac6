package cn.telnelia.home;

import android.app.Activity;

import cn.telnelia.Host;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.common.GlobalVarible;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.android.controller.ActivityController;

/** A small activity stack for the home tests: screens opened, followed and left as Android would. */
final class Screens {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	/** Signs a fresh user up and clears the app's cached home state. */
	static String freshUser() {
		GlobalVarible.MainScenseList.clear();
		GlobalVarible.currentAdvertisings.clear();
		GlobalVarible.wannengScenceId = "";
		return Host.signUp(Host.phone(), "secret1");
	}

	/** The app's start, logged in: the home screen with its replies in. */
	NRBMainAty home() {
		stack.push(Host.start());
		Host.run(1500);
		return (NRBMainAty) stack.peek().get();
	}

	/** Opens the screen the app started last over the top one. */
	Activity follow() {
		stack.push(Host.child(stack.peek()));
		return stack.peek().get();
	}

	/** Closes the top screen (finished by the app), handing its result to the one below, which resumes. */
	Activity back() {
		Host.back(stack.pop(), stack.peek());
		return stack.peek().get();
	}

	/** Leaves every screen still open (their onDestroy clears the app's shared picture lists). */
	void close() {
		boolean top = true;
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.pop();
			if (top) c.pause();
			c.stop().destroy();
			top = false;
		}
	}
}
