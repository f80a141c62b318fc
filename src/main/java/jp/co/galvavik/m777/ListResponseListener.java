/*
 * Parses a case info response and copies its dollar amount onto the fragment's user state. The
 * endpoint is not checked, so any response passed here is parsed as case info.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.request.dto.CaseInfoDto;
import jp.co.galvavik.m777.parser.ResponseParser;

class ListResponseListener implements StringListCallback {
    final BaseGameFragment owner;

    ListResponseListener(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> results) {
        CaseInfoDto caseInfoDto = ResponseParser.parseCaseInfo(results);
        owner.userState.setDollar( caseInfoDto.getDollar());
    }
}
