/*
 * Plays the Android host's part under Robolectric. It keeps its own stack of ActivityControllers,
 * with the request code each screen was started for. After every action it calls settle, which
 * alternates waiting for the HTTP client's and AsyncTask's pools to drain with running the main
 * looper. settle then calls follow to push a started activity or pop a finished one and hand back
 * its result. Views are looked up across the current screen's windows, newest first, by id entry
 * name, text, hint or "id=text", and screen renders every shown text for assertions. stack and
 * requestCodes must stay index-aligned, so push and follow always change them together.
 */
package com.obleto.jingxiang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.value.ConstsObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the launcher and the tests: starts an activity, follows the activities
 * that the app starts and finishes (handing results back), waits for the server's replies, taps,
 * types and goes back, and reads what the screens show.
 */
public class AppDriver {

    /**
     * The last element is the current screen. requestCodes holds -1 at the same index for screens
     * not started for a result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Collects "opened"/"closed" events. AppLauncher prints and clears it after each step.
     */
    public final List<String> log = new ArrayList<>();

    public static AppDriver start(String server, Class<? extends Activity> cls, Intent intent) {
        // The server is set before the first activity is built, so that activity's requests
        // already go to it.
        ConstsObject.setServer(server);
        AppDriver d = new AppDriver();
        d.push(Robolectric.buildActivity(cls, intent), -1);
        d.settle();
        return d;
    }

    private void push(ActivityController<? extends Activity> c, int requestCode) {
        stack.add(c);
        requestCodes.add(requestCode);
        // setup drives the activity through create, start and resume, so its first requests are
        // already queued when settle runs.
        c.setup();
        log.add("opened " + c.get().getClass().getSimpleName());
    }

    /** True once the app's last screen has closed. */
    public boolean closed() {
        return stack.isEmpty();
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Waits for the server's replies (the app's client and background tasks) and runs what is due within the next seconds, then follows started and finished screens. */
    public AppDriver settle() {
        // The 20-second budget ends the loop even if screens keep starting one another. Otherwise
        // the loop stops at the first pass where follow changes nothing.
        long deadline = System.currentTimeMillis() + 20000;
        boolean changed = true;
        while (changed && System.currentTimeMillis() < deadline) {
            changed = false;
            // Four rounds each move the main looper's clock on by 800 ms, 3.2 s per pass, so
            // delayed posts due within that time run. The network waits in between let replies to
            // requests made by those posts arrive.
            for (int round = 0; round < 4; round++) {
                waitNetwork(deadline);
                ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
            }
            // One more wait lets replies to requests made during the last idle be handled before
            // the stack is examined.
            waitNetwork(deadline);
            changed = follow();
        }
        return this;
    }

