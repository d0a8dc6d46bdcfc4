package com.gardeza.countit;

import com.gardeza.countit.managers.AutomationManager;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.MainActivityV2;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import com.gardeza.countit.wear.CounterStore;

/**
 * Robolectric keeps static fields between tests of one JVM, while every test gets a new
 * Application and data folder: the app's lazily created singletons are cleared before each test,
 * as a new process would have them.
 */
public class ResetSingletons implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(CounterManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AutomationManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(CounterStore.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(MainActivityV2.class, "sFirstTime", true);
    }
}
