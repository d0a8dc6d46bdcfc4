package com.gardeza.countit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardeza.commons.objects.Counter;
import com.gardeza.commons.utils.IntentCreator;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.activities.MainActivity;
import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import com.gardeza.countit.wear.CounterStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does (the README's start commands): the Application that the
 * manifest names, then the activity that the manifest's MAIN/LAUNCHER intent resolves to, driven
 * to resumed. Prints the texts on the screen and writes a PNG of the window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        main.setClassName(context, info.activityInfo.name);
        show(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main, "main");
    }

    /**
     * The watch screen (the "watch" qualifier picks layout-watch), with the phone's first two
     * counters in its store as the data layer hands them on.
     */
    @Test
    @Config(qualifiers = "watch")
    public void watch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CounterStore store = CounterStore.getInstance(context);
        store.counterIds.clear();
        for (Counter counter : CounterManager.getInstance(context).getCounters().subList(0, 2)) {
            DataMap dataMap = new DataMap();
            counter.toDataMap(dataMap);
            store.counterIds.add(counter.getId());
            store.counters.put(counter.getId(), new Counter(dataMap));
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what the watch's data-layer listener sends once the store is filled
        activity.sendBroadcast(IntentCreator.createCountersUpdatedIntent());
        show(activity, "watch");
    }

    private static void show(Class<? extends Activity> type, Intent intent, String name) throws Exception {
        show(Robolectric.buildActivity(type, intent).setup().get(), name);
    }

    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " ==");
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
