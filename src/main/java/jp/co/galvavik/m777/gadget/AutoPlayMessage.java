package jp.co.galvavik.m777.gadget;

import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.state.AutoModeController;
import jp.co.galvavik.m777.state.PlayState;

/**
 * Auto-play message state. In slot mode it shows a timed blinking message; otherwise it shows a
 * wait or stop message.
 */
public class AutoPlayMessage extends AutoPlayState {

  public AutoPlayMessage(PlayState playState, AutoModeController stateController, ItemManager itemManager) {
    super(playState, stateController, itemManager);
  }

  @Override
  public void extendDisplay() {
    if (machineState.isSlot()) {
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

    if (machineState.isSlot()) {
      final long currentTime = System.currentTimeMillis();
      if (messageUntil > currentTime) {

        StringBuilder builder = new StringBuilder();
        // blink the auto play message every half second
        if ((currentTime % 1000) < 500) {
          builder.append(MessageKind.AutoPlay.getPachinkoMessage());
        }
        builder.append("\n");

        if (!account.hasActiveNonStopOrBonus()) {
          builder.append(MessageKind.Account.getPachinkoMessage());
        }

        return builder.toString();
      }
      return "";
    }
    else {
      final MessageKind message;
      if (pauseRequested && !machineState.isSlot()) {
        message = MessageKind.AutoStop;
      }
      else {
        // Empty until waitUntil has passed; after that, the wait message is shown.
        if (machineState.isSlot() || waitUntil >= System.currentTimeMillis()) {
          return "";
        }
        message = MessageKind.Wait;
      }
      return message.getPachinkoMessage();
    }
  }
}
