/*
 * Once a checksum succeeds, starts downloading the resource that follows item in the owner's list.
 */
package jp.co.galvavik.m777.command;

import jp.co.galvavik.m777.command.ResourceDownloadManager.OnSuccessListener;

/**
 * チェックサムの検証が成功した場合に、次のアイテムのダウンロード開始を
 * 行うためのタスククラス。
 */
class NextItemCallback implements OnSuccessListener {
    final ResourceDownloadManager owner;
    final RequestInfo item;

    NextItemCallback(ResourceDownloadManager owner, RequestInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onSuccess() {
        // Looks item up with indexOf each time; for the last item, index+1 is past the end and get
        // throws IndexOutOfBoundsException.
        owner.startDownload(owner.resourceInfos.get(owner.resourceInfos.indexOf(item) + 1));
    }
}
