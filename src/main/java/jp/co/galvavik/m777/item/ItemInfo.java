/*
 * Holds one item's fixed data parsed from a received row of string fields, plus client-side state:
 * usable and in-use flags, a cause for not being usable, and a loaded icon. The constructor reads
 * fields by position, falling back to defaults when a number cannot be parsed, and leaves the item
 * usable and not in use. The icon Bitmap is transient, so it is lost when the object is
 * serialized, for example when passed through an Intent, and must be set again by the receiver.
 * The usable flag and the not-usable cause are stored separately; setting one never changes the
 * other.
 */
package jp.co.galvavik.m777.item;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

/**
 * アイテム情報固定データを格納する。
 */
public class ItemInfo implements Serializable {

    /** シリアル */
    private static final long serialVersionUID = 1L;
    /** アイテムID */
    private int mItemId;
    /** アイテム名称 */
    private String mItemName;
    /** アイテム詳細 */
    private String mDetail;
    /** 機能ID */
    private int mFuncId;
    /** 所持数 */
    private int mItemNumber;
    /** 効果時間 */
    private String mEffectTime;
    /** 効果回数 */
    private int mEffectCount;
    /** 最大使用回数 */
    private int mMaxUsableCount;
    /** 限定期間 */
    private long mLimitTime;
    /** 使用済みアイテム数 */
    private int mUsedItemNumber;
    /** アイコン画像参照先ファイル名 */
    private String mImageFileName;
    /** アイコン画像 */
    private transient Bitmap imageBitmap;

    /** スキルID */
    private long mSkillId = 0;
    /** 使用中 */
    private boolean mUsing;

    /** 使用可否 */
    private boolean mUsable;
    /** 使用不可の場合の理由 */

    private NotUsableCause mNotUsableCause = NotUsableCause.NOT_USABLE_CAUSE_NONE;

    /** 数値項目のデフォルト値 */
    private static final int DEFAULT_ITEM_VALUE = 0;

    /** 最大使用回数のデフォルト値 */
    private static final int DEFAULT_MAX_USE_COUNT = 9999;

    /** 使用不可理由 */
    public enum NotUsableCause {
        /**
         * 使用可能
         */
        NOT_USABLE_CAUSE_NONE(0, "使用可能です"),
        /**
         * 同ID使用中
         */
        NOT_USABLE_CAUSE_IS_USING(1, "このアイテムは使用中です"),
        /**
         * 同効果使用中
         */
        NOT_USABLE_CAUSE_IS_USING_SIMILAR(2, "類似効果のアイテムが使用中です"),
        /**
         * 使用回数
         */
        NOT_USABLE_CAUSE_IS_MAXLIMIT(3, "使用回数上限に達しています"),
        /**
         * 使用条件不足
         */
        NOT_USABLE_CAUSE_IS_TERMS_OF_USE(4, "使用条件を満たしていません");

        /**
         * コンストラクタ
         */
        private NotUsableCause(int id, String description) {
            // The numeric id is stored beside the text, but only the text is read by
            // getDescription.
            this.mCause = id;
            this.mCauseDescription = description;
        }

        /**
         * 事由説明を取得します
         * 
         * @return text
         */
        public String getDescription() {
            return mCauseDescription;
        }

        /** 使用不可の理由IDを格納 */
        private final int mCause;
        /** ユーザへの詳細メッセージ */
        private final String mCauseDescription;
    };

