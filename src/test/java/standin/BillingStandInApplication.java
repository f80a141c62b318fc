package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StandInBillingService;

/**
 * The application every Robolectric run starts (src/test/resources/robolectric.properties): a
 * device whose Play Store billing bind reaches the billing stand-in, which answers unpaid.
 */
public class BillingStandInApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName(this, StandInBillingService.class), StandInBillingService.newBinder(this));
    }
}
