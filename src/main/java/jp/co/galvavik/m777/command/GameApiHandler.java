/*
 * Answers game API requests locally with canned responses built from fixed values and in-memory
 * state, with no network traffic. fetchLines checks the request's endpoint type and hands it to
 * one build method, which returns a list of string fields; most begin with the status "00". Two
 * pieces of per-instance state carry across calls. One is a coin balance that BUY reduces and that
 * CASEINFO and BUY report. The other is a list of active item effects: USE_ITEM adds to it,
 * FINISH_ITEM clears it, and REGULAR-family requests prune it by expiry and turn it into a label.
 * Subclasses change the canned data through the protected hooks.
 */
package jp.co.galvavik.m777.command;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.item.ItemRule;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.GameConfig;
import jp.co.galvavik.m777.util.M777Log;

public class GameApiHandler extends NetworkThread {
	/**
	 * Created on first use by getDateFormat and shared by every instance, so all timestamps in
	 * every response use the same pattern and locale.
	 */
	private static SimpleDateFormat dateFormat;

	/**
	 * Entries are added by startEffect, removed in buildRegularResponse once their expiry time has
	 * passed, and all cleared by FINISH_ITEM; the same item id may appear more than once.
	 */
	protected final List<ActiveEffect> activeEffects = new ArrayList<>();
	/**
	 * Set through the overridable getInitialCoins while fields are initialised, so a subclass
	 * override runs before that subclass's own fields are assigned and must not depend on them.
	 */
	protected long coins = getInitialCoins();

	/**
	 * Holds copies made by addItem, in the order added; buildItemList reports them in that order
	 * and updates the stored copies in place.
	 */
	private final ArrayList<ServiceItem> items = new ArrayList<>();

	public GameApiHandler() {
		// onInit runs before the default items are added, so items a subclass registers there come
		// first in the item list.
		onInit();
		if (shouldInitItems()) {
			initDefaultItems();
		}
	}

	/**
	 * Returns the first "item_id" parameter parsed as a decimal int, or -1 when none is present; a
	 * non-numeric value throws NumberFormatException.
	 */
	private int getItemId(ParamList params) {
		for (Param p : params) {
			if (p.getKey().equals("item_id")) {
				return Integer.parseInt(p.getValue());
			}
		}

		return -1;
	}

	/**
	 * Changes the manager only when the launcher reports a debuggable build and a manager is
	 * given. The first arguments 99990 and 99991 match the slots of the last two default items in
	 * initDefaultItems, and 297 and 298 match those items' amounts.
	 */
	public static void addDebugItems(ItemManager im) {
		if (AppLauncher.isDebuggable()) {
			// Only add this command when debuggable
			if (null != im) {
				im.addRule(new ItemRule(99990, 297, new int[] {1, 10, 20}));
				im.addExcludedFuncId(298);
				im.addRule(new ItemRule(99991, 298, new int[] {10, 21 }));
			}
		}
	}

	/**
	 * Pairs an item id with an absolute expiry time in epoch milliseconds; both are fixed at
	 * construction.
	 */
	public class ActiveEffect {
		private final int itemId;
		private final long expiresAt;

		public ActiveEffect(int itemId, long expiresAt) {
			this.itemId = itemId;
			this.expiresAt = expiresAt;
		}

		public int getItemId() {
			return itemId;
		}

		public long getExpiresAt() {
			return expiresAt;
		}
	}

