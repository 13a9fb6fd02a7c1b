/*
 * Drives the app under Robolectric from the outside and turns everything it sees into a log of
 * one-line events. The constructor routes game server lines and messages sent to UnityPlayer into
 * log, and start launches the launcher activity. Every user or game action ends in settle, which
 * idles the main looper and calls pump until twelve rounds in a row report no change. pump alone
 * turns started intents into pushed activities, finishing activities into popped ones, and new
 * dialogs, toasts and WebView loads into log lines. It uses the stack, dialogs, toasts and lastJs
 * fields as its memory of what was already reported, while roots and top read the stack to decide
 * which windows user actions reach.
 */
package com.sydetro.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import standin.server.GameServer;

/**
 * Runs the app under Robolectric as a user and the game would: starts the activities the app starts,
 * finishes the ones it finishes, and reports each activity, dialog, toast, server request, page script
 * and message to the game as one line.
 */
public class AppDriver {
    /**
     * Every logged line in order; tap puts the whole list into its failure message.
     */
    public final List<String> lines = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Echo for each logged line; may be null, in which case lines are only stored.
     */
    private final Consumer<String> printer;
    /**
     * Activity controllers with the current screen first: launch pushes at the front and pump
     * removes finished ones, so getFirst is the top screen whenever the stack is not empty.
     */
    private final LinkedList<ActivityController<? extends Activity>> stack = new LinkedList<>();
    /**
     * Dialogs already reported as shown; pump uses it both to log each dialog once and to notice
     * when one stops showing.
     */
    private final Set<Dialog> dialogs = new HashSet<>();
    /**
     * Permission requests already answered, so a second grant for the same request falls through
     * to the install-permission path instead of answering it twice.
     */
    private final Set<ShadowActivity.PermissionsRequest> granted = new HashSet<>();
    /**
     * Objects built by instance for classes without getInstance, one per class, so later
     * CLASS#NAME calls reach the same object.
     */
    private final java.util.Map<Class<?>, Object> made = new java.util.HashMap<>();
    /**
     * ShadowToast's shown count at the last pump; a different count means a new toast to report.
     */
    private int toasts;
    /**
     * Last script or URL reported for the top WebView, so the same page line is not logged on
     * every pump.
     */
    private String lastJs;
    /**
     * Action of the most recent intent that had no component; grant reads it to recognise the
     * unknown-sources settings page.
     */
    private String lastIntent;

    /**
     * Starts the game server and resets it before hooking its lines into log; UnityPlayer.listener
     * is static, so the newest driver replaces any earlier driver's hook.
     */
    public AppDriver(Consumer<String> printer) {
        this.printer = printer;
        GameServer server = GameServer.start();
        server.reset();
        server.listener = line -> log("server " + line);
        UnityPlayer.listener = line -> log("game <- " + line);
    }

    /**
     * Synchronized so lines logged from listener callbacks on other threads and from the test
     * thread do not interleave inside the plain ArrayList.
     */
    public synchronized void log(String line) {
        lines.add(line);
        if (printer != null) {
            printer.accept(line);
        }
    }

    /** Starts the app from its launcher entry and lets the flow run. */
    public void start() {
        // The launcher intent carries the launcher activity's component, which launch needs in
        // order to load the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch);
        // Lets the launcher activity's follow-up work, such as further screens, dialogs and server
        // traffic, be reported before start returns.
        settle();
    }

