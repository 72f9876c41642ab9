package com.welrevel.puzzlegameforkids;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as the launcher would, on Robolectric in place of a device, and prints the
 * screen that the splash opens: {@code mvn -q test -Dtest=LaunchApp}. Not a test.
 */
public class LaunchApp extends AppHost {

    @Test
    public void launch() throws Exception {
        Activity splash = AppHost.open(AppHost.launcherIntent());
        AppHost.step(1000);
        Activity screen = AppHost.openNext(splash);
        System.out.println(screen.getClass().getSimpleName() + ": "
                + ((TextView) screen.findViewById(R.id.tv_label_on_board)).getText());
        int page = 1;
        for (GridView grid : AppHost.find(screen.findViewById(R.id.pager), GridView.class)) {
            StringBuilder names = new StringBuilder("  page " + page++ + ":");
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                names.append(" [").append(grid.getAdapter().getItem(i)).append(']');
            }
            System.out.println(names);
        }
    }
}
