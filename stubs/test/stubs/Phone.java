// Stand-in for the phone's activity manager and touch screen, under Robolectric: it launches the
// activities the app starts (with their launch modes), finishes those that finish,
// runs the main looper until background work settles, and finds, taps and types into views by
// their id name or visible text. It creates the manifest's services for binding, installs other
// apps by package name and lets time pass. The Unity host example and the tests drive the app
// through it.
package stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents that no activity of the app takes (a browser page, another app). */
    public final List<Intent> handedOut = new ArrayList<>();
    private int toastsSeen;
    private Activity permissionAsker;

    /** Starts the manifest's launcher activity, as tapping the app's icon does. */
    public static Phone launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            // A device has an ANDROID_ID (64 random bits, in hex) from its first start.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                    Long.toHexString(new java.security.SecureRandom().nextLong()));
        }
        startServices(app);
        Phone phone = new Phone();
        phone.toastsSeen = ShadowToast.shownToastCount();
        phone.start(intent);
        phone.settle();
        return phone;
    }

    private static Application servicesStartedFor;

    /** Creates the manifest's services, so that binding one connects to its real binder. */
    private static void startServices(Application app) {
        if (servicesStartedFor == app) {
            return;
        }
        servicesStartedFor = app;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
                Intent intent = new Intent().setClassName(app, service.name);
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.name);
                // Each service is created once, up front, and its one binder serves every bind;
                // unlike Android, no bind creates the service and no unbind destroys it.
                IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs an app of that package (WeChat, QQ, Weibo...): it counts as installed from then on. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Lets that many seconds pass: the backend's play-time clock moves on in steps it counts whole
     * between two play-time syncs, and the main looper with it, launching what the app starts as it
     * goes; the app settles after each step.
     */
    public void passTime(long seconds, BackendServer backend) {
        for (long left = seconds * 1000; left > 0; left -= BackendServer.MAX_SYNC_GAP_MS) {
            long step = Math.min(left, BackendServer.MAX_SYNC_GAP_MS);
            backend.advanceClock(step);
            for (long ran = 0; ran < step; ran += 100) {
                tick();
            }
            settle();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog showing over the foreground activity, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context owner = dialog.getContext();
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == top() ? dialog : null;
    }

    /** Runs the main looper, launches and finishes activities, until nothing moves for a while. */
    public void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            if (tick()) {
                quiet = 0;
            } else {
                quiet++;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        while (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen++;
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper for 100 ms, then launches and finishes activities; true if anything moved. */
    private boolean tick() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean busy = !looper.isIdle();
        looper.idleFor(Duration.ofMillis(100));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
            busy = true;
        }
        return dropFinished() || busy;
    }

    private void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = null;
        try {
            // Only explicit intents reach the app's activities; an implicit one is handed out even
            // when one of the app's own intent filters would match it, as Android would resolve
            // it.
            if (intent.getComponent() != null) {
                info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (info == null) {
            System.out.println("[phone] handed to another app: " + intent);
            // The other app never answers, so an activity that started it for a result gets none.
            handedOut.add(intent);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionAsker = top();
                System.out.println("[phone] asks for " + Arrays.toString(intent.getStringArrayExtra(
                        PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (allow to grant)");
            }
            return;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity existing = stack.get(i).get();
            boolean sameClass = existing.getClass().getName().equals(info.name);
            // Only the manifest launch mode decides reuse; intent flags such as
            // FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP and singleInstance are not
            // honoured as Android does, and every activity shares one stack.
            boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1);
            if (sameClass && reuse) {
                while (stack.size() - 1 > i) {
                    top().finish();
                    dropFinished();
                }
                stack.get(i).newIntent(intent);
                return;
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            Activity below = top();
            if (below != null) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            if (below != null && !below.isFinishing()) {
                stack.get(stack.indexOf(controller) - 1).stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean dropFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            // Unlike Android, the activity below gets no onActivityResult from what the finished
            // one set with setResult.
            stack.remove(i);
            if (!activity.isDestroyed()) {
                controller.close();
            }
            if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** The user switches to another app (a browser page) and back: the top screen stops, then resumes. */
    public void leaveAndReturn() {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        settle();
    }

    /** The view whose id name or visible text is {@code key}, on the dialog if one shows, else on the screen. */
    public View find(String key) {
        Dialog dialog = dialog();
        View found = dialog != null ? find(dialog.getWindow().getDecorView(), key) : null;
        if (found == null && top() != null) {
            found = find(top().getWindow().getDecorView(), key);
        }
        return found;
    }

    private View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(view))
                || (view instanceof TextView && key.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void tap(String key) {
        View view = find(key);
        if (view == null) {
            throw new IllegalArgumentException("no visible view " + key);
        }
        if (!view.isEnabled()) {
            System.out.println("[phone] " + key + " is not enabled");
            return;
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // A click is performed with no touch events, so onTouch listeners and touch-driven views
        // do not see it, as they would under a real tap.
        view.performClick();
        settle();
    }

    public void type(String key, String text) {
        EditText field = editText(find(key));
        if (field == null) {
            throw new IllegalArgumentException("no visible text field " + key);
        }
        // The whole text is set at once, without key events or an input method, so key listeners
        // do not run.
        field.setText(text);
        settle();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText inner = editText(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** Answers the pending permission request as a user who taps Allow. */
    public void allow() {
        Activity asker = permissionAsker;
        permissionAsker = null;
        if (asker == null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        System.out.println("[phone] granted " + Arrays.toString(request.requestedPermissions));
        // The result goes straight to the activity with every permission granted (a new int array
        // is all PERMISSION_GRANTED, which is 0); Android's dialog lets the user deny some.
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        settle();
    }

    /** Closes the foreground screen at once, before the app's pending work runs: a user who leaves it mid-request. */
    public void leave() {
        top().finish();
        dropFinished();
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /** The foreground activity or dialog and its visible views: id name, class, text. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Dialog dialog = dialog();
        out.append(dialog != null ? "dialog " + dialog.getClass().getName() + " over " : "")
                .append(top() == null ? "(no activity)" : top().getClass().getName()).append('\n');
        if (dialog != null) {
            describe(dialog.getWindow().getDecorView(), out);
        } else if (top() != null) {
            describe(top().getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (id != null || !text.isEmpty()) {
            out.append("  ").append(id == null ? "-" : id).append("  ").append(view.getClass().getSimpleName());
            if (!text.isEmpty()) {
                out.append("  \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
