/*
 * Formats byte counts as megabytes and estimates the remaining time from transfer progress.
 * Durations are split from milliseconds into hours, minutes and seconds for a Japanese display
 * string.
 */
package jp.co.galvavik.m777.command;

import java.text.DecimalFormat;

import jp.co.galvavik.m777.util.M777Log;

/**
 * データサイズの表示形式への変換と所要時間の計算を行う。<br>
 */
public class Metrics {

    static String formatMegabytes(long bytes) {
        final double bytesPerMegabyte = 1024 * 1024;

        // Divides by 1024*1024 and keeps one decimal; for example, 1,572,864 bytes gives "1.5".
        return new DecimalFormat("0.0").format(bytes / bytesPerMegabyte);
    }

    public static class Duration {
        private final int hours;
        private final int minutes;
        private final int seconds;
        private final long millis;

        /**
         * Splits whole seconds and drops leftover milliseconds. For example, 3,725,000 ms is 3,725
         * s, which gives 1 hour, 2 minutes and 5 seconds.
         */
        public Duration(long millis) {
            this.millis = millis;
            long seconds = millis / 1000L;

            this.hours = (int)(seconds / (60 * 60));
            this.minutes = (int)(seconds - getHours() * (60 * 60)) / 60;
            this.seconds = (int)(seconds - getHours() * (60 * 60) - getMinutes() * 60);
        }

        public int getHours() {
            return hours;
        }

        public int getMinutes() {
            return minutes;
        }

        public int getSeconds() {
            return seconds;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (hours != 0) {
                sb.append(hours + "時間");
            }
            // Minutes appear whenever hours do, so 3,605 s prints 1時間0分5秒, while 5 s prints only
            // 5秒.
            if (minutes != 0 || (minutes == 0 && hours != 0)) {
                sb.append(minutes + "分");
            }

            sb.append(seconds + "秒");

            return sb.toString();
        }
    }

    public static Duration computeDuration(long elapsedMs, long bytesDone, long bytesLeft) {
        try {
            // Scales the elapsed time by the ratio of bytes left to bytes done; for example, 2,000
            // ms for 100 bytes with 300 left gives 6,000 ms. A bytesDone of 0 throws
            // ArithmeticException, which is logged and yields a zero duration.
            return new Duration(bytesLeft * elapsedMs / bytesDone);
        } catch (Exception e) {
            M777Log.logException(e);
            return new Duration(0);
        }
    }
}
