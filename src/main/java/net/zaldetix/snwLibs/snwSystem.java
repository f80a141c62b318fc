/*
 * Gathers device and process memory figures and passes them as six strings to the native
 * SetMemoryInfo. SetContext must run first: it stores the context and allocates the pidArray and
 * infoValues arrays. GetMemoryInfo refills and reuses those arrays when a context is set. Total
 * memory comes from /proc/meminfo, free memory and the kill threshold come from ActivityManager,
 * and the PSS values come from the current process's memory info.
 */
package net.zaldetix.snwLibs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class snwSystem
{
    /**
     * One-element array reused for getProcessMemoryInfo; reset to -1 whenever a new context is
     * set.
     */
    private static int[]      pidArray   = null;
    private static String[]   infoValues = null;
    private static Context    context    = null;

    private snwSystem() {}

    public static void GetMemoryInfo()
    {
        if (context != null)
        {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo( outInfo );

            infoValues[0] = String.valueOf(readTotalMemory());               // MemTotal           実メモリ容量
            // Bytes are divided by 1024 to match MemTotal's kB unit; e.g. 2147483648 bytes becomes
            // 2097152.
            infoValues[1] = String.valueOf(outInfo.availMem / 1024);         // availMem           実メモリの空き容量
            infoValues[2] = String.valueOf(outInfo.threshold / 1024);        // threashold         このサイズ以下の空き容量になるとKillがクライアントを消しにかかる。
            pidArray[0] = android.os.Process.myPid();
            Debug.MemoryInfo info[] = manager.getProcessMemoryInfo(pidArray);
            // Debug.MemoryInfo PSS fields are already in kB, so these values are not divided.
            infoValues[3] = String.valueOf(info[0].dalvikPss);      // dalvikPss         Dalvikサイズ（トータル - Native - Other）
            infoValues[4] = String.valueOf(info[0].nativePss);      // nativePss         Nativeサイズ（StackやJNI部分で作成したもの）
            infoValues[5] = String.valueOf(info[0].otherPss);       // otherPss          その他のサイズ（グラフィックやmmapしたメモリなど）
        }

        SetMemoryInfo(infoValues);
    }

    public static void SetContext(Context context)
    {
        // Passing the same context again keeps the arrays; a different one replaces them and drops
        // earlier values.
        if (snwSystem.context != context)
        {
            pidArray    = new int[1]; pidArray[0] = -1;
            infoValues  = new String[6];

            snwSystem.context = context;
        }
    }

    /**
     * Native関数
     * 引数は必ず6個あること
     * index:0 ～ 5 の順で以下の情報が入っている前提
     *   0:MemTotal    : Android物理メモリ
     *   1:availMem    : 空き物理メモリ
     *   2:threshold   : 物理メモリがこのサイズ以下でkillを始める
     *  --------------------- 以降、現在のプロセス
     *   3:dalvikPss
     *   4:nativePss
     *   5:otherPss
     */
    public static native void SetMemoryInfo(String[] values);

    /**
     * /proc/meminfo から MemTotal を読み取る。
     *
     * @return 実メモリ容量
     */
    private static long readTotalMemory()
    {
        // Matches "Name: value" lines; e.g. "MemTotal:  3887920 kB" gives group 1 "MemTotal" and
        // group 2 "3887920", and the unit is not captured.
        Pattern p = Pattern.compile("([a-zA-Z]+):\\s*(\\d+)");
        long memTotal = 0;
        try
        {
            RandomAccessFile f;
            f = new RandomAccessFile("/proc/meminfo", "r");

            String str = null;
            while (true)
            {
                str = f.readLine();
                if (str == null)
                    break;

                Matcher m = p.matcher(str);
                if (m.find())
                {
                    String attrName = m.group(1);
                    String attrValue = m.group(2);

                    if (attrName.equalsIgnoreCase("MemTotal"))
                    {
                        memTotal = Long.parseLong(attrValue);
                        // Stops at the first MemTotal line; if none is found or reading fails, 0
                        // is returned.
                        break;
                    }
                }
            }
            f.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return memTotal;
    }
}
