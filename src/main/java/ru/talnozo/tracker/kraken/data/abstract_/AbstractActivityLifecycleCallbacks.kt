/*
 * Base for listeners that an Application calls on each activity's lifecycle change. A subclass
 * that reacts only to resumes and pauses overrides just those two and keeps no-ops for the rest.
 */
package ru.talnozo.tracker.kraken.data.abstract_

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Empty implementation of every lifecycle callback, so subclasses override only the ones they
 * need.
 */
abstract class AbstractActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    /**
     * outState is non-null here, unlike savedInstanceState in onActivityCreated, which is null on
     * a fresh start.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
