/*
 * On click, opens a scrollable text dialog listing the library constants from
 * DebugSettings.describe.
 */
package jp.co.galvavik.m777.debug;

import android.view.View;

import jp.co.galvavik.m777.DebugSettings;

final class LibraryInfoClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        String info = DebugSettings.describe();
        DebugTools.showTextDialog(v.getContext(), "Nanaライブラリ定数", info);
    }
}
