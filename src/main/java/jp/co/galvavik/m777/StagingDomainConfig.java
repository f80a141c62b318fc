/*
 * DomainConfig with fixed answers: isEnabled always returns false, and getDomain always returns
 * the same staging domain string.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.command.DomainConfig;

class StagingDomainConfig implements DomainConfig {

    final StartActivity activity;

    StagingDomainConfig(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getDomain() {
        return "staging.game.example";
    }

}
