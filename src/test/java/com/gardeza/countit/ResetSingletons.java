package com.gardeza.countit;

import com.gardeza.countit.managers.AutomationManager;
import com.gardeza.countit.managers.CounterManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields between tests of one JVM, while every test gets a new
 * Application and data folder: the app's lazily created singletons are cleared before each test,
 * as a new process would have them.
 */
public class ResetSingletons implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        for (Class<?> type : new Class<?>[] {CounterManager.class, AutomationManager.class}) {
            try {
                Field instance = type.getDeclaredField("sInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