    /**
     * 受信文字列をparseするコンストラクタ
     * 
     * @param itemLine 受信データの1行分
     */
    public ItemInfo(List<String> itemLine) {
        // The list needs at least ten entries, indices 0 to 9, or get throws before the object is
        // built; field 0 may hold "itemId:skillId".
        parseItemIdAndSkill(itemLine.get(0));

        setItemName(itemLine.get(1));
        setDetail(itemLine.get(2));
        // Text that is not an int, including an empty or null string, gives 0 through parseIntOr.
        setFuncId(parseIntOr(itemLine.get(3), DEFAULT_ITEM_VALUE));
        setItemNumber(parseIntOr(itemLine.get(4), DEFAULT_ITEM_VALUE));
        setEffectTime(itemLine.get(5));
        setEffectCount(parseIntOr(itemLine.get(6),
                DEFAULT_ITEM_VALUE));
        // An unparsable max count becomes 9999 rather than 0, so ItemAdapter still shows a
        // remaining-use prefix, e.g. "[9997]" after two uses.
        setMaxUsableCount(parseIntOr(itemLine.get(7),
                DEFAULT_MAX_USE_COUNT));
        // Field 8 must not be null, since equals is called on it; empty text stores 0 and anything
        // else goes to AppLauncher.parseTimestamp.
        setLimitTime(!itemLine.get(8).equals("") ? AppLauncher
                .parseTimestamp(itemLine.get(8)) : 0);
        setUsedItemNumber(parseIntOr(itemLine.get(9),
                DEFAULT_ITEM_VALUE));

        // Field 10 is optional: if reading it throws, for example with a ten-entry list, the
        // exception is logged and the file name becomes empty.
        try {
            setImageFileName(itemLine.get(10));
        } catch (Exception e) {
            M777Log.logException(e);
            setImageFileName("");
        }
        // A freshly parsed item is always usable and not in use, and its cause stays
        // NOT_USABLE_CAUSE_NONE.
        setUsable(true);
        setUsing(false);
    }

    /**
     * int型以外が来る可能性のあるものを文字列で引数を渡す
     * 
     * @param parseString int型へparseしたい文字列
     * @param defaultValue デフォルト値
     * @return 結果
     */
    private static int parseIntOr(String parseString, int defaultValue) {
        // The string is parsed twice, once by isIntString as a test and again here. "12" gives 12,
        // while "", "1.5" or "3000000000" (beyond int range) give the default, each after a logged
        // exception.
        int result = defaultValue;
        if (isIntString(parseString)) {
            result = Integer.parseInt(parseString);
        }
        return result;
    }

    /**
     * Same scheme as parseIntOr but for long values; used for the skill id.
     */
    private static long parseLongOr(String parseString, long defaultValue) {
        long result = defaultValue;
        if (isLongString(parseString)) {
            result = Long.parseLong(parseString);
        }
        return result;
    }

    /**
     * 与えられた文字列がint型に変換可能ならtrue
     * 
     * @param parseString チェック対象
     * @return チェック結果
     */
    private static boolean isIntString(String parseString) {
        // Only NumberFormatException is caught, and it is logged; Integer.parseInt also throws it
        // for null, so null returns false.
        boolean result = true;
        try {
            Integer.parseInt(parseString);
        } catch (NumberFormatException e) {
            M777Log.logException(e);
            result = false;
        }
        return result;
    }

    /**
     * 引数を渡す文字がLongに変換できるかチェックします
     * 
     * @param parseString チェックしたい文字列
     * @return long型に変換可能か否か
     */
    private static boolean isLongString(String parseString) {
        // Long.parseLong throws NumberFormatException for null as well, so null returns false here
        // too.
        boolean result = true;
        try {
            Long.parseLong(parseString);
        } catch (NumberFormatException e) {
            M777Log.logException(e);
            result = false;
        }
        return result;
    }

    /**
     * アイテムIDとスキルIDをパースします。
     * 
     * @param input 入力値
     */
    private void parseItemIdAndSkill(String input) {
        // With null input the item id and skill id keep their field values, both 0.
        if (input == null) {
            return;
        }

        // "15:7" gives item 15 and skill 7, and "15" gives item 15 and skill 0; parts after the
        // second colon-separated piece are ignored.
        if (input.contains(":")) {
            String[] isb = input.split(":");
            setItemId(parseIntOr(isb[0], DEFAULT_ITEM_VALUE));
            setSkillId(parseLongOr(isb[1], DEFAULT_ITEM_VALUE));
        } else {
            setItemId(parseIntOr(input, DEFAULT_ITEM_VALUE));
            setSkillId(0);
        }
    }

