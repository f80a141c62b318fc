/*
 * Builds the text of an auto-play caption from the round phase, the auto-mode flag, the item
 * state, a few request flags and two wall-clock deadlines. Callers set the flags and deadlines
 * through the request, clear, extend and timer methods. They then call refreshMessage to rebuild
 * currentMessage, check hasMessageChanged, and record the shown text with commitMessage. Of each
 * Message pair, buildMessage uses only the slot text.
 */
package jp.co.galvavik.m777.gadget;

import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.state.AutoModeController;
import jp.co.galvavik.m777.state.PlayState;

public class AutoPlayState {
    protected final PlayState roundState;
    protected final AutoModeController machineState;
    protected final ItemManager account;

    public AutoPlayState(PlayState roundState, AutoModeController machineState,
                         ItemManager account) {
        this.roundState = roundState;
        this.machineState = machineState;
        this.account = account;
    }

    /**
     * Starts empty so hasMessageChanged can call equals before any commit. currentMessage stays
     * null until refreshMessage runs, and equals(null) is false, so the first check reports a
     * change.
     */
    protected String lastMessage = "";
    protected String currentMessage;
    protected boolean stopRequested;
    protected boolean pauseRequested;
    protected boolean resetRequested;
    /**
     * Both deadlines are epoch milliseconds compared against System.currentTimeMillis, and zero
     * counts as already expired.
     */
    protected long waitUntil;
    protected long messageUntil;

    enum Message {
        AutoPlay("玉射出中",
                "オートプレイ中です。"),
        Account("大当り終了後に自動で停止します。",
                "ボーナスが成立すると自動停止します。"),
        AutoStop("大当たりが終了しました。射出を停止しています。",
                "ボーナスが成立しました。\nオートプレイを停止します。"),
        Wait("オートボタンで射出を再開してください。", "オートボタンを押すとオートプレイ開始");

        private final String mPachinkoMessage;
        private final String mSlotMessage;

        private Message(String pachinkoMessage, String slotMessage) {
            mPachinkoMessage = pachinkoMessage;
            mSlotMessage = slotMessage;
        }

        public String getPachinkoMessage() {
            return mPachinkoMessage;
        }

        public String getSlotMessage() {
            return mSlotMessage;
        }
    }

    /**
     * Checks in a fixed order: a pending reset wins once and clears itself, then auto mode, then a
     * stop request, then the silent cases, and only otherwise the Wait prompt.
     */
    protected String buildMessage() {
        // リセット要求があれば表示を消す
        if (resetRequested) {
            resetRequested = false;
            messageUntil = 0;
            return "";
        }

        // オートプレイ中
        if (machineState.isAuto()) {
            final long now = System.currentTimeMillis();
            if (messageUntil > now) {
                // The first text blinks on a one-second cycle: a time ending in 250 ms shows it
                // and one ending in 750 ms hides it. The newline is appended either way, so the
                // line count does not shift.
                final StringBuilder sb = new StringBuilder();
                // 点滅表示
                if (now % 1000 < 500) sb.append(Message.AutoPlay.getSlotMessage());
                sb.append("\n");
                if (!account.hasActiveNonStopOrBonus()) {
                    sb.append(Message.Account.getSlotMessage());
                }
                return sb.toString();
            }
            return "";
        }

        Message message;
        // A stop request made while auto ran yields AutoStop once auto is off, until clearRequests
        // resets the flag.
        if (stopRequested && !machineState.isAuto()) {
            message = Message.AutoStop;
        } else if (roundState.getPhase() == PlayState.PlayPhase.ROUND || machineState.isAuto()
                || waitUntil >= System.currentTimeMillis()) {
            // Stays silent during the ROUND phase and until the waitUntil deadline set by
            // startWaitTimer has passed.
            return "";
        } else {
            message = Message.Wait;
        }
        return message.getSlotMessage();
    }

    public String commitMessage() {
        return lastMessage = currentMessage;
    }

    public boolean hasMessageChanged() {
        return !lastMessage.equals(currentMessage);
    }

    public void extendDisplay() {
        // オートプレイ表示を5秒間表示し続ける
        messageUntil = System.currentTimeMillis() + 5000;
    }

    public void requestPausedNotice() {
        if (machineState.isAuto() && !account.hasActiveNonStopOrBonus()) {
            pauseRequested = true;
        }
    }

    public void requestAutoStop() {
        if (machineState.isAuto() && !account.hasActiveNonStopOrBonus()) {
            stopRequested = true;
        }
    }

    public void clearRequests() {
        if (!machineState.isAuto()) {
            resetRequested = true;
        }
        stopRequested = pauseRequested = false;
    }

    public void startWaitTimer() {
        // 待機メッセージを3秒間出さない
        waitUntil = System.currentTimeMillis() + 3000;
    }

    public void refreshMessage() {
        currentMessage = buildMessage();
    }
}
