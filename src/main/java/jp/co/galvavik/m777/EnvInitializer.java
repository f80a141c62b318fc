/*
 * Fills DebugSettings at startup. It first stores credential values from the StartActivity's
 * AppConfig and three mode flags, then key=value pairs read from a bundled asset, and finally logs
 * the whole table. Asset lines are applied after the flags and credentials.
 */
package jp.co.galvavik.m777;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.galvavik.m777.util.Assertions;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

public class EnvInitializer {
	public static void initEnv(Activity activity) {

        try {
            // The cast throws ClassCastException unless the activity is a StartActivity; only
            // IOException is caught below.
            StartActivity startActivity = (StartActivity) activity;
            AppConfig appConfig = startActivity.createAppConfig();

            DebugSettings.put("SANDBOX_CONSUMER_SECRET", appConfig.getSandboxConsumerSecret());
            DebugSettings.put("SANDBOX_CONSUMER_KEY", appConfig.getSandboxConsumerKey());
            DebugSettings.put("RALNEVAN_APPLICATION_ID", appConfig.getConsumerApplicationId());

            // 本番モードか否かのフラグを読み込む
            boolean isDeploy = startActivity.needsLogin();
            DebugSettings.putFlag("DEPLOY", isDeploy);

            boolean isDebugModeOnDevice = AppLauncher.isDebuggable();
            // デバッグモードか否かのフラグを読み込む
            DebugSettings.putFlag("DEBUG", isDebugModeOnDevice);

            boolean isDevelopModeOnDevice = startActivity.isSnwsEnabled();
            // 開発用としてSNWS通信うぃ有効にするか否かのフラグを読み込む
            DebugSettings.putFlag("DEVELOPER_SNWS", isDevelopModeOnDevice);

            // If the asset is missing, open throws IOException, which skips the parsing and the
            // summary log and only logs an error.
            InputStream in = activity.getApplicationContext().getResources().
                    getAssets().open("nana/m777.env");
            if (in != null) {

                // 定数のパースを実行
                String line = null;
                BufferedReader body = new BufferedReader(new InputStreamReader(in));

                try {
                    while ((line = body.readLine()) != null) {
                        if (line.equals("")) {
                            continue;
                        }

                        // Splitting at most once keeps later equals signs in the value: KEY=a=b
                        // gives key KEY and value a=b. A line with no equals sign gives one part
                        // and fails the assertion.
                        String[] val = line.split("=", 2);
                        Assertions.assertWithMessage("「" + line + "」定数パースエラー",
                                val.length == 2);
                        DebugSettings.put(val[0], val[1]);
                    }
                } finally {
                    // Closing in finally releases the asset even when a line fails to parse.
                    in.close();
                }
            }

            M777Log.logDebug("--------Nanaライブラリ定数--------");
            M777Log.logDebug(DebugSettings.describe());
            M777Log.logDebug("----------------------------------");
        } catch (IOException e) {
            M777Log.logError("Initializer#initEnv was not set successfully.");
        }
	}
}
