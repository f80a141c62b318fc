package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.request.dto.CaseInfoDto;
import jp.co.galvavik.m777.parser.ResponseParser;
import jp.co.galvavik.m777.request.BaseRequest;

class DataLoadedCallback implements StringListCallback {
    final GameLoadingFragment owner;

    DataLoadedCallback(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> body) {
        CaseInfoDto dto = ResponseParser.parseCaseInfo(body);

        // Pass game data to the request class.

        BaseRequest.setCaseId(dto.getCaseId());
        BaseRequest.setHallId(dto.getHallId());
        // The names differ: getStep feeds setAppVer, getFloor feeds setClientVer and getPlace
        // feeds setExtraId.
        BaseRequest.setAppVer(dto.getStep());
        BaseRequest.setClientVer(dto.getFloor());
        BaseRequest.setExtraId(dto.getPlace());

        // update progress

        owner.mCaseInfoDto = dto;
        // The request fields and mCaseInfoDto are set before runNextTask, so the next step already
        // sees them.
        owner.mProgress.animateTo(40);
        owner.runNextTask();
    }
}
