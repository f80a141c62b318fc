/*
 * Static store of hall, player and betting settings. Setters called elsewhere fill it, and code
 * across the app reads it. Sentinel defaults mark unset values: -1 for ids, levels and limits, and
 * a very negative bonus balance. setAccessor must run before getBetCount, getBetLimit or
 * calculateCoinValue, which read the accessor. isWithinBusinessHours compares the stored server
 * timestamp with the closing time in businessHours, and some string getters return a dash
 * placeholder while unset.
 */
package jp.co.galvavik.m777.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.ParlorBaseAccessor;

public class GameConfig {
    private static ParlorBaseAccessor accessor;
    private static String storeName;
    private static String hallName;
    private static String businessHours;
    private static String productCode;
    private static String deviceId;
    private static String gameUrl;
    private static String imageUrl;
    private static String titleName;
    private static int roundLimit;
    private static int hallId;
    private static int playerLevel;
    private static int step;
    private static float payoutRate;
    /**
     * Read from the bet params rate in setAccessor, with a default of 1.
     */
    private static float coinMultiplier;
    private static float taxRate;
    /**
     * Derived in setPurchaseRate; the default 1 matches the default purchaseRate of 20 outside
     * pachinko mode.
     */
    private static float ballScale;
    private static int bonusBalance;
    private static int purchaseRate;
    /**
     * Server time as "yyyy/MM/dd HH:mm:ss", read only by isWithinBusinessHours.
     */
    private static String timestamp;

    static {
        roundLimit = -1;
        hallId = -1;
        playerLevel = -1;
        step = -1;
        coinMultiplier = 1.0f;
        ballScale = 1.0f;
        purchaseRate = 20;
        bonusBalance = -999999999;
    }

    public static int getBetCount() {
        return accessor.getBetParamsStorage().getBallCount();
    }

    public static void setTaxRate(float rate) {
        taxRate = rate;
    }

    public static void setBonusBalance(int balance) {
        bonusBalance = balance;
    }

    public static void setBusinessHours(String hours) {
        businessHours = hours;
    }

    public static void setAccessor(ParlorBaseAccessor accessorValue) {
        accessor = accessorValue;
        // The rate is read once here, so the multiplier changes only when setAccessor is called
        // again.
        coinMultiplier = accessor.getBetParamsStorage().getRate();
    }

    public static int getBonusBalance() {
        return bonusBalance;
    }

    public static void setPayoutRate(float rate) {
        payoutRate = rate;
    }

    public static void setPlayerLevel(int level) {
        playerLevel = level;
    }

    public static void setGameUrl(String url) {
        gameUrl = url;
    }

    /**
     * Computes balls * payoutRate - purchased * purchaseRate, and reduces a negative result by
     * taxRate. For example, 50 balls at 2.5 and 100 purchased at 20 give 125 - 2000 = -1875; with
     * tax 0.1 that is -1875 - (-187.5) = -1687.5. String.valueOf keeps float values such as 0.1
     * exact in BigDecimal.
     */
    public static float calculateCoinValue() {
        BigDecimal balance = new BigDecimal(String.valueOf(accessor.getBall()));
        BigDecimal purchase = new BigDecimal(String.valueOf(accessor.getTotalPurchaseCoin()));
        BigDecimal payoutRateBd = new BigDecimal(String.valueOf(payoutRate));
        BigDecimal purchaseRateBd = new BigDecimal(String.valueOf(purchaseRate));
        BigDecimal result = balance.multiply(payoutRateBd).subtract(purchase.multiply(purchaseRateBd));

        if (result.signum() < 0) {
            BigDecimal taxRateBd = new BigDecimal(String.valueOf(taxRate));
            BigDecimal tax = result.multiply(taxRateBd);
            result = result.subtract(tax);
        }

        // FLOOR rounds toward negative infinity, so -1687.5 becomes -1688, and the product is
        // floored again after the multiplier is applied.
        BigDecimal finalResult = result.setScale(0, RoundingMode.FLOOR).multiply(new BigDecimal(String.valueOf(coinMultiplier))).setScale(0, RoundingMode.FLOOR);

        return finalResult.floatValue();
    }