    private void waitNetwork(long deadline) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncHttpUtil.getClient().getThreadPool();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // Three consecutive idle checks, about 45 ms apart in total, are required. A reply handled
        // on the main looper can queue the next request just after both pools look empty.
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            // Idling the main looper each round runs callbacks that pool threads posted, which may
            // enqueue further work.
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and waiting stops.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Opens the screen the current one started, or closes finished ones; true when anything changed. */
    private boolean follow() {
        if (stack.isEmpty()) return false;
        Activity cur = current();
        // Robolectric records started activities instead of launching them. Each call consumes one
        // record, and settle keeps calling until nothing changes.
        ShadowActivity.IntentForResult next = shadowOf(cur).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
                // A clear-task start tears down and forgets the whole stack. Otherwise only the
                // top is paused and stopped, kept to return to.
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (ActivityController<? extends Activity> c : stack) c.pause().stop().destroy();
                    stack.clear();
                    requestCodes.clear();
                } else {
                    stack.get(stack.size() - 1).pause().stop();
                }
                push(Robolectric.buildActivity(cls, next.intent), next.requestCode);
            } catch (ClassNotFoundException e) {
                // The intent was already consumed, so an unknown class is logged once and true
                // still lets settle look again.
                log.add("no such screen " + next.intent.getComponent().getClassName());
            }
            return true;
        }
        // Scanning from the top finds a finishing activity anywhere in the stack, not only the
        // current one.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                int code = requestCodes.remove(i);
                int resultCode = shadowOf(a).getResultCode();
                Intent data = shadowOf(a).getResultIntent();
                c.pause().stop().destroy();
                log.add("closed " + a.getClass().getSimpleName());
                // After removal, i equals the size only when the removed screen was the top. With
                // three screens, removing index 2 leaves size 2, so index 1 gets the result and
                // resumes.
                if (!stack.isEmpty() && i == stack.size()) {
                    ActivityController<? extends Activity> prev = stack.get(stack.size() - 1);
                    // Only screens pushed with a code of 0 or more deliver a result. The start-up
                    // screen, pushed with -1, never does.
                    if (code >= 0)
                        shadowOf(prev.get()).receiveResult(new Intent(prev.get(), a.getClass()), resultCode, data);
                    // restart then resume runs onRestart, onStart and onResume, so the uncovered
                    // screen can reload its data.
                    prev.restart().resume();
                }
                return true;
            }
        }
        return false;
    }

    /** The windows of the current screen: its own and the dialogs and popups opened over it, the newest last. */
    public List<View> windows() {
        List<View> views = new ArrayList<>();
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        View decor = current().getWindow().getDecorView();
        Object appToken = current().getWindow().getAttributes().token;
        for (String name : wmg.getViewRootNames()) {
            View v = wmg.getRootView(name);
            Object token = v == null ? null : ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).token;
            // A root belongs to the current screen when it is the decor itself, shares the
            // activity's window token, or is attached to the decor's window (a popup over its
            // views). Hidden roots are skipped.
            if (v != null && v.isShown() && (v == decor || token == appToken || token == decor.getWindowToken()))
                views.add(v);
        }
        return views;
    }

    /** The view with that id name, that text (or an empty field's hint), or both as "id=text", looked for in the newest window first. */
    public View find(String idOrText) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = find(ws.get(i), idOrText);
            if (v != null) return v;
        }
        return null;
    }

    private View find(View v, String key) {
        if (!v.isShown()) return null;
        int eq = key.indexOf('=');
        // A key is split only when '=' appears after its first character. Otherwise the whole key
        // is matched alone.
        String id = eq > 0 ? key.substring(0, eq) : null, text = eq > 0 ? key.substring(eq + 1) : key;
        // A bare key is tried as an id name, then as exact text, then as the hint of an empty
        // EditText. The search is depth-first, and the first match wins.
        if (id == null && key.equals(idName(v))) return v;
        if ((id == null || id.equals(idName(v))) && v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // The hint matches only while the field is empty, so once something is typed the field is
        // found by id or by its text.
        if (id == null && v instanceof EditText && ((EditText) v).length() == 0 && key.equals(String.valueOf(((EditText) v).getHint()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    private View need(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new AssertionError("no view '" + idOrText + "' on " + current().getClass().getSimpleName() + "\n" + screen());
        return v;
    }

    /** Taps the view (or the nearest clickable parent, so a list row's text taps the row). */
    public AppDriver tap(String idOrText) {
        View v = need(idOrText);
        View t = v;
        while (!t.isClickable() && t.getParent() instanceof View && !(t.getParent() instanceof android.widget.AdapterView)) t = (View) t.getParent();
        if (t.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) t.getParent();
            int pos = list.getPositionForView(t);
            // performItemClick passes the row's position and id, so the list's OnItemClickListener
            // gets the same arguments as for a real tap.
            list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
        } else if (t.isClickable()) {
            t.performClick();
        } else {
            // With no clickable ancestor, the original view is clicked, which still runs any
            // listener set on it.
            v.performClick();
        }
        return settle();
    }

    /** Taps the view with that id name in the list row (or other group) that shows the text. */
    public AppDriver tapIn(String text, String id) {
        View v = need(text);
        // The search widens one ancestor at a time, so the nearest group holding the id wins. In a
        // list, that is the row showing the text, not another row.
        while (v.getParent() instanceof ViewGroup) {
            v = (View) v.getParent();
            View t = byId(v, id);
            if (t != null) {
                t.performClick();
                return settle();
            }
        }
        throw new AssertionError("no " + id + " beside " + text + "\n" + screen());
    }

    private static View byId(View v, String id) {
        if (id.equals(idName(v)) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byId(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /** A finger lifted on the view (or its clickable parent): for rows that take touches, not clicks. */
    public AppDriver touch(String idOrText) {
        View v = need(idOrText), t = v;
        while (!t.isClickable() && t.getParent() instanceof View) t = (View) t.getParent();
        // If no clickable ancestor exists, the touch goes to the found view itself.
        if (!t.isClickable()) t = v;
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up land at local point (1,1) 50 ms apart, well short of a long press.
        t.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        t.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        return settle();
    }

    public AppDriver type(String id, String text) {
        View v = need(id);
        ((EditText) v).setText(text);
        return settle();
    }

    public AppDriver back() {
        // When the screen finishes itself on back, the next follow pops it and resumes the one
        // below.
        current().onBackPressed();
        return settle();
    }

    public static String idName(View v) {
        // Views without an id, or whose id has no resource entry, give null, so they can be found
        // only by text or hint.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The texts every window shows, each with its view's id name. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        List<View> ws = windows();
        for (int i = 0; i < ws.size(); i++) {
            if (i > 0) sb.append("-- window ").append(ws.get(i).getClass().getSimpleName()).append("\n");
            texts(ws.get(i), sb);
        }
        // Robolectric keeps the latest toast until reset, so a toast from an earlier step still
        // shows here. AppTestBase resets it for each test.
        if (ShadowToast.getTextOfLatestToast() != null) sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            // Checkable views are marked "[x] " or "[ ] " so their state can be asserted from the
            // text.
            String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
            // An empty view with a hint prints the hint in parentheses. Views with neither are
            // left out.
            if (text.length() > 0 || (t.getHint() != null && t.getHint().length() > 0)) {
                sb.append("  ").append(idName(v) == null ? "" : idName(v) + ": ").append(state)
                        .append(text.length() > 0 ? text : "(" + t.getHint() + ")").append("\n");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    /** Draws the newest window into a PNG. */
    public void savePng(File file) throws Exception {
        List<View> ws = windows();
        View root = ws.isEmpty() ? current().getWindow().getDecorView() : ws.get(ws.size() - 1);
        // Each side is at least 1 pixel, because createBitmap rejects a zero width or height
        // before layout.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
