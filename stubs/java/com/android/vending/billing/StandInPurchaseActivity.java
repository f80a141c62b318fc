/*
 * Stand-in for the Play Store's purchase screen, started by the buy intent of
 * StandInBillingService: it shows nothing and ends at once with the service's answer (unpaid
 * unless a test paid for the product).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInPurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] answer = StandInBillingService.answer(this, getIntent());
        setResult((Integer) answer[0], (Intent) answer[1]);
        finish();
    }
}
