/*
 * TimerTask held by the game fragment; its run method has an empty body.
 */
package jp.co.galvavik.m777;

import java.util.TimerTask;

class EmptyTimerTask extends TimerTask {
    final BaseGameFragment owner;

    EmptyTimerTask(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