    /**
     * -
     * 
     * @return mDetail
     */
    @SuppressWarnings("javadoc")
    public String getDetail() {
        return mDetail;
    }

    /**
     * -
     * 
     * @param mEffectCount
     */
    @SuppressWarnings("javadoc")
    public void setEffectCount(int mEffectCount) {
        this.mEffectCount = mEffectCount;
    }

    /**
     * -
     * 
     * @param mLimitTime
     */
    @SuppressWarnings("javadoc")
    public void setLimitTime(long mLimitTime) {
        // The constructor stores 0 here when field 8 is empty.
        this.mLimitTime = mLimitTime;
    }

    /**
     * -
     * 
     * @param imageBitmap
     */
    @SuppressWarnings("javadoc")
    public void setImageBitmap(Bitmap imageBitmap) {
        // Not serialized; once set, ItemAdapter shows it and hides the row's progress bar, and
        // onStop in ItemListActivity recycles it and sets it back to null.
        this.imageBitmap = imageBitmap;
    }

    /**
     * -
     * 
     * @param mNotUsableCause
     */
    @SuppressWarnings("javadoc")
    public void setNotUsableCause(NotUsableCause mNotUsableCause) {
        this.mNotUsableCause = mNotUsableCause;
    }

    /**
     * -
     * 
     * @param mUsable
     */
    @SuppressWarnings("javadoc")
    public void setUsable(boolean mUsable) {
        // Does not touch the not-usable cause; ItemAdapter uses this flag for the dark grey name
        // and showItemDialog uses it to pick the dialog kind.
        this.mUsable = mUsable;
    }

    /**
     * -
     * 
     * @return mEffectTime
     */
    @SuppressWarnings("javadoc")
    public String getEffectTime() {
        return mEffectTime;
    }

    /**
     * -
     * 
     * @param mFuncId
     */
    @SuppressWarnings("javadoc")
    public void setFuncId(int mFuncId) {
        this.mFuncId = mFuncId;
    }

    /**
     * -
     * 
     * @param mSkillId
     */
    @SuppressWarnings("javadoc")
    public void setSkillId(long mSkillId) {
        this.mSkillId = mSkillId;
    }

    /**
     * -
     * 
     * @param mUsing
     */
    @SuppressWarnings("javadoc")
    public void setUsing(boolean mUsing) {
        // While true, ItemAdapter draws the name in red whatever the usable flag says.
        this.mUsing = mUsing;
    }

    /**
     * -
     * 
     * @return mFuncId
     */
    @SuppressWarnings("javadoc")
    public int getFuncId() {
        return mFuncId;
    }

    /**
     * -
     * 
     * @param mItemId
     */
    @SuppressWarnings("javadoc")
    public void setItemId(int mItemId) {
        this.mItemId = mItemId;
    }

    /**
     * -
     * 
     * @param mDetail
     */
    @SuppressWarnings("javadoc")
    public void setDetail(String mDetail) {
        this.mDetail = mDetail;
    }

    /**
     * -
     * 
     * @return imageBitmap
     */
    @SuppressWarnings("javadoc")
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * -
     * 
     * @param mItemNumber
     */
    @SuppressWarnings("javadoc")
    public void setItemNumber(int mItemNumber) {
        this.mItemNumber = mItemNumber;
    }

    /**
     * -
     * 
     * @param mEffectTime
     */
    @SuppressWarnings("javadoc")
    public void setEffectTime(String mEffectTime) {
        this.mEffectTime = mEffectTime;
    }

    /**
     * -
     * 
     * @return mImageFileName
     */
    @SuppressWarnings("javadoc")
    public String getImageFileName() {
        return mImageFileName;
    }

    /**
     * -
     * 
     * @param mMaxUsableCount
     */
    @SuppressWarnings("javadoc")
    public void setMaxUsableCount(int mMaxUsableCount) {
        // A value of 0 or less removes the bracketed remaining-use prefix from the row text.
        this.mMaxUsableCount = mMaxUsableCount;
    }