	/**
	 * Linear scan that reads the field directly; true if at least one entry has the id, so
	 * duplicates do not matter here.
	 */
	private boolean hasActiveEffect(int id) {
		for (ActiveEffect ae : activeEffects) {
			if (id == ae.itemId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds seventeen catalogue entries with chained setters. Fields not set here keep the
	 * resetDefaults values, so every entry has maxCount 99 and group -1, and only the three
	 * entries given setCategory(3) differ from category -1. addItem stores a copy, so these local
	 * objects are not kept.
	 */
	private void initDefaultItems() {

		ServiceItem item1 = new ServiceItem();
		item1.setSlot(1).setAmount(3).setName("準高設定ｶｰﾄﾞ").setDescription("遊技台の設定を「4」に変更します。※効果時間:約30分")
		.setDuration("00:30:00").setIconFile("icon10_4upticket.png");
		addItem(item1);

		ServiceItem item2 = new ServiceItem();
		item2.setSlot(3).setAmount(4).setName("高設定ｶｰﾄﾞ").setDescription("遊技台の設定を「5」に変更します。※効果時間:約30分")
		.setDuration("00:30:00").setIconFile("icon11_5upticket.png");
		addItem(item2);

		ServiceItem item3 = new ServiceItem();
		item3.setSlot(5).setAmount(4).setName("高設定ｶｰﾄﾞL").setDescription("遊技台の設定を「5」に変更します。※効果時間:約60分")
		.setDuration("01:00:00").setIconFile("icon11_5upticket_l.png");

		addItem(item3);

		ServiceItem item4 = new ServiceItem();
		item4.setSlot(6).setAmount(5).setName("最高設定ｶｰﾄﾞ").setDescription("遊技台の設定を「6」に変更します。※効果時間:約30分")
		.setDuration("00:30:00").setIconFile("icon12_6upticket.png");
		addItem(item4);

		ServiceItem item5 = new ServiceItem();
		item5.setSlot(7).setAmount(5).setName("最高設定ｶｰﾄﾞL").setDescription("遊技台の設定を「6」に変更します。※効果時間:約60分")
		.setDuration("01:00:00").setIconFile("icon12_6upticket_l.png");
		addItem(item5);

		ServiceItem item6 = new ServiceItem();
		item6.setSlot(99).setAmount(2000).setName("ｽｷｯﾌﾟｶｰﾄﾞ").setDescription("大当りﾗｳﾝﾄﾞorﾎﾞｰﾅｽ演出を省略します。※効果時間:約15分")
		.setDuration("00:15:00").setIconFile("icon13_bbcut.png");
		addItem(item6);

		ServiceItem item7 = new ServiceItem();
		item7.setSlot(101).setAmount(2000).setName("ｽｷｯﾌﾟｶｰﾄﾞL").setDescription("大当りﾗｳﾝﾄﾞorﾎﾞｰﾅｽ演出を省略します。※効果時間:約60分")
		.setDuration("01:00:00").setIconFile("icon13_bbcut_l.png");
		addItem(item7);

		ServiceItem item8 = new ServiceItem();
		item8.setSlot(103).setAmount(1000).setName("ﾉﾝｽﾄｯﾌﾟｶｰﾄﾞ").setDescription("ｵｰﾄplay機能終了条件に達してもｽﾄｯﾌﾟしません ※効果時間:約15分")
		.setDuration("00:15:00").setIconFile("icon20_auto.png");
		addItem(item8);

		ServiceItem item9 = new ServiceItem();
		item9.setSlot(105).setAmount(1000).setName("ﾉﾝｽﾄｯﾌﾟｶｰﾄﾞL").setDescription("ｵｰﾄplay機能終了条件に達してもｽﾄｯﾌﾟしません ※効果時間:約60分")
		.setDuration("01:00:00").setIconFile("icon20_auto_l.png");
		addItem(item9);

		ServiceItem item10 = new ServiceItem();
		item10.setSlot(109).setAmount(1001).setName("SPﾉﾝｽﾄｯﾌﾟｶｰﾄﾞL").setDescription("ｵｰﾄPlay機能終了条件に達してもｽﾄｯﾌﾟせず、毎ｹﾞｰﾑ目押しを行います。※効果時間:約60分")
		.setDuration("01:00:00").setIconFile("icon20_auto_p_l.png");
		addItem(item10);

		ServiceItem item11 = new ServiceItem();
		item11.setSlot(131).setAmount(100).setName("設定1UPｶｰﾄﾞ").setDescription("遊技台の設定を1段階UPさせます。※効果時間:約15分")
		.setDuration("00:15:00").setIconFile("icon00_1up.png");
		addItem(item11);

		ServiceItem item12 = new ServiceItem();
		item12.setSlot(133).setAmount(101).setName("設定2UPｶｰﾄﾞ").setDescription("遊技台の設定を2段階UPさせます。※効果時間:約15分")
		.setDuration("00:15:00").setIconFile("icon01_2up.png");
		addItem(item12);

		ServiceItem item13 = new ServiceItem();
		item13.setSlot(335).setAmount(202).setName("ナナ [3分･30倍]").setDescription("ナナの大当たり確率が10倍になります｡ ※効果時間:3分 ※1遊戯3回まで")
		.setDuration("00:03:00").setCategory(3).setIconFile("icon_feverx30_3min.png");
		addItem(item13);

		ServiceItem item14 = new ServiceItem();
		item14.setSlot(336).setAmount(212).setName("ナナ いきなり確変20回転").setDescription("【ナナ専用】保留がない通常状態の時のみ使用可能となります。チケット効果発動後20回の確変状態になります")
		.setDuration("00:03:00").setCategory(3).setIconFile("icon_feverx30_3min.png");
		addItem(item14);

		ServiceItem item15 = new ServiceItem();
		item15.setSlot(382).setAmount(220).setName("ナナ ボーナス直撃").setDescription("【ナナ専用】テスト用アイテムです").setDuration("24:00:00").setCategory(3)
		.setIconFile("icon_feverx30_3min.png");
		addItem(item15);

		ServiceItem item16 = new ServiceItem();
		item16.setSlot(99990).setAmount(297).setName("マルチEffect Auto & Skip & [超]").setDescription("Auto & Skip ※時間:約2分").setDuration("00:02:00")
		.setIconFile("icon_feverx30_3min.png");
		addItem(item16);

		ServiceItem item17 = new ServiceItem();
		item17.setSlot(99991).setAmount(298).setName("マルチEffect SP Auto & Skip ").setDescription("SPAuto & Skip, 「超」ランプ非点灯 ※時間:約2分")
		.setDuration("00:02:00").setIconFile("icon_feverx30_3min.png");
		addItem(item17);
	}

	/**
	 * Convert "hh:mm:ss" to milliseconds
	 */
	protected long parseDuration(String dur) {
		// Fields are read from the right: cnt starts at the part count and drops by one per
		// element, so with three parts the first is hours. For example, "01:30:05" gives 3600 +
		// 1800 + 5 = 5405 seconds, returned as 5405000. Two parts are read as minutes and seconds,
		// and any parts before the last three are ignored. A non-numeric part throws
		// NumberFormatException.
		String[] parts = dur.split(":");

		long out = 0;
		long secs = 0;
		long minutes = 0;
		long hours = 0;

		int cnt = parts.length;
		for (String ele : parts) {
			switch (cnt) {
			case 1:
				// seconds
				secs = Integer.parseInt(ele, 10);
				break;
			case 2:
				// minutes
				minutes = 60 * Integer.parseInt(ele, 10);
				break;
			case 3:
				// hours
				hours = 3600 * Integer.parseInt(ele, 10);
				break;
			case 4:
				break;
			default:
				break;
			}
			cnt--;
		}

		out += secs;
		out += minutes;
		out += hours;
		return out * 1000;
	}

	/**
	 * Formats an absolute epoch-millisecond time with the shared formatter, as yyyy/MM/dd
	 * HH:mm:ss.
	 */
	protected final String formatTime(long aMillis) {
		return getDateFormat().format(new Date(aMillis));
	}

	/**
	 * Builds a response of the OK status followed by the given value.
	 */
	protected List<String> buildSimpleResponse(int aValue) {
		List<String> map = new java.util.ArrayList<String>();
		map.add("00");
		// TUTORIAL uses this, for example chapter 3 gives ["00", "3"].
		map.add("" + aValue);

		return map;
	}

	/**
	 * The base returns the same "-1,0,0" string that buildRegularResponse treats as "no effect".
	 * With this implementation, startEffect's generic branch reports no effect and the fallback
	 * loop in buildRegularResponse never changes the entry; subclasses supply real labels.
	 */
	protected String getEffectLabel(int itemId) {
		return "-1,0,0";
	}

	/**
	 * Supplies the eighth field of buildCaseInfo; empty by default.
	 */
	protected String currentEntry() {
		return "";
	}

	/**
	 * Supplies the fourth field of buildCaseInfo; "6" by default.
	 */
	protected String removeHead() {
		return "6";
	}

	/**
	 * Despite its name, changes no state: it only returns the current time formatted by the shared
	 * formatter.
	 */
	protected final String resetSuccessCount() {
		return getDateFormat().format(new Date(System.currentTimeMillis()));
	}

	protected long getInitialCoins() {
		return 7777777;
	}

	/**
	 * The pattern is yyyy/MM/dd HH:mm:ss with the Japan locale. The formatter is static, so it is
	 * built once per class and not once per handler.
	 */
	protected final SimpleDateFormat getDateFormat() {
		if (null == dateFormat) {
			dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
		}
		return dateFormat;
	}

	@Override
	protected List<String> fetchLines(BaseRequest aReq, Poller aBridge) {

		// Logs every request parameter at debug level before dispatch.
		for (Param p : aReq.getParams()) {
			M777Log.logDebug(p.getKey() + "=" + p.getValue());

		}
		ApiEndpoint type = aReq.getType();
		// Runs before any response is built, so each request is delayed by whatever the current
		// throttle does.
		throttle(type);

		if (type == ApiEndpoint.APPLI_CHECK) {
			return buildCheckResponse();

		} else if (type == ApiEndpoint.SEATINFO) {
			return buildSeatInfo();

		} else if (type == ApiEndpoint.MENU) {
			return buildMenu();

		} else if (type == ApiEndpoint.CASEINFO) {
			return buildCaseInfo();

		} else if (type == ApiEndpoint.GET_ITEM) {
			// 持ってるアイテムのリスト
			return buildItemList();

		} else if (type == ApiEndpoint.REGULAR || type == ApiEndpoint.GET_BONUS || type == ApiEndpoint.START_BONUS
				|| type == ApiEndpoint.END_BONUS) {
			return buildRegularResponse();

		} else if (type == ApiEndpoint.TUTORIAL) {
			// The loop does not stop at the first match, so the last "chapter" parameter wins; the
			// value is 0 when none is present.
			int chapter = 0;
			for (Param p : aReq.getParams()) {
				if (p.getKey().equals("chapter")) {
					chapter = Integer.parseInt(p.getValue());
				}
			}
			return buildSimpleResponse(chapter);

		} else if (type == ApiEndpoint.USE_ITEM || type == ApiEndpoint.USE_SKILL_ITEM) {
			// With no item_id, -1 reaches startEffect and takes its generic lookup branch.
			int itemId = getItemId(aReq.getParams());
			return startEffect(itemId);

		} else if (type == ApiEndpoint.BUY) {
			// Coins are deducted only when the balance covers the bet limit; otherwise the balance
			// is left unchanged and still reported. For example, with a limit of 100, 7777777
			// becomes 7777677.
			if (coins >= GameConfig.getBetLimit()) {
				coins -= GameConfig.getBetLimit();
			}
			List<String> map = new java.util.ArrayList<String>();
			map.add("00"); // Status
			map.add("11");
			map.add("" + coins); // Coins
			map.add("" + GameConfig.getBetCount()); // Count

			return map;

		} else if (type == ApiEndpoint.SHUTDOWN) {
			List<String> map = new java.util.ArrayList<String>();
			map.add("00");
			// The second field is a result address built from the launcher's scheme and the
			// request's user id.
			map.add(AppLauncher.getScheme() + "://game-dev.example/_game_result?game_id=0&m_uid=" + BaseRequest.getUserId());
			return map;

		} else if (type == ApiEndpoint.REST) {
			List<String> map = new java.util.ArrayList<String>();
			map.add("00");
			map.add("1");
			// Fixed rest message followed by the no-effect label "-1,0,0" and the current time.
			map.add("休憩しました。");
			map.add("-1,0,0");
			map.add(resetSuccessCount());
			map.add("0");
			return map;

		} else if (type == ApiEndpoint.FINISH_ITEM) {
			// Clears every active effect, whichever item the request names.
			activeEffects.clear();
			List<String> map = new java.util.ArrayList<String>();
			map.add("00"); // Status
			return map;

		} else {

			// Any endpoint not listed above gets a bare status response.
			List<String> map = new java.util.ArrayList<String>();
			map.add("00");
			return map;

		}

	}

	/**
	 * The base ignores aType and sleeps 100 ms for every request, discarding any Throwable from
	 * the sleep.
	 */
	protected void throttle(ApiEndpoint aType) {
		try {
			Thread.sleep(100);
		} catch (Throwable ex) {
		}
	}

	/**
	 *
	 * @param si
	 *            ServiceItem
	 */
	public void addItem(ServiceItem si) {
		// Object.clone makes a shallow copy, but the fields are primitives and immutable Strings,
		// so later setter calls on the caller's object do not reach the stored entry.
		items.add(si.clone());
	}

	/**
	 * The response is status, formatted expiry time, then effect label. Ids 335, 336 and 382
	 * always last 30 minutes with fixed labels, whatever their catalogue duration; called at
	 * 12:00:00, one of them expires at 12:30:00. Every other id takes its duration from the
	 * current item manager's entry.
	 */
	protected List<String> startEffect(int itemId) {
		List<String> map = new java.util.ArrayList<String>();
		map.add("00");

		long durationMillis = 0;
		SimpleDateFormat dateFormat = getDateFormat();

		if (335 == itemId) {
			durationMillis = (30 * 60 * 1000);
			long expiresAt = System.currentTimeMillis() + durationMillis;
			map.add(dateFormat.format(new Date(expiresAt)));
			map.add("1,30,0");
			activeEffects.add(new ActiveEffect(itemId, expiresAt));

		} else if (336 == itemId) {
			durationMillis = (30 * 60 * 1000);
			long expiresAt = System.currentTimeMillis() + durationMillis;
			map.add(dateFormat.format(new Date(System.currentTimeMillis() + durationMillis)));
			map.add("2,20,0");
			activeEffects.add(new ActiveEffect(itemId, expiresAt));

		} else if (382 == itemId) {
			durationMillis = (30 * 60 * 1000);
			long expiresAt = System.currentTimeMillis() + durationMillis;
			map.add(dateFormat.format(new Date(expiresAt)));
			map.add("0,1,0");
			activeEffects.add(new ActiveEffect(itemId, expiresAt));

		} else {
			ItemInfo itemInfo = AppLauncher.getCurrentItem().findItem(itemId, 0L);
			// The effect time is parsed as hh:mm:ss, so "00:15:00" gives 900000 ms.
			durationMillis = parseDuration(itemInfo.getEffectTime());
			long expiresAt = System.currentTimeMillis() + durationMillis;
			map.add(dateFormat.format(new Date(expiresAt)));
			map.add(getEffectLabel(itemId));
			activeEffects.add(new ActiveEffect(itemId, expiresAt));
		}

		return map;
	}

	/**
	 * Hook run first in the constructor, before the default items are added; empty in the base.
	 */
	protected void onInit() {

	}

	/**
	 * Returns true to register the default items on construction.
	 */
	protected boolean shouldInitItems() {
		return true;
	}

	/**
	 * Sixteen fixed fields; only the tenth, the current time, changes between calls.
	 */
	protected List<String> buildCheckResponse() {
		List<String> map = new ArrayList<String>();
		map.add("00");
		map.add("ご来店ありがとうございます");
		map.add("本日の営業時間は[05:00-28:00]と,なっております。,交換レート：１メダル = 16.6M$");
		map.add("/game00/game.fcgi");
		map.add("");
		map.add("");
		map.add("");
		map.add("");
		map.add("");
		map.add(resetSuccessCount());
		map.add("0");
		map.add("0");
		map.add("1");
		map.add("0");
		map.add("0");
		map.add("0");

		return map;
	}

	/**
	 * Fifteen fields; the fourth comes from removeHead, the seventh is the current coin balance
	 * and the eighth comes from currentEntry.
	 */
	protected List<String> buildCaseInfo() {
		List<String> map = new java.util.ArrayList<String>();
		map.add("00");
		map.add("-1");
		map.add("-1");
		map.add(removeHead());
		map.add("0");
		map.add("01");
		map.add("" + coins);

		map.add(currentEntry());
		map.add("");
		map.add("0");
		map.add("0");
		map.add("0");
		map.add("0");
		map.add("0");
		map.add("0");
		return map;
	}

	/**
	 * Response for getitem: status, item count, then eleven fields per item.
	 */
	protected List<String> buildItemList() {
		List<String> map = new java.util.ArrayList<String>();
		map.add("00");
		map.add("" + items.size());
		for (ServiceItem si : items) {
			// Handle the useCount, times, and so on.
			if (si.isTimeLimited()) {
				si.setExtraInfo(formatTime(System.currentTimeMillis() + parseDuration(si.getDuration())));
				si.setUseCount(si.getUseCount() + 1);
			}

			// Sends the slot alone, or "slot:subCount" when subCount is nonzero; for example, slot
			// 335 with subCount 2 becomes "335:2".
			map.add("" + ((si.getSubCount() != 0) ? si.getSlot() + ":" + si.getSubCount() : si.getSlot()));
			map.add(si.getName());
			map.add(si.getDescription());
			map.add("" + si.getAmount());
			map.add("" + si.getMaxCount());
			map.add(si.getDuration());
			map.add("" + si.getGroup());
			map.add("" + si.getCategory());
			map.add(si.getExtraInfoText());
			map.add("" + si.getUseCount());
			map.add(si.getIconFile());

		}

		return map;
	}

	/**
	 * Mutable catalogue entry whose setters return this so they can be chained; the constructor
	 * fills defaults through resetDefaults.
	 */
	public static class ServiceItem implements Cloneable {
		private int slot;
		private String name;
		private String description;
		private int amount;
		private int maxCount;
		private String duration;
		private int group;
		private int category;
		private String extraInfo;
		private int useCount;
		private String iconFile;
		private boolean timeLimited;
		private int subCount;

		public ServiceItem() {
			resetDefaults();
		}

		public int getGroup() {
			return group;
		}

		public ServiceItem setGroup(int group) {
			this.group = group;
			return this;
		}

		public ServiceItem setDuration(String duration) {
			this.duration = duration;
			return this;
		}

		public String getDuration() {
			return duration;
		}

		public ServiceItem setAmount(int amount) {
			this.amount = amount;
			return this;
		}

		public ServiceItem setIconFile(String iconFile) {
			this.iconFile = iconFile;
			return this;
		}

		public int getAmount() {
			return amount;
		}

		public ServiceItem setSlot(int slot) {
			this.slot = slot;
			return this;
		}

		public ServiceItem setDescription(String description) {
			this.description = description;
			return this;
		}

		@Override
		public ServiceItem clone() {
			try {
				// Cloneable is implemented, so super.clone returns a field-for-field copy; the
				// catch exists because Object.clone declares the checked exception, and its branch
				// builds a copy through the setters.
				return (ServiceItem) super.clone();
			} catch (CloneNotSupportedException e) {
				ServiceItem out = new ServiceItem();
				out.setSlot(slot);
				out.setAmount(amount);
				out.setName(name);
				out.setDescription(description);
				out.setMaxCount(maxCount);
				out.setDuration(duration);
				out.setGroup(group);
				out.setCategory(category);
				out.setExtraInfo(extraInfo);
				out.setUseCount(useCount);
				out.setIconFile(iconFile);
				out.timeLimited = timeLimited;
				return out;
			}
		}

		public String getIconFile() {
			return iconFile;
		}

		public ServiceItem setCategory(int category) {
			this.category = category;
			return this;
		}

		public ServiceItem setName(String name) {
			this.name = name;
			return this;
		}

		public String getDescription() {
			return description;
		}

		public ServiceItem setMaxCount(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}

		public ServiceItem setExtraInfo(String str) {
			this.extraInfo = str;
			return this;
		}

		public int getSlot() {
			return slot;
		}

		public ServiceItem setUseCount(int useCount) {
			this.useCount = useCount;
			return this;
		}

		public String getName() {
			return name;
		}

		public String getExtraInfoText() {
			return extraInfo;
		}

		public int getCategory() {
			return category;
		}

		public int getMaxCount() {
			return maxCount;
		}

		public int getSubCount() {
			return subCount;
		}

		public int getUseCount() {
			return useCount;
		}

		/**
		 * Defaults: slot and amount 0, maxCount 99, a one-minute duration, group and category -1,
		 * empty extra text and icon, not time-limited.
		 */
		public void resetDefaults() {
			this.slot = 0;
			this.name = "Please set the name.";
			this.description = "Please set the description.";
			this.amount = 0;
			this.maxCount = 99;
			this.duration = "00:01:00";
			this.group = -1;
			this.category = -1;
			this.extraInfo = "";
			this.useCount = 0;
			this.iconFile = "";
			this.timeLimited = false;
			this.subCount = 0;
		}

		public boolean isTimeLimited() {
			return timeLimited;
		}
	}
	
	/**
	 * One field holding a JSON array: a leading 0, then the footer menu nodes, where the first
	 * node nests a submenu under "node". There is no "00" status field.
	 */
	protected List<String> buildMenu() {
		List<String> map = new java.util.ArrayList<String>();
		map.add(
				  "["
				+   "0,"
				+   "["
				+     "{"
				+       "\"act\":\"NODE\""
				+       ",\"image\":\"/resource/sp/moba7/footer/menu.png\""
				+       ",\"name\":\"メニュー\""
				+       ",\"image2\":\"/resource/sp/moba7/footer/menu_blink.png\""
				+       ",\"url\":\"\""
				+       ",\"node\":"
				+       "["
				+         "{"
				+           "\"name\":\"オプション\""
				+           ",\"url\":\"\""
				+           ",\"image\":\"/resource/sp/moba7/footer/others/option.png\""
				+           ",\"act\":\"OPTION\""
				+         "},"
				+         "{"
				+           "\"act\":\"DATA\""
				+           ",\"image\":\"/resource/sp/moba7/footer/others/data.png\""
				+           ",\"name\":\"データ表示\""
				+           ",\"url\":\"\""
				+         "},"
				+         "{"
				+           "\"name\":\"遊び方\""
				+           ",\"url\":\"\""
				+           ",\"act\":\"HOWTOPLAY\""
				+           ",\"image\":\"/resource/sp/moba7/footer/others/howtoplay.png\""
				+         "},"
				+         "{"
				+           "\"url\":\"/_faq_list\""
				+           ",\"name\":\"FAQ\""
				+           ",\"act\":\"JUMP\""
				+           ",\"image\":\"/resource/sp/moba7/footer/others/faq.png\""
				+         "},"
				+         "{"
				+           "\"image\":\"/resource/sp/moba7/footer/others/rest.png\""
				+           ",\"act\":\"REST\""
				+           ",\"url\":\"\""
				+           ",\"name\":\"休憩\""
				+         "},"
				+         "{"
				+           "\"name\":\"精算\""
				+           ",\"url\":\"\""
				+           ",\"image\":\"/resource/sp/moba7/footer/others/checkout.png\""
				+           ",\"act\":\"CHECKOUT\""
				+         "},"
				+         "{"
				+           "\"act\":\"APP_JUMP\""
				+           ",\"image\":\"/resource/sp/moba7/footer/others/shop.png\""
				+           ",\"name\":\"ショップ\""
				+           ",\"url\":\"/_shop\""
				+           ",\"scheme\":\"mobage-jp-00000000\""
				+         "},"
				+         "{"
				+           "\"url\":\"\""
				+           ",\"name\":\"モバゲー\""
				+           ",\"act\":\"MBGA\""
				+           ",\"image\":\"/resource/sp/moba7/footer/others/mbga.png\""
				+         "}"
				+       "]"
				+     "},"
				+     "{"
				+       "\"act\":\"APP_JUMP\""
				+       ",\"image\":\"/resource/sp/moba7/footer/shop.png\""
				+       ",\"name\":\"ショップ\""
				+       ",\"image2\":\"/resource/sp/moba7/footer/shop_blink.png\""
				+       ",\"url\":\"/_shop\""
				+       ",\"scheme\":\"mobage-jp-00000000\""
				+     "},"
				+     "{"
				+       "\"name\":\"アイテム\""
				+       ",\"image2\":\"/resource/sp/moba7/footer/item_blink.png\""
				+       ",\"url\":\"\""
				+       ",\"act\":\"ITEM\""
				+       ",\"image\":\"/resource/sp/moba7/footer/item.png\""
				+     "},"
				+     "{"
				+       "\"url\":\"\""
				+       ",\"name\":\"オートON/OFF\""
				+       ",\"image2\":\"/resource/sp/moba7/footer/auto_blink.png\""
				+       ",\"image3\":\"/resource/sp/moba7/footer/auto_on.png\""
				+       ",\"act\":\"AUTO\""
				+       ",\"image\":\"/resource/sp/moba7/footer/auto.png\""
				+     "},"
				+     "{"
				+       "\"image\":\"/resource/sp/moba7/footer/push.png\""
				+       ",\"act\":\"PUSH\""
				+       ",\"name\":\"PUSH!\""
				+       ",\"image2\":\"/resource/sp/moba7/footer/push_blink.png\""
				+       ",\"url\":\"\""
				+     "}"
				+   "]"
				+ "]"
				);
		
		return map;
	}

	protected List<String> buildRegularResponse() {
		List<String> map = new java.util.ArrayList<String>();
		map.add("00");
		map.add("1");
		map.add("デバッグネットワーク状態です。実際に通信は走ってません。");

		String entry = "-1,0,0";

		// Expired entries are collected first and removed afterwards, because removing from
		// activeEffects inside the for-each loop would throw ConcurrentModificationException.
		List<ActiveEffect> removals = new ArrayList<>();
		for (ActiveEffect ae : activeEffects) {
			if (ae.getExpiresAt() < System.currentTimeMillis()) {
				removals.add(ae);
			}
		}

		for (ActiveEffect ae : removals) {
			// clear expired effects
			activeEffects.remove(ae);
		}

		// Fixed priority: 335, then 336, 382, 405, 406, then the first other effect whose
		// getEffectLabel is not "-1,0,0", in insertion order. With 336 and 335 both active the
		// label is "1,45,0", which differs from the "1,30,0" startEffect returns for 335.
		if (hasActiveEffect(335)) {
			entry = "1,45,0";

		} else if (hasActiveEffect(336)) {
			entry = "2,20,0";

		} else if (hasActiveEffect(382)) {
			entry = "0,1,0";

		} else if (hasActiveEffect(405)) {
			entry = "0,3,0";

		} else if (hasActiveEffect(406)) {
			entry = "0,5,0";

		} else {
			// first effect with a label other than the default one
			for (ActiveEffect ae : activeEffects) {
				String value = getEffectLabel(ae.getItemId());
				if ("-1,0,0".equalsIgnoreCase(value)) {
					continue;
				} else {
					entry = value;
					break;
				}
			}
		}

		// Status, "1", the debug message, the chosen label, the current time and "0".
		map.add(entry);
		map.add(resetSuccessCount());
		map.add("0");

		return map;
	}

	protected List<String> buildSeatInfo() {
		// The single field is a fixed JSON array ending in a newline, with no separate status
		// field.
		String aParams = "[0,\"77\",\"埼玉県\",\"777\",\"アリーナさいたま店\",\"16\",\"1\",\"777777\",\"101\",\"Mock\",\"jp.obdelor.a00000000\",null,\"05:00-25:00\",\"通常\",\"1メダル = 16.6モバドル\",\"20\",\"16.6\",0]\n";
		List<String> map = new java.util.ArrayList<String>();
		map.add(aParams);
		return map;
	}
}
