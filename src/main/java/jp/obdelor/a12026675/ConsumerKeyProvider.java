/*
 * Supplies the consumer application id and the sandbox and production consumer keys and secrets by
 * reading string resources through the start activity. Each value is resolved from the activity's
 * resources at the moment it is requested, so nothing is cached here.
 */
package jp.obdelor.a12026675;

import jp.co.galvavik.m777.AppConfig;
import jp.obdelor.a12026675.lite.R;

class ConsumerKeyProvider implements AppConfig {

    /**
     * Used only to resolve string resources, so this activity must still be usable whenever a
     * getter is called.
     */
    final StartActivity activity;

    ConsumerKeyProvider(final StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getConsumerApplicationId() {
        return activity.getString(R.string.consumer_application_id);
    }

    @Override
    public String getSandboxConsumerKey() {
        return activity.getString(R.string.sandbox_consumer_key);
    }

    @Override
    public String getProductConsumerSecret() {
        return activity.getString(R.string.product_consumer_secret);
    }

    @Override
    public String getProductConsumerKey() {
        return activity.getString(R.string.product_consumer_key);
    }

    @Override
    public String getSandboxConsumerSecret() {
        return activity.getString(R.string.sandbox_consumer_secret);
    }
}
