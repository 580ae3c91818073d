/*
 * Tracks an app's activities through the platform lifecycle callbacks and forwards every callback
 * to registered ActivityListener objects. The single tracker comes from getInstance, and register
 * must be called once with the Application before any callbacks arrive. It keeps a weak reference
 * to the current activity and a weak-keyed map of activities that have started but not yet
 * stopped. The size of that map drives foreground and background events: foreground when it
 * reaches one on a start, background when it drops to zero on a stop. Both are suppressed while
 * the last stopped activity was changing configuration.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ActivityTracker {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ActivityTracker instance;
    /**
     * Written only in onActivityStopped, so after a configuration-change stop it stays true until
     * the next stop, which suppresses foreground and background events in between.
     */
    boolean changingConfigurations = false;
    /**
     * A HashSet, so adding the same listener twice keeps one entry and it is notified once per
     * event.
     */
    private Set listeners = new HashSet();

    /**
     * Returns a copy, so listeners may add or remove listeners during dispatch without disturbing
     * the loop in progress.
     */
    protected final synchronized List getListeners() {
        return new ArrayList(this.listeners);
    }

    /**
     * Locks ActivityTracker.class, the same monitor onActivityCreated uses for its notifyAll.
     */
    public static synchronized ActivityTracker getInstance() {
        ActivityTracker activityTracker;
        synchronized (ActivityTracker.class) {
            if (instance == null) {
                instance = new ActivityTrackerImpl();
            }
            activityTracker = instance;
        }
        return activityTracker;
    }

    public abstract Activity getCurrentActivity();

    public final synchronized void addListener(ActivityListener activityListener) {
        this.listeners.add(activityListener);
    }

    public final synchronized void removeListener(ActivityListener activityListener) {
        this.listeners.remove(activityListener);
    }

    public abstract void register(Application application, Activity activity);

    public abstract boolean hasActivities();

    /**
     * Implements the tracker by registering itself as the application's lifecycle callback
     * receiver. Its only constructor is private, so instances come from getInstance.
     */
    static final class ActivityTrackerImpl extends ActivityTracker implements Application.ActivityLifecycleCallbacks {

        private static int guardIndex = 1;
        /**
         * Key used by decryptString both for the CipherState.transform call and for the
         * per-character XOR.
         */
        private static long cipherKey = -5047899076717812475L;
        private static int guardSeed;
        /**
         * Non-null once register has run, which makes later register calls do nothing.
         */
        private WeakReference applicationRef;
        /**
         * Only ever assigned a new WeakReference, so once set it never becomes null again. Its
         * referent can still be collected.
         */
        private WeakReference currentActivityRef;
        /**
         * Weak keys let collected activities drop out of the count without an explicit remove.
         * Values are always Boolean.TRUE; only the key set and size matter.
         */
        private Map startedActivities;

        /**
         * Passes the activity to the listeners' onForeground over a snapshot of the listener set.
         * Its caller holds this object's lock, so listener code runs under that lock.
         */
        private void notifyForeground(Activity activity) {
            guardIndex = (guardSeed + 75) % 128;
            Iterator it = getListeners().iterator();
            guardSeed = (guardIndex + 119) % 128;
            while (it.hasNext()) {
                int i = guardSeed + 83;
                guardIndex = i % 128;
                if (i % 2 == 0) {
                    ((ActivityListener) it.next()).onForeground(activity);
                    int ignored = 30 / 0;
                    continue;
                }
                ((ActivityListener) it.next()).onForeground(activity);
            }
            int i = guardIndex + 119;
            guardSeed = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
        }

        // Decodes an obfuscated string: every char past the first four is XORed with one of them and a key-derived value.
        private static String decryptString(String msg, int len) {
            char[] decoded;
            char[] mirrorChars;
            char[] result;
            if (msg == null) {
                decoded = null;
            } else {
                decoded = msg.toCharArray();
            }
            // The loop keeps its index and value in shared CipherState fields, so the whole decode
            // holds CipherState.lock to keep concurrent calls from overwriting each other's state.
            synchronized (CipherState.lock) {
                mirrorChars = CipherState.transform(cipherKey, decoded, len);
                CipherState.index = 4;
                result = mirrorChars;
                while (true) {
                    if (CipherState.index >= mirrorChars.length) {
                        break;
                    }
                    CipherState.value = CipherState.index - 4;
                    int i = result[CipherState.index];
                    result[CipherState.index] = (char) (i ^ result[CipherState.index % 4] ^ (CipherState.value * cipherKey));
                    CipherState.index++;
                }
                // The first four characters serve only as XOR inputs and are left out of the
                // returned string.
                return new String(result, 4, mirrorChars.length - 4);
            }
        }

        /**
         * Same dispatch as notifyForeground but for onBackground. It is called from
         * onActivityStopped after this object's lock has been released.
         */
        private void notifyBackground(Activity activity) {
            guardIndex = (guardSeed + 37) % 128;
            Iterator it = getListeners().iterator();
            guardIndex = (guardSeed + 23) % 128;
            while (it.hasNext()) {
                int i = guardSeed + 43;
                guardIndex = i % 128;
                if (i % 2 == 0) {
                    ((ActivityListener) it.next()).onBackground(activity);
                    throw null;
                }
                ((ActivityListener) it.next()).onBackground(activity);
                guardSeed = (guardIndex + 79) % 128;
            }
        }

        /**
         * Replaces the current activity unconditionally. The posted task holds a strong reference
         * to the activity until MainThread runs it.
         */
        private void setCurrentActivity(final Activity activity) {
            this.currentActivityRef = new WeakReference(activity);
            MainThread.post(new JsFunction() {
                @Override // com.ironsource.adqualitysdk.sdk.bridge.JsFunction
                public final void execute() {
                    ActivityHelper.resetActivity(activity);
                }
            });
            guardIndex = (guardSeed + 89) % 128;
        }

        private ActivityTrackerImpl() {
            this.startedActivities = new WeakHashMap();
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            try {
                // Locks the class monitor so that threads waiting on ActivityTracker.class are
                // woken once the first activity becomes current. Later created activities do not
                // replace it, because the reference is never null again.
                synchronized (ActivityTracker.class) {
                    if (this.currentActivityRef == null) {
                        setCurrentActivity(activity);
                        ActivityTracker.class.notifyAll();
                    }
                }
                for (ActivityListener activityListener : (List<ActivityListener>) getListeners()) {
                    activityListener.onActivityCreated(activity, bundle);
                }
            } catch (Exception e) {
                String tag = decryptString("", 1 - TextUtils.getOffsetAfter("", 0)).intern();
                float minVolume = AudioTrack.getMinVolume();
                ErrorReporter.report(tag, decryptString("", 1 - (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1))).intern(), e, false);
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public final void onActivityDestroyed(Activity activity) {
            guardSeed = (guardIndex + 79) % 128;
            try {
                // Only forwards the event and does not touch startedActivities. The weak-keyed map
                // drops the entry once the activity is collected.
                Iterator it = getListeners().iterator();
                while (it.hasNext()) {
                    guardIndex = (guardSeed + 113) % 128;
                    ((ActivityListener) it.next()).onActivityDestroyed(activity);
                }
                guardSeed = (guardIndex + 25) % 128;
            } catch (Exception e) {
                ErrorReporter.report(decryptString("", 1 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern(), decryptString("", -TextUtils.lastIndexOf("", '0', 0, 0)).intern(), e, false);
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public final void onActivityPaused(Activity activity) {
            guardIndex = (guardSeed + 101) % 128;
            try {
                for (ActivityListener activityListener : (List<ActivityListener>) getListeners()) {
                    guardSeed = (guardIndex + 115) % 128;
                    activityListener.onActivityPaused(activity);
                }
            } catch (Exception e) {
                ErrorReporter.report(decryptString("", (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1).intern(), decryptString("", 1 - Gravity.getAbsoluteGravity(0, 0)).intern(), e, false);
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public final void onActivityResumed(Activity activity) {
            int i = guardSeed + 33;
            guardIndex = i % 128;
            try {
                // A resumed activity always becomes current, unlike created or started ones.
                setCurrentActivity(activity);
                Iterator it = getListeners().iterator();
                if (i % 2 == 0) {
                    throw null;
                }
                while (it.hasNext()) {
                    int i2 = guardIndex + 67;
                    guardSeed = i2 % 128;
                    ((ActivityListener) it.next()).onActivityResumed(activity);
                    if (i2 % 2 != 0) {
                        throw null;
                    }
                }
            } catch (Exception e) {
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                ErrorReporter.report(decryptString("", -(packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1))).intern(), decryptString("", Drawable.resolveOpacity(0, 0) + 1).intern(), e, false);
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            try {
                for (ActivityListener activityListener : (List<ActivityListener>) getListeners()) {
                    int i = guardIndex + 125;
                    guardSeed = i % 128;
                    activityListener.onActivitySaveInstanceState(activity, bundle);
                    if (i % 2 != 0) {
                        int ignored = 18 / 0;
                    }
                    guardIndex = (guardSeed + 67) % 128;
                }
            } catch (Exception e) {
                float maxVolume = AudioTrack.getMaxVolume();
                ErrorReporter.report(decryptString("", maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)).intern(), decryptString("", (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1).intern(), e, false);
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public final void onActivityStarted(Activity activity) {
            try {
                // Only fills the reference if nothing was ever set, for example when register was
                // called without an activity.
                if (this.currentActivityRef == null) {
                    setCurrentActivity(activity);
                }
                synchronized (this) {
                    // The activity is put in the map before the size check. A duplicate start
                    // leaves the size unchanged, so it cannot trigger a second foreground event.
                    this.startedActivities.put(activity, Boolean.TRUE);
                }
                for (ActivityListener activityListener : (List<ActivityListener>) getListeners()) {
                    activityListener.onActivityStarted(activity);
                }
                // An activity whose local class name equals the decoded name is still counted in
                // the map but never triggers foreground.
                if (!activity.getLocalClassName().equals(decryptString("", -TextUtils.indexOf("", '0', 0)).intern())) {
                    synchronized (this) {
                        // Example: A starts, size 1, foreground. B starts, size 2, no event. If
                        // A's earlier stop was a rotation, the flag is true and A's recreated
                        // instance starting at size 1 sends no foreground.
                        if (this.startedActivities.size() == 1 && !this.changingConfigurations) {
                            notifyForeground(activity);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(decryptString("", -TextUtils.indexOf("", '0')).intern(), decryptString("", 1 - Color.blue(0)).intern(), e, false);
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public final void onActivityStopped(Activity activity) {
            int i;
            try {
                for (ActivityListener activityListener : (List<ActivityListener>) getListeners()) {
                    activityListener.onActivityStopped(activity);
                }
                // Recorded before the map update so the background check below sees this stop's
                // configuration state.
                this.changingConfigurations = activity.isChangingConfigurations();
                synchronized (this) {
                    // Activities never tracked, or matching the decoded name, leave the map
                    // untouched, and the count is marked -1 so no background event follows.
                    if (this.startedActivities.containsKey(activity) && !activity.getLocalClassName().equals(decryptString("", 1 - KeyEvent.getDeadChar(0, 0)).intern())) {
                        this.startedActivities.remove(activity);
                        i = this.startedActivities.size();
                    } else {
                        i = -1;
                    }
                }
                // Example: A and B started, size 2. A stops, size 1, no event. B stops without a
                // configuration change, size 0, background with B. The call happens outside the
                // lock.
                if (i >= 0 && i == 0 && !this.changingConfigurations) {
                    notifyBackground(activity);
                }
            } catch (Exception e) {
                ErrorReporter.report(decryptString("", ExpandableListView.getPackedPositionType(0L) + 1).intern(), decryptString("", 1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern(), e, false);
            }
        }

        @Override // com.ironsource.adqualitysdk.sdk.bridge.ActivityTracker
        public final Activity getCurrentActivity() {
            int i = guardIndex;
            int next = (i + 81) % 128;
            guardSeed = next;
            // Returns null if no activity was ever set, or if the referenced activity has been
            // garbage-collected.
            Reference ref = this.currentActivityRef;
            if (ref != null) {
                guardSeed = (i + 3) % 128;
                Activity activity = (Activity) ref.get();
                int i2 = guardSeed + 83;
                guardIndex = i2 % 128;
                if (i2 % 2 == 0) {
                    throw null;
                }
                return activity;
            }
            next += 19;
            guardIndex = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return null;
        }

        @Override // com.ironsource.adqualitysdk.sdk.bridge.ActivityTracker
        public final void register(Application application, Activity activity) {
            synchronized (this) {
                // Only the first call takes effect, so the Application passed later is ignored and
                // callbacks are registered at most once.
                if (this.applicationRef == null) {
                    this.applicationRef = new WeakReference(application);
                    // Seeds the map with an activity that is already running, so its later stop
                    // can bring the count to zero and signal background even though its start was
                    // never observed.
                    if (activity != null) {
                        setCurrentActivity(activity);
                        synchronized (this) {
                            this.startedActivities.put(activity, Boolean.TRUE);
                        }
                    }
                    // From here on the platform delivers lifecycle events to this object.
                    application.registerActivityLifecycleCallbacks(this);
                }
            }
        }

        @Override // com.ironsource.adqualitysdk.sdk.bridge.ActivityTracker
        public final synchronized boolean hasActivities() {
            // True while at least one started activity has not stopped and has not been collected.
            if (this.startedActivities.size() > 0) {
                guardSeed = (guardIndex + 101) % 128;
                return true;
            }
            guardIndex = (guardSeed + 95) % 128;
            return false;
        }
    }
}