    public static void setHallId(int id) {
        hallId = id;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static String getBusinessHours() {
        if (businessHours == null) {
            return "----------";
        }

        return businessHours;
    }

    public static void setPurchaseRate(int rate) {
        // Non-positive rates are ignored and leave both fields as they were. The scale uses the
        // game mode at call time: 4 in pachinko or 20 otherwise both give 1.0, and 1 in pachinko
        // gives 0.25.
        if (rate > 0) {
            purchaseRate = rate;
            if (GameMode.isPachinko()) {
                ballScale = rate / 4.0f;
            } else {
                ballScale = rate / 20.0f;
            }
        }
    }

    public static void setStoreName(String name) {
        storeName = name;
    }

    public static String getGameUrl() {
        return gameUrl;
    }

    public static void setProductCode(String code) {
        productCode = code;
    }

    public static void setStep(int stepValue) {
        step = stepValue;
    }

    public static float getPayoutRate() {
        return payoutRate;
    }

    public static void setRoundLimit(int limit) {
        roundLimit = limit;
    }

    /**
     * Removes every occurrence of the first of two bracketed tag forms found in the title; when
     * the first form is present, the second is not checked. A null title throws
     * NullPointerException.
     */
    public static void setTitleName(String title) {
        String mobille7 = "[\u30e2\u30d0\uff17]";
        String mobile7 = "[\u30e2\u30d07]";

        if (title.contains(mobille7)) {
            title = title.replace(mobille7, "");
        } else if (title.contains(mobile7)) {
            title = title.replace(mobile7, "");
        }

        titleName = title;
    }

    public static String getDeviceId() {
        if (deviceId == null) {
            return "----------";
        }

        return deviceId;
    }

    public static void setImageUrl(String url) {
        imageUrl = url;
    }

    /**
     * True only when the timestamp is strictly before the closing time minus minutesBefore. It is
     * false when businessHours or timestamp is unset, or when either fails to parse (the error is
     * logged). businessHours must be "HH:mm-HH:mm", and the opening time only decides whether
     * closing falls on the next day.
     */
    public static boolean isWithinBusinessHours(int minutesBefore) {
        boolean withinHours = false;
        if (businessHours != null && timestamp != null) {
            try {
                String[] timeRange = businessHours.split("-");
                String openTimeRaw = timeRange[0];
                String closeTimeRaw = timeRange[1];
                String openHour = openTimeRaw.split(":")[0];
                String closeHour = closeTimeRaw.split(":")[0];
                // Equal hours count as overnight, so "10:00-10:00" closes at 10:00 the next day.
                boolean openTimeIsLater = Integer.parseInt(openHour) >= Integer.parseInt(closeHour);
                SimpleDateFormat closeTimeFormat = new SimpleDateFormat("HH:mm", Locale.JAPAN);
                Calendar closeTime = Calendar.getInstance(Locale.JAPAN);
                // Parsing "HH:mm" alone gives day-of-month 1, or 2 after the 24-hour add below,
                // and the day formula relies on that.
                closeTime.setTime(closeTimeFormat.parse(closeTimeRaw));
                if (openTimeIsLater) {
                    closeTime.add(Calendar.HOUR_OF_DAY, 24);
                }

                SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
                Calendar timestampCal = Calendar.getInstance(Locale.JAPAN);
                timestampCal.setTime(timestampFormat.parse(timestamp));
                // This adds 0 or 1 day to the timestamp's day, and 0 when an overnight timestamp
                // falls after midnight and before the opening hour. Calendar is lenient, so day
                // overflow and negative minutes roll over. Example: "10:00-02:00" with
                // minutesBefore 30 closes at 01:30 the next day.
                int adjustedClosingTimeDay = timestampCal.get(Calendar.DAY_OF_MONTH) + (closeTime.get(Calendar.DAY_OF_MONTH) - 1);
                // For example, "22:00-03:00" with a timestamp at 01:00 on day-of-month 5: the
                // closing day starts as 5 + 1 = 6, then 1 < 22 drops it to 5, so closing is 03:00
                // the same day.
                if (openTimeIsLater && timestampCal.get(Calendar.HOUR_OF_DAY) < Integer.parseInt(openHour)) {
                    adjustedClosingTimeDay--;
                }
                int adjustedClosingTimeHour = closeTime.get(Calendar.HOUR_OF_DAY);
                int adjustedClosingTimeMinute = closeTime.get(Calendar.MINUTE) - minutesBefore;
                int adjustedClosingTimeSecond = closeTime.get(Calendar.SECOND);
                // The closing moment takes the timestamp's year and month, so a day or minute out
                // of range carries into the next month or hour.
                closeTime.set(timestampCal.get(Calendar.YEAR), timestampCal.get(Calendar.MONTH), adjustedClosingTimeDay, adjustedClosingTimeHour, adjustedClosingTimeMinute, adjustedClosingTimeSecond);
                if (timestampCal.before(closeTime)) {
                    withinHours = true;
                }
            } catch (Exception e) {
                M777Log.logErrorWithTag("Error! in withinBusinessHours()", e);
            }
        }

        return withinHours;
    }

    public static int getHallId() {
        return hallId;
    }

    public static void setTimestamp(String valu) {
        // A null value is ignored, so the last timestamp is kept.
        if (valu == null) {
            return;
        }
        timestamp = valu;
    }

    public static String getStoreName() {
        return storeName;
    }

    public static void setHallName(String name) {
        hallName = name;
    }

    public static float getBallScale() {
        return ballScale;
    }

    public static String getProductCode() {
        if (productCode == null) {
            return "----------";
        }

        return productCode;
    }

    public static String getImageUrl() {
        return imageUrl;
    }

    public static int getBetLimit() {
        return accessor.getBetParamsStorage().getPayout();
    }

    public static int getStep() {
        return step;
    }

    public static String getHallName() {
        return hallName;
    }
}
