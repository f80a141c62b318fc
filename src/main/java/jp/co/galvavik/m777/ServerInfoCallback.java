/*
 * Parses the seat-info reply into a RestDto, copies its fields into the static GameConfig
 * settings, and then continues the loading chain.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.request.dto.RestDto;
import jp.co.galvavik.m777.parser.ResponseParser;
import jp.co.galvavik.m777.util.GameConfig;

class ServerInfoCallback implements StringListCallback {

    final GameLoadingFragment fragment;

    ServerInfoCallback(GameLoadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> values) {
        RestDto dto = ResponseParser.parseSeatInfo(values);
        GameConfig.setHallName(dto.getAreaName());
        GameConfig.setStoreName(dto.getHallName());
        // The game and image URLs are the step and case id converted to strings, so a step of 3 is
        // stored as "3".
        GameConfig.setGameUrl(dto.getStep() + "");
        GameConfig.setImageUrl(dto.getCaseId() + "");
        GameConfig.setTitleName(dto.getAppName());
        GameConfig.setHallId(dto.getHallId());
        GameConfig.setPlayerLevel(dto.getFloor());
        GameConfig.setRoundLimit(dto.getAreaId());
        GameConfig.setStep(dto.getStep());
        GameConfig.setBusinessHours(dto.getUrl());
        GameConfig.setProductCode(dto.getSignature());
        GameConfig.setDeviceId(dto.getExtraInfo());
        GameConfig.setPurchaseRate(dto.getCount());
        GameConfig.setPayoutRate(dto.getRoundedRate());
        GameConfig.setTaxRate(dto.getRate());
        // runNextTask is called only after every setter, so the next task sees the full
        // GameConfig.
        this.fragment.runNextTask();
    }

}