    /**
     * -
     * 
     * @param mImageFileName
     */
    @SuppressWarnings("javadoc")
    public void setImageFileName(String mImageFileName) {
        this.mImageFileName = mImageFileName;
    }

    /**
     * -
     * 
     * @return itemId
     */
    @SuppressWarnings("javadoc")
    public int getItemId() {
        return mItemId;
    }

    /**
     * -
     * 
     * @param mUsedItemNumber
     */
    @SuppressWarnings("javadoc")
    public void setUsedItemNumber(int mUsedItemNumber) {
        // Subtracted from the max usable count to give the remaining uses shown in brackets.
        this.mUsedItemNumber = mUsedItemNumber;
    }

    /**
     * -
     * 
     * @param mItemName
     */
    @SuppressWarnings("javadoc")
    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    /**
     * -
     * 
     * @return アイテム名
     */
    @SuppressWarnings("javadoc")
    public String getItemName() {
        return mItemName;
    }

    /**
     * -
     * 
     * @return 所持数
     */
    @SuppressWarnings("javadoc")
    public int getItemNumber() {
        return mItemNumber;
    }

    /**
     * -
     * 
     * @return 期限
     */
    @SuppressWarnings("javadoc")
    public long getLimitTime() {
        return mLimitTime;
    }

    /**
     * -
     * 
     * @return 最大使用可能数
     */
    @SuppressWarnings("javadoc")
    public int getMaxUsableCount() {
        return mMaxUsableCount;
    }

    /**
     * -
     * 
     * @return 使用中か否か
     */
    @SuppressWarnings("javadoc")
    public boolean isUsing() {
        return mUsing;
    }

    /**
     * -
     * 
     * @return 使用不可時の理由
     */
    @SuppressWarnings("javadoc")
    public String getNotUsableMessage() {
        // Used as the title of the close-only dialog; with the default cause it returns the text
        // for a usable item.
        return mNotUsableCause.getDescription();
    }

    /**
     * -
     * 
     * @return スキルID
     */
    @SuppressWarnings("javadoc")
    public long getSkillId() {
        return mSkillId;
    }

    /**
     * -
     * 
     * @return 使用済みのアイテム数
     */
    @SuppressWarnings("javadoc")
    public int getUsedItemNumber() {
        return mUsedItemNumber;
    }

    /**
     * -
     * 
     * @return 在庫無しか否か
     */
    @SuppressWarnings("javadoc")
    public boolean isOutOfStock() {
        // Only a count of exactly zero counts as out of stock; a negative count does not.
        return mItemNumber == 0;
    }

    /**
     * -
     * 
     * @return 直接使用型か否か
     */
    @SuppressWarnings("javadoc")
    public boolean isDirectUse() {
        // Only function id 2002 counts; ItemListActivity.useItem finishes such items with result
        // 101 instead of 100.
        return mFuncId == 2002;
    }

    /**
     * -
     * 
     * @return 使用可能か否か
     */
    @SuppressWarnings("javadoc")
    public boolean isUsable() {
        return mUsable;
    }

    @Override
    public String toString() {
        // Includes the bitmap reference but leaves out the not-usable cause.
        return "Item [mItemId=" + mItemId + ", mSkillId=" + mSkillId + ", mItemName=" + mItemName
                + ", mDetail=" + mDetail + ", mFuncId=" + mFuncId + ", mItemNumber=" + mItemNumber
                + ", mEffectTime=" + mEffectTime + ", mEffectCount=" + mEffectCount
                + ", mMaxUsableCount=" + mMaxUsableCount + ", mLimitTime=" + mLimitTime
                + ", mUsedItemNumber=" + mUsedItemNumber + ", mImageFileName=" + mImageFileName
                + ", mUsing=" + mUsing + ", mUsable=" + mUsable + ", mImageBitmap=" + imageBitmap
                + "]";
    }
}
