/*
 * Applies a counter response to the player state. The parsed level is added to purchase coins and
 * to the ball count, the time becomes the dollar value, and the new ball total goes to the owner's
 * parameter builder.
 */
package jp.co.galvavik.m777.command;

import java.util.List;

import jp.co.galvavik.m777.request.dto.PlayStatusDto;
import jp.co.galvavik.m777.parser.ResponseParser;
import jp.co.galvavik.m777.state.PlayerState;

class ResponseCallback implements StringListCallback {
    final RequestSender owner;
    final PlayerState state;

    ResponseCallback(RequestSender owner, PlayerState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> list) {
        PlayStatusDto status = ResponseParser.parseCounter(list);
        this.state.addPurchaseCoin(status.getLevel());
        this.state.setBall(this.state.getBall() + status.getLevel());
        this.state.setDollar(status.getTime());
        this.owner.paramBuilder.updateBall(this.state.getBall());
        // Cleared last, after every state update above has been made.
        this.owner.requesting.set(false);
    }
}
