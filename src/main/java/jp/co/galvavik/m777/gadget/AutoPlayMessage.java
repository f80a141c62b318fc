/*
 * Produces the pachinko auto-play status text from the inherited machine state and its deadlines,
 * and recomputes it on each buildMessage call. extendDisplay opens a five-second message window in
 * auto mode, or a three-second wait delay otherwise. A reset request blanks the text once and
 * cancels the window.
 */
package jp.co.galvavik.m777.gadget;

import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.state.AutoModeController;
import jp.co.galvavik.m777.state.PlayState;

public class AutoPlayMessage extends AutoPlayState {

  public AutoPlayMessage(PlayState playState, AutoModeController stateController, ItemManager itemManager) {
    super(playState, stateController, itemManager);
  }

  @Override
  public void extendDisplay() {
    if (machineState.isAuto()) {
      pauseRequested = false;
      messageUntil = System.currentTimeMillis() + 5000L;
    }
    else {
      waitUntil = System.currentTimeMillis() + 3000L;
    }
  }

  @Override
  public void clearRequests() {
  }

  @Override
  public void startWaitTimer() {
  }

  @Override
  protected String buildMessage() {
    // Clear the message when a reset was requested
    if (resetRequested) {
      resetRequested = false;
      messageUntil = 0;
      return "";
    }

    if (machineState.isAuto()) {
      final long currentTime = System.currentTimeMillis();
      if (messageUntil > currentTime) {

        StringBuilder builder = new StringBuilder();
        // blink the auto play message every half second
        if ((currentTime % 1000) < 500) {
          builder.append(Message.AutoPlay.getPachinkoMessage());
        }
        // The newline is added even in the dark half-second, so the account line stays on the
        // second line instead of jumping up.
        builder.append("\n");

        if (!account.hasActiveNonStopOrBonus()) {
          builder.append(Message.Account.getPachinkoMessage());
        }

        return builder.toString();
      }
      return "";
    }
    else {
      final Message message;
      if (pauseRequested && !machineState.isAuto()) {
        message = Message.AutoStop;
      }
      else {
        // Outside auto mode, Wait appears only after the deadline from extendDisplay has passed,
        // so a waitUntil 3 s ahead keeps the text empty for those 3 s.
        if (machineState.isAuto() || waitUntil >= System.currentTimeMillis()) {
          return "";
        }
        message = Message.Wait;
      }
      return message.getPachinkoMessage();
    }
  }
}