    /**
     * Activity of the front controller, or null when nothing was launched or every screen has
     * finished.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.getFirst().get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            // An intent naming a class that is not on the test classpath is logged as missing
            // instead of failing the run.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Pauses the current top first, as the system does before a new screen comes up; a top
            // that is already finishing is left for pump to tear down.
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.getFirst().pause();
            }
            log("activity started " + cls.getSimpleName());
            // The controller is pushed before setup runs create, start and resume, so top()
            // already names the new activity during those callbacks.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.addFirst(controller);
            controller.setup();
        } catch (ClassNotFoundException e) {
            log("activity missing " + intent.getComponent().getClassName());
        }
    }

    /** Runs the main looper and what the background threads hand to it, until the app is quiet. */
    public void settle() {
        // quiet counts rounds in a row where pump saw nothing new, and any change resets it to 0.
        // The loop therefore ends only after 12 idle rounds of 25 ms each, at least 300 ms of wall
        // time; a change in round 5 means at least 12 more rounds.
        for (int quiet = 0; quiet < 12; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pump() ? 0 : quiet + 1;
            try {
                // A real sleep, not looper time: work on other threads runs on the wall clock and
                // needs time to post its results to the main looper.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Reports everything that changed since the last call and returns true if anything did, which
     * keeps settle going.
     */
    private boolean pump() {
        boolean changed = false;
        Intent next;
        // Drains started intents one at a time; an intent without a component, such as a settings
        // page or a view action, is only logged, since there is no activity class to build for it.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                log("intent " + next.getAction() + " " + next.getDataString());
                lastIntent = next.getAction();
            } else {
                launch(next);
            }
            changed = true;
        }
        // Iterates over a copy because finished controllers are removed from stack inside the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                // wasTop is taken before removal. Only when the finished screen was on top does
                // the one beneath it get resumed; a finish lower in the stack leaves the top as it
                // is.
                boolean wasTop = controller == stack.getFirst();
                stack.remove(controller);
                controller.pause().stop().destroy();
                log("activity finished " + controller.get().getClass().getSimpleName());
                if (wasTop && !stack.isEmpty()) {
                    stack.getFirst().resume();
                }
                changed = true;
            }
        }
        // The shown-dialogs list can still hold dialogs that were dismissed since, so isShowing
        // filters for current ones, and the set's add returns true only the first time each dialog
        // is seen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialogs.add(dialog)) {
                log("dialog shown " + texts(dialog.getWindow().getDecorView()));
                changed = true;
            }
        }
        // Copy because entries are removed while iterating; a dismissed dialog is logged with the
        // texts it still holds.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (!dialog.isShowing()) {
                dialogs.remove(dialog);
                log("dialog dismissed " + texts(dialog.getWindow().getDecorView()));
                changed = true;
            }
        }
        // Comparing counts rather than texts lets the same message shown twice be reported twice;
        // if several toasts appeared between pumps, only the latest is logged.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            String text = ShadowToast.getTextOfLatestToast();
            // Prefers the toast's text, then the texts of its custom view, then an empty string.
            log("toast " + (text != null ? text : toast.getView() != null ? texts(toast.getView()) : ""));
            changed = true;
        }
        // Only the first WebView in the top screen's view tree is watched, and an evaluated script
        // takes precedence over the loaded URL in the report.
        WebView web = top() == null ? null : find(top().getWindow().getDecorView(), WebView.class);
        if (web != null) {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            String url = shadowOf(web).getLastLoadedUrl();
            String last = js != null ? js : url;
            // A value equal to the last one is not logged again, so the same script evaluated
            // twice in a row shows up once.
            if (last != null && !last.equals(lastJs)) {
                lastJs = last;
                log("page " + last);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Visible, non-empty texts under root in depth-first order, formatted as a list such as
     * [Title, OK, Cancel].
     */
    private static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search that returns the first match in child order, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The windows of the top screen, first on top: its shown dialogs (and any that belong to no screen), then the screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        // Walked from the end, so the dialog shown last ends up first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Activity owner = ownerOf(dialog);
            // Dialogs whose owner is a screen below the top one are skipped, since they are not in
            // front of the user.
            if (dialog.isShowing() && (owner == null || owner == top())) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        // The screen comes last, so roots.get(0) is the front-most window.
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The screen a dialog belongs to: its owner activity, or the activity its context wraps; null for none. */
    private static Activity ownerOf(Dialog dialog) {
        if (dialog.getOwnerActivity() != null) {
            return dialog.getOwnerActivity();
        }
        android.content.Context context = dialog.getContext();
        // A dialog's context may be a wrapper around the activity. Activity is itself a
        // ContextWrapper, so it is tested before each unwrap.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Matches a TextView by its text and any other view by its content description, exactly and
     * case-sensitively; invisible views and their subtrees are skipped.
     */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && text.contentEquals(shown)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void tap(String text) {
        for (View root : roots()) {
            View view = withText(root, text);
            // The match may be a label inside a clickable container, so the search climbs parents
            // until one is clickable; reaching the root without one moves on to the next window.
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                settle();
                return;
            }
        }
        // Failing with the whole log shows what was reported up to the failed step.
        throw new IllegalStateException("nothing shows \"" + text + "\" after " + lines);
    }

    public void type(String id, String text) {
        // id is a resource name looked up in the app's own package.
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        for (View root : roots()) {
            View view = root.findViewById(res);
            // Only an EditText counts; the first window, front to back, with a field of this id
            // gets the text, and type does not settle afterwards.
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
                return;
            }
        }
        throw new IllegalStateException("no field " + id);
    }

    /** The user allows every permission the top screen asked for, or the install permission its settings page showed. */
    public void grant() {
        // The last request stays the same until the screen asks again, so granted decides whether
        // it is new.
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || !granted.add(request)) {
            // With no new request, the step counts as the user allowing installs on the
            // unknown-sources settings page opened by the last implicit intent; lastIntent is then
            // cleared so that page is answered only once.
            if (android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(lastIntent)) {
                shadowOf(app).grantPermissions(android.Manifest.permission.REQUEST_INSTALL_PACKAGES);
                lastIntent = null;
                settle();
            }
            return;
        }
        // Grants at the application level first, so permission checks agree with the result
        // delivered next; every requested permission is reported as granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    public void back() {
        List<View> roots = roots();
        // A dialog gets the press only when it is the front-most window from roots. Otherwise the
        // top screen gets it, and by default that finishes the screen for pump to pop.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == roots.get(0)) {
                dialog.onBackPressed();
                settle();
                return;
            }
        }
        top().onBackPressed();
        settle();
    }

    public void waitMs(long ms) {
        // idleFor advances the looper clock, running delayed posts due within ms; settle then
        // reports what they caused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    public void background() {
        // Only the top screen moves to stopped; the stack is left as it is, so foreground brings
        // back the same controller.
        stack.getFirst().pause().stop();
        settle();
    }

    public void foreground() {
        stack.getFirst().restart().resume(); // restart() runs onRestart and onStart
        settle();
    }

    /** Calls a public static method CLASS.NAME, or NAME on CLASS's object (see instance) for CLASS#NAME. */
    public Object call(String target, List<String> args) throws Exception {
        // For example, a.b.Foo.bar calls static bar on a.b.Foo, and a.b.Foo#bar calls bar on Foo's
        // instance. A bare postMessage gives cut -1 and so goes to com.sydetro.brigde.UnityBridge.
        boolean onInstance = target.contains("#");
        int cut = onInstance ? target.indexOf('#') : target.lastIndexOf('.');
        String cls = cut < 0 ? "com.sydetro.brigde.UnityBridge" : target.substring(0, cut);
        String name = target.substring(cut + 1);
        Class<?> type = Class.forName(cls);
        return invoke(type, onInstance ? instance(type) : null, name, args, "returned ");
    }

    /** Calls the public method NAME of self (or static of type) that takes as many arguments as args. */
    private Object invoke(Class<?> type, Object self, String name, List<String> args, String said) throws Exception {
        // Overloads are told apart only by argument count; the first public method getMethods
        // returns with that name and count is used, and getMethods has no specified order.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    // Each script word is converted to the parameter's declared type by convert.
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
                Object result = method.invoke(self, values);
                // A non-void result is logged after the caller's prefix, for example "returned 42"
                // or "js returned true".
                if (method.getReturnType() != void.class) {
                    log(said + result);
                }
                // Settling after the call means its effects are logged before the next step.
                settle();
                return result;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
    }

    /** CLASS.getInstance(), or one object of CLASS made with its first constructor and kept for later steps. */
    private Object instance(Class<?> type) throws Exception {
        try {
            // Prefers a public static getInstance called with no receiver; without one, the first
            // public constructor builds an object that is cached in made.
            return type.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            if (!made.containsKey(type)) {
                java.lang.reflect.Constructor<?> constructor = type.getConstructors()[0];
                Object[] values = new Object[constructor.getParameterCount()];
                for (int i = 0; i < values.length; i++) {
                    // Each constructor argument is converted from the class's simple name, so
                    // interface parameters become logging listeners labelled with it and Context
                    // parameters get the top screen.
                    values[i] = convert(type.getSimpleName(), constructor.getParameterTypes()[i]);
                }
                made.put(type, constructor.newInstance(values));
            }
            return made.get(type);
        }
    }

    /** The user installs PKG (an app with a launcher screen): the package appears and the system announces it. */
    public void install(String pkg) {
        // Registers a bare package, then a launcher activity named PKG.Main with a MAIN/LAUNCHER
        // filter so launchable-app queries find it; installing a.b yields component a.b/a.b.Main
        // and the broadcast URI package:a.b.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + pkg)));
        settle();
    }

    /**
     * Maps a script word to a parameter type. Numbers use the standard parse methods, so a bad
     * number throws NumberFormatException; booleans are true only for "true" in any case. The word
     * null gives a null String, and any Activity or Context type gets the top screen.
     */
    private Object convert(String text, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        }
        if (type == String.class) {
            return "null".equals(text) ? null : text;
        }
        if (Activity.class.isAssignableFrom(type) || type == android.content.Context.class) {
            return top();
        }
        if (type == Object.class) {
            // An Object parameter receives a bare InvocationHandler rather than a proxy; its body
            // runs only if the receiver calls its invoke method.
            return (java.lang.reflect.InvocationHandler) (proxy, method, methodArgs) -> {
                log("listener " + text + "." + method.getName() + (methodArgs == null ? "()" : Arrays.toString(methodArgs)));
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            };
        }
        if (type.isInterface()) {
            // Any interface parameter gets a dynamic proxy that logs each call as listener
            // TEXT.method[args] and answers false for boolean methods and null otherwise.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, methodArgs) -> {
                if (method.getDeclaringClass() == Object.class) {
                    // equals, hashCode and toString go to the driver itself, so the proxy can sit
                    // in sets and maps and be printed without producing listener lines.
                    return method.invoke(this, methodArgs);
                }
                log("listener " + text + "." + method.getName() + (methodArgs == null ? "()" : Arrays.toString(methodArgs)));
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });
        }
        throw new IllegalArgumentException("cannot pass \"" + text + "\" as " + type.getSimpleName());
    }

    /** Does a page's part: calls METHOD of the JavaScript interface NAME of the screen's WebView. */
    public void js(String name, String method, List<String> args) throws Exception {
        // Uses the first WebView under the top screen and the object the app registered under
        // NAME; going through invoke converts the arguments and logs a result as "js returned
        // ...".
        WebView web = find(top().getWindow().getDecorView(), WebView.class);
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        invoke(bridge.getClass(), bridge, method, args, "js returned ");
    }

    /** Saves a PNG of the top window (dialog or screen) into dir. */
    public File shot(File dir, String name) throws Exception {
        View root = roots().get(0);
        // roots().get(0) is the front-most window; sizes are raised to at least 1 because
        // createBitmap rejects a zero size, as for a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        log("shot " + file.getPath());
        return file;
    }
}
