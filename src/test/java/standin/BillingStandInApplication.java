/*
 * Each time the application is created, it first stops the previous M777Activity's network thread
 * and then binds the billing intent to StandInBillingService. It then clears the static menu
 * parts, the loaded flag, the dialog handlers and the busy count, so that none of them crosses
 * from one test to the next.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.SparseArray;

import com.android.vending.billing.StandInBillingService;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.command.NetworkThread;
import jp.co.galvavik.m777.debug.DialogRegistry;
import jp.co.galvavik.m777.gadget.MenuPartManager;
import jp.co.galvavik.m777.util.AppLauncher;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application every Robolectric run starts (src/test/resources/robolectric.properties): a
 * device whose Play Store billing bind reaches the billing stand-in, which answers unpaid. Each test
 * is a new start of the app, as in a new process (the app ends its process when it closes): the
 * footer menu, dialog callbacks and busy count that the last start kept process-wide are gone, and
 * so is the last start's network thread.
 */
public class BillingStandInApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // AppLauncher still holds the previous run's activity here, so its dataSource field is the
        // thread to stop. The instanceof check also skips a null activity.
        if (AppLauncher.getActivity() instanceof M777Activity) {
            NetworkThread last = ReflectionHelpers.getField(AppLauncher.getActivity(), "dataSource");
            if (last != null) {
                last.finish();
                try {
                    // Waits at most 5 seconds for the thread to end after finish. An interrupt is
                    // passed on by restoring the thread's flag rather than being dropped.
                    last.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // The binder is registered for the billing action with the package set to
        // com.android.vending, matching the intent the app binds with.
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName(this, StandInBillingService.class), StandInBillingService.newBinder(this));
        MenuPartManager.getMenuParts().clear();
        // The flag is swapped for a new AtomicBoolean set to false, and the handlers and busy
        // count are reset by reflection, so each run starts unloaded and idle.
        ReflectionHelpers.setStaticField(MenuPartManager.class, "loaded", new AtomicBoolean(false));
        ReflectionHelpers.<SparseArray<?>>getStaticField(DialogRegistry.class, "handlers").clear();
        ReflectionHelpers.callStaticMethod(BaseGameFragment.class, "resetBusy");
    }
}
