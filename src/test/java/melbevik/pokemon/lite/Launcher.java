/*
 * Runs the app as an interactive phone inside one Robolectric test: main runs the phone method
 * through JUnit, which installs fresh, opens MainMenu from a launcher intent and loops over
 * commands read from standard input. Screens sit on a back stack of Screen records shaped like
 * Android's. open pushes a started activity, or a placeholder for an intent to another app, and
 * pauses then stops the one below. close pops a finished screen and queues its result for the
 * activity that started it, delivered when that screen is on top again. After each command step()
 * settles the app and follows started and finishing activities until nothing changes, then show()
 * prints new toasts, the view list, tabs and any dialog.
 */
package melbevik.pokemon.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone for this app, driven by typed lines (not a test): it installs the app fresh, starts
 * MainMenu as the launcher does and reads one command a line on standard input, printing the
 * screen after each. Started by {@code mvn -q test-compile && java @target/phone.args}; README
 * lists the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	public static void main(String[] args) {
		// Exits with 0 when the phone method completed and 1 when it threw, after printing each
		// failure's trace.
		Result result = new JUnitCore().run(Request.method(Launcher.class, "phone"));
		result.getFailures().forEach(f -> System.out.println("the phone stopped: " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * One screen on the back stack: an activity of this app (with the activity of its current tab,
	 * which the phone hosts since Robolectric's TabHost keeps only the specs), or another app.
	 */
	static class Screen {
		/**
		 * controller is null for a screen of another app; tab hosts the activity of a
		 * TabActivity's current tab.
		 */
		ActivityController<? extends Activity> controller, tab;
		/**
		 * Tag of the tab whose activity tab holds; showTab compares it to the host's current tag
		 * to see a change.
		 */
		String tabTag;
		Intent intent;
		/**
		 * A negative request code, as the launch uses, means no result goes back to a starter.
		 */
		int requestCode;
		Screen starter;
		/**
		 * The starter's front activity when this screen opened, so a result reaches the tab
		 * activity that asked rather than its host.
		 */
		Activity target;
		/**
		 * Stays RESULT_CANCELED with null data unless the activity set a result, or the result
		 * command answered an image pick.
		 */
		int resultCode = Activity.RESULT_CANCELED;
		Intent resultData;
		/**
		 * Results waiting for this screen to come back to front, each as {target activity, request
		 * intent, result code, result data}.
		 */
		List<Object[]> results = new ArrayList<Object[]>();

		Activity activity() {
			return controller == null ? null : controller.get();
		}

		/** The activity that takes input: the current tab's, else the screen's own. */
		Activity front() {
			return tab != null ? tab.get() : activity();
		}

		void pause() {
			// The tab's activity is paused, stopped and destroyed before its host, and restarted
			// and resumed after it, so it never runs while its host does not.
			if (tab != null)
				tab.pause();
			controller.pause();
		}

		void stop() {
			if (tab != null)
				tab.stop();
			controller.stop();
		}

		void destroy() {
			if (tab != null)
				tab.destroy();
			controller.destroy();
		}

		void restart() {
			controller.restart();
			if (tab != null)
				tab.restart();
		}

		void resume() {
			controller.resume();
			if (tab != null)
				tab.resume();
		}
	}

	private final List<Screen> stack = new ArrayList<Screen>();
	/**
	 * Maps each R.id value to its field name, filled once when the phone starts; idName falls back
	 * to resource lookups for other ids.
	 */
	private final Map<Integer, String> idNames = new HashMap<Integer, String>();
	/**
	 * How many shown toasts have already been printed, so show() prints each toast once.
	 */
	private int toastsSeen;

	@Test
	public void phone() throws Exception {
		for (Field f : R.id.class.getFields())
			idNames.put(f.getInt(null), f.getName());
		AppTestSupport.freshInstall();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainMenu.class.getName());
		// Request code -1 and no starter: MainMenu has nothing to return a result to.
		open(launch, -1, null);
		// Follows anything MainMenu started or finished while it launched.
		step();
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// The loop ends on end of input, on quit, or once the last screen has closed.
		while (!stack.isEmpty() && (line = prompt(in)) != null) {
			line = line.trim();
			if (line.isEmpty())
				continue;
			String[] words = line.split("\\s+", 2);
			if (words[0].equals("quit"))
				break;
			// A failing command and a failing step are reported apart, so activities started
			// before the failure are still followed and the loop goes on.
			try {
				command(words[0], words.length > 1 ? words[1] : "");
			} catch (Throwable e) {
				report(e);
			}
			try {
				step();
			} catch (Throwable e) {
				report(e);
			}
			if (!stack.isEmpty())
				show();
		}
		if (stack.isEmpty())
			System.out.println("the app has closed");
	}

	/** Reads a command after a "> " prompt; typed-in commands show after it, piped ones are echoed. */
	private String prompt(BufferedReader in) throws java.io.IOException {
		System.out.print("> ");
		System.out.flush();
		String line = in.readLine();
		// Without a console the input is piped and not echoed by a terminal, so it is printed
		// after the prompt; at end of input only the prompt line is ended.
		if (System.console() == null || line == null)
			System.out.println(line == null ? "" : line);
		return line;
	}

	private void command(String name, String arg) throws Exception {
		Screen top = top();
		// With another app in front only back, result and wait can act.
		if (top.controller == null && !Arrays.asList("back", "result", "wait").contains(name)) {
			System.out.println("another app is in front: back returns to this app");
			return;
		}
		// For type and select, the first word names the view and the rest is the value.
		String[] words = arg.split("\\s+", 2);
		switch (name) {
		case "click":
			// A tab label or tag is tried before any view, so a tab wins over a view with the same
			// name.
			if (!clickTab(arg))
				tap(find(arg, false));
			break;
		case "dialog":
			tap(find(arg, true));
			break;
		case "type":
			((EditText) find(words[0], false)).setText(words.length > 1 ? words[1] : "");
			break;
		case "select":
			select((AdapterView<?>) find(words[0], false), Integer.parseInt(words[1]));
			break;
		case "back":
			// Back on another app's screen closes it with its cancelled result; on the app's own
			// screen it is a key press the app can handle.
			if (top.controller == null)
				close(top);
			else
				key(KeyEvent.KEYCODE_BACK);
			break;
		case "key":
			// A name such as "back" becomes the constant KEYCODE_BACK.
			key(KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase()));
			break;
		case "wait":
			AppTestSupport.wait(Integer.parseInt(arg));
			break;
		case "result":
			File image = new File(arg).getAbsoluteFile();
			// Only a screen of another app started with ACTION_PICK can hand an image back.
			if (top.controller != null || !Intent.ACTION_PICK.equals(top.intent.getAction()))
				System.out.println("no image pick is waiting");
			else if (!image.isFile())
				System.out.println("no such file: " + image);
			else {
				// the phone's gallery: its media store knows the picked image by a content uri
				AppTestSupport.galleryHolds(image);
				top.resultCode = Activity.RESULT_OK;
				// The answer is the pick intent's data uri with the segment "1" appended; close
				// then queues it for the activity that asked.
				top.resultData = new Intent().setData(Uri.withAppendedPath(top.intent.getData(), "1"));
				close(top);
			}
			break;
		case "shot":
			shot(new File(arg));
			break;
		default:
			System.out.println("unknown command: " + name
					+ " (click, type, select, dialog, back, key, wait, result, shot, quit)");
		}
	}

	// ---- the back stack, as Android keeps it ----

	private Screen top() {
		return stack.get(stack.size() - 1);
	}

	/** Starts what an intent names: an activity of this app, or another app (printed). */
	private void open(Intent intent, int requestCode, Screen starter) {
		// Taken before the push, since the screen below must be paused and stopped.
		Screen below = stack.isEmpty() ? null : top();
		Screen screen = new Screen();
		screen.intent = intent;
		screen.requestCode = requestCode;
		screen.starter = starter;
		screen.target = starter == null ? null : starter.front();
		Class<? extends Activity> type = ownActivity(intent);
		if (type == null)
			System.out.println("intent to another app: " + describe(intent));
		// The screen below is paused before the new activity is created, and stopped only once
		// creation succeeded.
		if (below != null && below.controller != null)
			below.pause();
		if (type != null) {
			screen.controller = create(type, intent);
			// The activity threw while starting: the screen below is resumed again and nothing is
			// pushed.
			if (screen.controller == null) {
				if (below != null && below.controller != null)
					below.resume();
				return;
			}
		}
		if (below != null && below.controller != null)
			below.stop();
		stack.add(screen);
	}

	private ActivityController<? extends Activity> create(Class<? extends Activity> type, Intent intent) {
		try {
			// setup() runs create, start, postCreate, resume and makes the activity visible; any
			// throwable is reported rather than ending the phone.
			return Robolectric.buildActivity(type, intent).setup();
		} catch (Throwable e) {
			System.out.println(type.getSimpleName() + " could not start:");
			report(e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> ownActivity(Intent intent) {
		// Only explicit intents naming this app's package are hosted; implicit intents and other
		// packages count as another app.
		if (intent.getComponent() == null
				|| !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
			return null;
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class this app does not contain is also treated as another app.
			return null;
		}
	}

	/** Removes a finished screen; its result goes to the activity that started it, when that is in front again. */
	private void close(Screen screen) {
		// Only the top screen is running, so only it is paused and stopped; screens below were
		// stopped when covered.
		boolean wasTop = screen == top();
		if (screen.controller != null) {
			// The result is read before destroy, while the activity still exists.
			screen.resultCode = shadowOf(screen.activity()).getResultCode();
			screen.resultData = shadowOf(screen.activity()).getResultIntent();
			if (wasTop) {
				screen.pause();
				screen.stop();
			}
			screen.destroy();
		}
		stack.remove(screen);
		// The result is kept only for a start for result whose starter is still on the stack.
		if (screen.requestCode >= 0 && stack.contains(screen.starter))
			screen.starter.results.add(new Object[] { screen.target, screen.intent, screen.resultCode, screen.resultData });
		// When the top screen closed and the new top is the app's own, that screen restarts, gets
		// its queued results for its host or current tab activity, and only then resumes, matching
		// Android's order. Results for an activity no longer in front are dropped.
		if (wasTop && !stack.isEmpty() && top().controller != null) {
			Screen below = top();
			below.restart();
			for (Object[] r : below.results)
				if (r[0] == below.front() || r[0] == below.activity())
					shadowOf((Activity) r[0]).receiveResult((Intent) r[1], (Integer) r[2], (Intent) r[3]);
			below.results.clear();
			below.resume();
		}
	}

	/** Waits for the app, then follows the activities it started and finished until nothing changes. */
	private void step() {
		boolean changed = true;
		while (changed && !stack.isEmpty()) {
			AppTestSupport.settle();
			// A tab change creates the new tab's activity, which may start or finish others, so
			// the loop runs again.
			changed = showTab(top());
			List<IntentForResult> started = new ArrayList<IntentForResult>();
			IntentForResult next;
			// All starts since the last pass are drained from the application's queue.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null)
				started.add(next);
			// The queue gives the newest start first; reversing opens them in start order, so the
			// last one started ends on top.
			Collections.reverse(started);
			for (IntentForResult s : started) {
				open(s.intent, s.requestCode, top());
				changed = true;
			}
			for (Screen s : new ArrayList<Screen>(stack))
				if (s.controller != null && (s.activity().isFinishing() || s.front().isFinishing())) {
					close(s);
					changed = true;
				}
		}
	}

	/** Runs the current tab's activity, as a tab host does when its current tab changes. */
	private boolean showTab(Screen screen) {
		if (!(screen.activity() instanceof TabActivity))
			return false;
		TabHost host = ((TabActivity) screen.activity()).getTabHost();
		String tag = host.getCurrentTabTag();
		// A missing tag or the tag already hosted means no change.
		if (tag == null || tag.equals(screen.tabTag))
			return false;
		if (screen.tab != null)
			screen.tab.pause().stop().destroy();
		// The tab spec's content intent names the activity the tab shows.
		Intent intent = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		screen.tabTag = tag;
		screen.tab = create(ownActivity(intent), intent);
		return true;
	}

	private List<TabHost.TabSpec> tabs(Screen screen) {
		if (!(screen.activity() instanceof TabActivity))
			return Collections.emptyList();
		// Read from the shadow's tabSpecs field, since the TabHost itself is not asked for its
		// specs here.
		return ReflectionHelpers.getField(shadowOf(((TabActivity) screen.activity()).getTabHost()), "tabSpecs");
	}

	private boolean clickTab(String label) {
		for (TabHost.TabSpec spec : tabs(top()))
			if (label.equalsIgnoreCase(shadowOf(spec).getIndicatorLabel()) || label.equals(spec.getTag())) {
				((TabActivity) top().activity()).getTabHost().setCurrentTabByTag(spec.getTag());
				return true;
			}
		return false;
	}

	// ---- input ----

	/** The window that takes input: the front activity's open dialog if it has one, else the activity. */
	private View window() {
		Dialog dialog = openDialog();
		return dialog != null ? dialog.getWindow().getDecorView() : top().front().getWindow().getDecorView();
	}

	private Dialog openDialog() {
		Dialog open = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			// Unwraps context wrappers until it reaches the activity the dialog belongs to.
			while (!(c instanceof Activity) && c instanceof ContextWrapper)
				c = ((ContextWrapper) c).getBaseContext();
			// Of the dialogs still showing for the top screen's host or tab activity, the last one
			// shown is taken.
			if (d.isShowing() && (c == top().activity() || c == top().front()))
				open = d;
		}
		return open;
	}

	private View find(String name, boolean inDialog) {
		if (inDialog && openDialog() == null)
			throw new IllegalArgumentException("no dialog is open");
		List<View> views = new ArrayList<View>();
		collect(window(), views);
		// Id names are tried first, so an id beats a text or image name equal to it; a view id
		// Button10 wins over a label "Button10".
		for (View v : views)
			if (name.equals(idName(v)))
				return v;
		// Reads as (a TextView whose trimmed text matches) or (an image whose drawable name
		// matches), both ignoring case.
		for (View v : views)
			if (v instanceof TextView && name.equalsIgnoreCase(((TextView) v).getText().toString().trim())
					|| name.equalsIgnoreCase(imageName(v)))
				return v;
		throw new IllegalArgumentException("no shown view " + name);
	}

	/** A finger tap: touch down and up on the view. */
	private void tap(View v) {
		long now = SystemClock.uptimeMillis();
		// The touch lands at the view's centre; up follows down 50 ms later, and both go to the
		// view's own dispatch so its touch handling runs as for a finger.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void select(AdapterView<?> list, int position) {
		// Position must lie in 0 to count-1; with no adapter nothing can be selected.
		if (list.getAdapter() == null || position < 0 || position >= list.getAdapter().getCount())
			throw new IllegalArgumentException("no entry " + position);
		list.setSelection(position);
		if (!(list instanceof Spinner)) {
			// Child views cover only the visible rows, so the index is position minus the first
			// visible one; a row not laid out is drawn fresh by the adapter.
			View item = list.getChildAt(position - list.getFirstVisiblePosition());
			if (item == null)
				item = list.getAdapter().getView(position, null, list);
			list.performItemClick(item, position, list.getAdapter().getItemId(position));
		}
	}

	/** A key press goes to the open dialog, else to the front activity. */
	private void key(int code) {
		Dialog dialog = openDialog();
		long now = SystemClock.uptimeMillis();
		// Down then up with the same time; a dialog that is open takes the key instead of the
		// activity.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent event = new KeyEvent(now, now, action, code, 0);
			if (dialog != null)
				dialog.dispatchKeyEvent(event);
			else
				top().front().dispatchKeyEvent(event);
		}
	}

	// ---- output ----

	private void show() {
		Screen top = top();
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Prints only toasts shown since the last screen print.
		for (; toastsSeen < toasts.size(); toastsSeen++)
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
		if (top.controller == null) {
			System.out.println("== another app, opened by: " + describe(top.intent));
			System.out.println("   (back returns to the app" + (Intent.ACTION_PICK.equals(top.intent.getAction())
					? "; result <file> hands an image back)" : ")"));
		} else {
			System.out.println("== " + top.activity().getClass().getSimpleName()
					+ (top.tab != null ? " / " + top.front().getClass().getSimpleName() : ""));
			// The host's window is printed first; a hosted tab activity has its own window, so its
			// content is printed after the tab row.
			print(top.activity().getWindow().getDecorView());
			if (!tabs(top).isEmpty()) {
				StringBuilder line = new StringBuilder("  tabs:");
				for (TabHost.TabSpec spec : tabs(top))
					line.append(' ').append(shadowOf(spec).getIndicatorLabel()).append(spec.getTag().equals(top.tabTag) ? "*" : "");
				System.out.println(line);
			}
			if (top.tab != null)
				print(top.front().findViewById(android.R.id.content));
			Dialog dialog = openDialog();
			if (dialog != null) {
				System.out.println("-- dialog");
				print(dialog.getWindow().getDecorView());
			}
		}
		System.out.println();
	}

	private void print(View root) {
		List<View> views = new ArrayList<View>();
		collect(root, views);
		for (View v : views) {
			StringBuilder line = new StringBuilder("  ");
			String id = idName(v);
			// Each line reads id, class, then text, image name, checked box, disabled flag or list
			// entries, e.g.   Button10 Button "Next"; a view with no id shows "-".
			line.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
			if (v instanceof CompoundButton)
				line.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
			if (v instanceof TextView)
				line.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\n      ")).append('"');
			if (imageName(v) != null)
				line.append(" image:").append(imageName(v));
			if (!v.isEnabled())
				line.append(" (disabled)");
			if (v instanceof AdapterView)
				line.append(entries((AdapterView<?>) v));
			System.out.println(line);
		}
	}

	/** The shown views worth naming: no plain layouts, no framework decoration, nothing inside a list (its entries are listed). */
	private void collect(View v, List<View> out) {
		// An invisible or gone view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		String id = idName(v);
		// A layout is skipped unless it is a list or clickable, but its children are still
		// visited.
		boolean plainLayout = v instanceof ViewGroup && !(v instanceof AdapterView) && !v.hasOnClickListeners();
		// Text views are always listed; an image view is skipped only when its id is a framework
		// one; other views are skipped when they have no id.
		boolean empty = v instanceof TextView ? false
				: v instanceof ImageView ? id != null && id.startsWith("android:") : id == null;
		if (!plainLayout && !empty)
			out.add(v);
		// Lists are not descended into; entries() prints their items instead.
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	private String entries(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null)
			return " (no entries)";
		// A spinner's line starts with its selected position.
		StringBuilder s = new StringBuilder(list instanceof Spinner ? " selected " + list.getSelectedItemPosition() : "");
		for (int i = 0; i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			try {
				List<View> parts = new ArrayList<View>();
				// Each entry is drawn fresh by the adapter and its texts joined with " | "; an
				// entry that draws no text, or cannot be drawn, falls back to its item's string
				// form.
				collect(adapter.getView(i, null, list), parts);
				for (View p : parts)
					if (p instanceof TextView)
						texts.add(((TextView) p).getText().toString());
			} catch (RuntimeException e) {
				// an entry the list cannot draw alone is listed by its item
			}
			s.append("\n      ").append(i).append(": ")
					.append(texts.isEmpty() ? String.valueOf(adapter.getItem(i)) : String.join(" | ", texts));
		}
		return s.toString();
	}

	private String idName(View v) {
		int id = v.getId();
		// A view without an id has no name.
		if (id == View.NO_ID)
			return null;
		if (idNames.containsKey(id))
			return idNames.get(id);
		try {
			// Ids outside R.id are named package:entry, which is how collect tells framework
			// images by the "android:" prefix.
			return v.getResources().getResourcePackageName(id) + ":" + v.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The drawable resource an image view shows, where the phone can tell. */
	private String imageName(View v) {
		if (!(v instanceof ImageView) || ((ImageView) v).getDrawable() == null)
			return null;
		// Zero when the drawable was not created from a resource, which gives no name.
		int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
		try {
			return res > 0 ? v.getResources().getResourceEntryName(res) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private String describe(Intent intent) {
		StringBuilder s = new StringBuilder("action=").append(intent.getAction());
		if (intent.getData() != null)
			s.append(" data=").append(intent.getData());
		if (intent.getType() != null)
			s.append(" type=").append(intent.getType());
		if (intent.getComponent() != null)
			s.append(" component=").append(intent.getComponent().flattenToShortString());
		Bundle extras = intent.getExtras();
		if (extras != null)
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				s.append("\n    extra ").append(key).append('=');
				// A nested intent is described inside brackets with its lines indented one step
				// more; arrays are printed element by element.
				if (value instanceof Intent)
					s.append('[').append(describe((Intent) value).replace("\n", "\n  ")).append(']');
				else if (value instanceof Object[])
					s.append(Arrays.toString((Object[]) value));
				else
					s.append(value);
			}
		return s.toString();
	}

	/** Reports what the app threw, where in the app, with a resource id's R name. */
	private void report(Throwable e) {
		Throwable root = e;
		// Reports the deepest cause, which carries the app's own failure.
		while (root.getCause() != null)
			root = root.getCause();
		String message = root.toString(), where = "";
		// The first frame inside the app's code, skipping this phone's own frames.
		for (StackTraceElement frame : root.getStackTrace())
			if (frame.getClassName().startsWith("melbevik.") && !frame.getClassName().endsWith(".Launcher")) {
				where = " at " + frame;
				break;
			}
		// An app resource id written in hex in the message is matched against every R field, so
		// the report also gives its R name.
		Matcher id = Pattern.compile("0x7f[0-9a-f]{6}").matcher(message);
		if (id.find())
			for (Class<?> type : R.class.getClasses())
				for (Field f : type.getFields())
					try {
						// Fields that are arrays or otherwise hold no single int throw here and
						// are skipped.
						if (f.getInt(null) == Integer.parseInt(id.group().substring(2), 16))
							message += " (R." + type.getSimpleName() + "." + f.getName() + ")";
					} catch (ReflectiveOperationException | RuntimeException notAnId) {
						// arrays and styleables hold no single id
					}
		System.out.println("error: " + message + where);
	}

	/** Saves the front window, with its open dialog drawn over it, as a PNG, as it looks once its animations end. */
	private void shot(File file) {
		try {
			View screen = top().front().getWindow().getDecorView();
			// The bitmap has the front window's size.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The first drawing is discarded: animations are cleared, the bitmap is erased to
			// transparent and the window drawn again.
			screen.draw(canvas);
			endAnimations(screen);
			bitmap.eraseColor(0);
			screen.draw(canvas);
			Dialog dialog = openDialog();
			if (dialog != null) {
				View d = dialog.getWindow().getDecorView();
				// The dialog is drawn centred over the window.
				canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
				d.draw(canvas);
			}
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("shot saved: " + file.getAbsolutePath());
		} catch (Throwable e) {
			System.out.print("shot: the screen cannot be rendered here: ");
			report(e);
		}
	}

	private void endAnimations(View v) {
		// Clears the animation of this view and, for a group, of every view beneath it.
		v.clearAnimation();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				endAnimations(((ViewGroup) v).getChildAt(i));
	}
}
