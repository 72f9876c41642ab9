package com.welrevel.puzzlegameforkids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does Android's part around the app on Robolectric: the process start (providers, media info)
 * before each test and its end after it, the launcher intent, starting the activity that an intent
 * names, and stepping the main looper by hand past MainActivity's self-posting timer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    @SuppressWarnings("unchecked")
    public void startProcess() throws Exception {
        Context app = context();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** Drops what a process keeps in statics, since Robolectric reuses the classes for each test. */
    @After
    public void endProcess() {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.setStaticField(DataCreator.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ScoreDatabaseHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ScreenSlidePageFragment.class, "SELECTED_CATEGORY", null);
    }

    static SharedPreferences preferences() {
        return context().getSharedPreferences(context().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
    }

    static Intent launcherIntent() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    /** Creates and shows the activity that the intent names; MainActivity without idling. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        if (type == MainActivity.class) {
            return controller.create().start().postCreate(null).visible().resume().get();
        }
        return controller.setup().get();
    }

    static <T extends Activity> T openNext(Activity from) throws ClassNotFoundException {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Taps the category's tile on the category screen; returns the intent that the tap starts. */
    static Intent pickCategory(String name) throws ClassNotFoundException {
        Activity categories = open(new Intent(context(), CategorySelectionActivity.class));
        for (GridView page : find(categories.findViewById(R.id.pager), GridView.class)) {
            for (int i = 0; i < page.getAdapter().getCount(); i++) {
                if (page.getAdapter().getItem(i).equals(name)) {
                    page.performItemClick(null, i, i);
                }
            }
        }
        return shadowOf(categories).getNextStartedActivity();
    }

    /** Lets ms of fake time pass, running at most one due main-looper task per millisecond. */
    static void step(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            if (main.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
                main.runOneTask();
            }
        }
    }

    /** Waits, bounded, for Picasso's own thread to hand the picture to the view. */
    static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
