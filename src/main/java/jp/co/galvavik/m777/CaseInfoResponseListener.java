/*
 * Adds no behavior of its own; it only gives ListResponseListener's handling a name for this
 * reply.
 */
package jp.co.galvavik.m777;

/**
 * Handles the CASEINFO reply when the game screen comes back: ListResponseListener's case-info
 * parsing, which refreshes the player's M$ balance.
 */
class CaseInfoResponseListener extends ListResponseListener {
    CaseInfoResponseListener(BaseGameFragment owner) {
        super(owner);
    }
}
