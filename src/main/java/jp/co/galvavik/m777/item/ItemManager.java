/*
 * Tracks the held items, which of them are active, and whether each may be used now. initialize
 * builds the held and active lists from a supplied list and a logical time. useItem and
 * useForOneDay move an item into the active list, and updateItems2 or cancelUse expire it once its
 * limit time has passed. After a use or an expiry, refreshUsable runs canUse on every held item;
 * canUse weighs funcId groups, the static ItemRule effects, the exclusion lists and the
 * StateHandler ownership. View changes are posted to the Handler as runnables instead of being run
 * directly.
 */
package jp.co.galvavik.m777.item;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.StateHandler;
import jp.co.galvavik.m777.state.BallExchange;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

/**
 * Rules are static, so every ItemManager shares them, and they stay in place when initialize runs again.
 */
public class ItemManager {
  private static final List<ItemRule> rules = new ArrayList<ItemRule>();

  /**
   * Reset to "-1,0,0" in updateItems2 whenever an expiring item is usable and not excluded.
   */
  private String usageCode = "-1,0,0";

  // 使用リスト
  private List<ItemInfo> items;
  /**
   * Items whose limit time has not yet passed. In initialize they are a subset of items;
   * consumeItem and updateItems2 remove them.
   */
  private List<ItemInfo> activeItems;
  private BallExchange state;
  private BaseGameFragment.ItemFilter filter;
  ItemController callback;

  /**
   * Read by isExcluded together with excludedFuncIds; an item matching either list counts as
   * excluded.
   */
  final List<Integer> excludedItemIds = new ArrayList<Integer>();

  final List<Integer> excludedFuncIds = new ArrayList<Integer>();

  private Handler handler;
  /**
   * Last logical time given to updateItems2; it is reused when a later call passes 0.
   */
  private long updateTime;
  private ItemUseListener useListener;
  private StateHandler ownership;

  /**
   * Effect of the active spec item (funcId 3 to 5 or 100 to 103). It is rebuilt on use and reset
   * to an empty NONE state when such an item expires.
   */
  ItemEffectState effectState;

  /**
   * All setup is in initialize so that the same instance can be reloaded with a new item list.
   */
  public ItemManager(List<ItemInfo> itemList, long logicalTime, ItemController callback, Handler handler) {
    initialize(itemList, logicalTime, callback, handler);
  }

  /**
   * アイテム使用後の即時反映用メソッド.
   */
  private void markItemUsed(ItemInfo info, long duration) {
    // The item must be held: a null target throws here. The limit time is absolute and is compared
    // with the logical time in updateItems2. The item joins activeItems before refreshUsable, so
    // canUse already sees it as active when it recalculates every item.
    info.setItemNumber(info.getItemNumber() - 1);
    info.setUsedItemNumber(info.getUsedItemNumber() + 1);
    info.setLimitTime(duration);
    activeItems.add(info);
    info.setUsing(true);
    refreshUsable();
  }

  /** On expiry: hides what the item showed. */
  private void postItemChanged(ItemInfo info) {
    int code = info.getFuncId();
    // The funcId is captured now and handed to the runnable, which runs later on the handler's
    // thread.
    handler.post(new RefreshStateRunnable(this, info, code));
  }

  /** On start of use: shows the item's lamps. */
  private void postFuncChanged(ItemInfo info) {
    handler.post(new UpdateStateRunnable(this, info));
  }

  /**
   * Scans rules in the order they were added. A rule with itemId -1 matches any item, but funcId
   * must match exactly. Example: with a wildcard rule (-1, 200) added before (5, 200), item 5 with
   * funcId 200 gets the wildcard rule. Returns null when no rule matches.
   */
  private ItemRule findRule(ItemInfo item) {
    int itemId = item.getItemId();
    int funcId = item.getFuncId();

    ItemRule answer = null;
    for (ItemRule rule : rules) {
      if (rule.getItemId() != -1 && rule.getItemId() != itemId) continue;

      if (rule.getFuncId() == funcId) {
        answer = rule;
        break;
      }
    }
    return answer;
  }

  /**
   * Codes 3 to 5 become a forced amount equal to the code. Codes 100 to 103 become an added amount
   * of code - 99; for example, 102 gives 3. Any other code returns a state with mode NONE.
   */
  private ItemEffectState createEffectState(int code) {
    ItemEffectState state = new ItemEffectState();
    if (code>=3 && code<=5)
      state.setForceAmount(code);
    if (code>=100 && code<=103)
      state.setAddAmount(code-100+1);
    return state;
  }

  private boolean hasEffect10(ItemInfo item) {
    ItemRule rule = findRule(item);

    return rule != null && rule.hasEffect10();
  }

  private boolean isCategory200s(int funcId) {
    return 200 <= funcId && funcId < 300;
  }

  private boolean hasEffect20Or21(ItemInfo item) {
    ItemRule rule = findRule(item);

    return rule != null && rule.hasEffect20Or21();
  }

  private boolean hasEffect20(ItemInfo item) {
    ItemRule rule = findRule(item);

    return rule != null && rule.hasEffect20();
  }

  private boolean hasEffect21(ItemInfo item) {
    ItemRule rule = findRule(item);

    return rule != null && rule.hasEffect21();
  }

  private boolean hasEffect1Or2(ItemInfo item) {
    ItemRule rule = findRule(item);

    return rule != null && rule.hasEffect1Or2();
  }

  /**
   * True for funcId 200 to 299 whatever the filter says. Otherwise the item is usable only when a
   * filter is set and accepts it.
   */
  final boolean isUsable(ItemInfo item) {
    int funcId = item.getFuncId();
    if (isCategory200s(funcId)) return true;

    if (filter != null && filter.accepts(item)) return true;

    return false;
  }

  /**
   * funcId 200 belongs to each of the three groups checked by this method and the next two.
   */
  private boolean isType200Or210s(ItemInfo item) {
    int funcId = item.getFuncId();
    return (funcId == 200 || (210 <= funcId && funcId <= 219));
  }

  private boolean isType200Or220s(ItemInfo item) {
    int funcId = item.getFuncId();
    return (funcId == 200 || (220 <= funcId && funcId <= 229));
  }

  private boolean isType200Or201s(ItemInfo item) {
    int funcId = item.getFuncId();
    return (funcId == 200 || (201 <= funcId && funcId <= 209));
  }

  private boolean hasRule(ItemInfo item) {
    return findRule(item) != null;
  }

  private boolean isSpecial1000(ItemInfo item) {
    int funcId = item.getFuncId();
    return funcId == 1000 || funcId == 1001;
  }

  final boolean isSpec3to5Or100to103(ItemInfo item) {
    int funcId = item.getFuncId();
    return (3 <= funcId && funcId <= 5) || (100 <= funcId && funcId <= 103);
  }

  private boolean isSpecFunc(ItemInfo item){
    int funcId = item.getFuncId();
    return (3<=funcId && funcId<=5) || (100<=funcId && funcId<=103);
  }

  /**
   * A limit of -1, 0 or below means no cap. Example: limit 3 with 3 uses already recorded is
   * reached.
   */
  private boolean isLimitReached(ItemInfo item) {
    int limit = item.getMaxUsableCount();
    return limit != -1 && limit > 0 && item.getUsedItemNumber() >= limit;
  }

  /**
   * In initialize these items are never kept in the held or active lists; their funcId only feeds
   * the BallExchange state.
   */
  final boolean isFunc6000s(ItemInfo item) {
    int funcId = item.getFuncId();
    return 6000 <= funcId && funcId <= 6003;
  }

  /**
   * 検索キーからアイテム情報を取得.
   */
  public ItemInfo findItem(int itemId, long skillId) {
    // Returns the first item whose item id and skill id both match, or null.
    for (ItemInfo item : items) {
      if (item.getItemId() == itemId && item.getSkillId() == skillId) {
        return item;
      }
    }
    return null;
  }

  /**
   * The itemId and skillId must match a held item, since markItemUsed needs a non-null target. The
   * listener is told after the counts and limit time are updated. The spec effect state changes
   * only for funcId 3 to 5 or 100 to 103.
   */
  public ItemInfo useItem(int itemId, long duration, long skillId) {
    ItemInfo target = findItem(itemId, skillId);

    markItemUsed(target, duration);
    if (useListener != null) useListener.onItemUsed2(target, duration);

    int funcId = target.getFuncId();
    if (isSpec3to5Or100to103(target)) effectState = createEffectState(funcId);

    if (callback != null) postFuncChanged(target);
    return target;
  }

  public void removeExpired() {
    // Locks on the items list while held items with no stock that are not in use are dropped.
    synchronized (items) {
      for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
        ItemInfo info = it.next();
        if (info.getItemNumber() < 1 && !info.isUsing()) {
          it.remove();
        }
      }
    }
  }

  public void addExcludedFuncId(int funcId) {
    excludedFuncIds.add(funcId);
    ItemInfo match = findActiveByFunc(funcId);
    // The view is cleared only when an active item has this funcId, no usable item is in use, and
    // no spec item is active.
    if (match != null && findUsingItemId() == -1 && !hasActiveSpecFunc()) {
      handler.post(new ClearViewRunnable(this));
    }
  }

  /**
   * Expires every active item whose limit time is strictly below the logical time; a limit equal
   * to the logical time keeps the item active.
   */
  public void updateItems2(long logicalTime) {
    // 無指定の時は前回値で更新する
    if (logicalTime == 0L) logicalTime = updateTime;
    updateTime = logicalTime;

    // Expired items are collected here and removed after the loop, because removing them from
    // activeItems while the for-each runs would throw ConcurrentModificationException.
    List<ItemInfo> discardedList = new ArrayList<ItemInfo>();

    for (ItemInfo info : activeItems) {
      if (info.getLimitTime() < logicalTime) {
        info.setUsing(false);

        // An expired item with no stock also leaves the held list, but it still goes to
        // discardedList so it is taken out of activeItems below.
        if (info.getItemNumber() < 1) items.remove(info);
        discardedList.add(info);

        M777Log.logDebug(ItemManager.class.getSimpleName() + "#updateItems() isNotExceptItem");

        if (isSpec3to5Or100to103(info)) effectState = new ItemEffectState();
        if (isUsable(info) && !isExcluded(info)) usageCode = "-1,0,0";

        if (callback != null) postItemChanged(info);

        // setOwnership must have been called before any item expires, since ownership is used here
        // without a null check.
        ownership.setLevel(info.getItemId());
        ownership.addItem(info);
      }
    }


    for (ItemInfo item : discardedList) {
      activeItems.remove(item);
    }

    // Runs after the removals so that canUse no longer counts the expired items as active.
    refreshUsable();
  }

  public void setUsageCode(String code) {
    this.usageCode = code;
  }

  /**
   * 初期化ロジック.
   */
  public void initialize(List<ItemInfo> itemList, long logicalTime, ItemController callback, Handler handler) {
    // Each call replaces the effect state and both lists. The static rules and both exclusion
    // lists stay as they were.
    effectState = new ItemEffectState();
    this.items = new ArrayList<ItemInfo>();
    this.activeItems = new ArrayList<ItemInfo>();

    this.handler = handler;
    this.callback = callback;

    int uiFuncId = 0;
    for (ItemInfo item : itemList) {
      // An item counts as in use when its limit time is later than the given logical time.
      item.setUsing(item.getLimitTime() > logicalTime);

      // When several items have funcId 6000 to 6003, the last one in the list sets uiFuncId.
      if (isFunc6000s(item)) {
        uiFuncId = item.getFuncId();
        if (this.callback != null) postFuncChanged(item);
      } else if (!item.isOutOfStock() || item.isUsing()) {
        if (item.isUsing()) {
          M777Log.logDebug(item.getItemName() + " は使用中");
          item.setUsing(true);

          if (isSpec3to5Or100to103(item)) {
            effectState = createEffectState(item.getFuncId());
          }
          // 外部に使用開始を通知
          postFuncChanged(item);
          activeItems.add(item);
        }
        items.add(item);
      }
    }

    // Each item already active switches its related groups of held items to not usable.
    for (ItemInfo item : activeItems) {
      changeUsable2(item, false);
    }

    // uiFuncId stays 0 when the list has no item with funcId 6000 to 6003.
    state = new BallExchange(uiFuncId);

    if (AppLauncher.isDebuggable()) {
      for (ItemInfo item : itemList) {
        M777Log.logDebug(item.toString());
      }
    }
  }

  public void setItemFilter(BaseGameFragment.ItemFilter filter){
    this.filter=filter;
  }

  public void setOwnership(StateHandler ownership) {
    this.ownership = ownership;
  }

  /**
   * Sets the usable flag on every held item in the same groups as the given item. Spec and usable
   * items drive the spec group, 1000/1001 and effects 20/21 drive the non-stop group, and non-stop
   * or 2002 items drive the bonus-skip group.
   */
  void changeUsable2(ItemInfo item, boolean usable) {
    M777Log.logDebug("ItemManager#changeUsable() => itemId:" + item.getItemId() + " usable: " + usable + " funcId:"
        + item.getFuncId());
    if (isSpec3to5Or100to103(item) || isUsable(item)) changeSpecUsable2(usable);

    if (isStoppableSkip(item) || isSpecialNonStop(item)) changeNonStopUsable2(usable);

    if (isNonStopItem(item) || isBonusItem(item)) changeBonusSkipUsable2(usable);
  }

  /**
   * A rule whose itemId and funcId pair is already present is ignored, so the first one added
   * stays. Because the list is static, a rule added here applies to every instance.
   */
  public void addRule(ItemRule rule) {
    for (ItemRule label : rules) {
      if (label.getItemId() == rule.getItemId() && label.getFuncId() == rule.getFuncId()) return;
    }
    rules.add(rule);
  }

  public void setUseListener(ItemUseListener listener) {
    this.useListener = listener;
  }

  void changeBonusSkipUsable2(boolean usable) {
    M777Log.logDebug("ItemManager#changeBonusSkipUsable(" + usable + ")");

    for (ItemInfo item : items) {
      if (isNonStopItem(item) || item.getFuncId() == 2002) {
        item.setUsable(usable);
      }
    }
  }

  /**
   * Returns false with no cause for null. Otherwise it stores why the item cannot be used:
   * IS_USING, then IS_MAXLIMIT. Leaving the observe block without returning gives
   * IS_USING_SIMILAR. For example, a funcId 1000 item is blocked this way while a 1001 item is
   * active.
   */
  public boolean canUse(ItemInfo item) {
    boolean isAllowed = false;
    ItemInfo.NotUsableCause cause;

    if (item == null) return false;

    if (item.isUsing()) cause = ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_USING;
    else {
      if (isLimitReached(item)) cause = ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_MAXLIMIT;
      else {
        observe: {
          // A spec item is blocked while another spec item is active, or while an active usable
          // item is either not excluded or excluded and accepted by ownership.removeItem. Because
          // of short-circuit evaluation, removeItem is called only in that last case.
          if (isSpec3to5Or100to103(item)) {
            // 発動中の機能と競合する場合は使用不可
            if (hasActiveSpecFunc()) break observe;
            for (ItemInfo info : activeItems) {
              boolean useCase1 = isUsable(info) && !isExcluded(info);
              boolean useCase2 = isUsable(info) && isExcluded(info) && ownership.removeItem(info);

              if (useCase1 || useCase2) break observe;
            }
          }

          if (!isSpecial1000(item) || !hasActiveNonStopOrBonus()) {

            if (!isNonStopItem(item) || !hasActiveNonStop()) {

              if (isUsable(item)) {
                // A usable item also needs ownership to either have its flag set or contain the
                // item; otherwise the cause is TERMS_OF_USE.
                boolean hasTemplate = ownership.isFlagSet(item.getItemId());

                hasTemplate = hasTemplate || ownership.containsItem(item);

                if (hasTemplate) {
                  if (hasRule(item)) {
                    // このアイテムの機能が既に発動中か否かを判定する
                    boolean isSpecEffectExists = hasEffect1Or2(item) ? hasActiveSpecFunc() : false;
                    boolean isStoppableEffectExists = hasEffect20Or21(item) ? hasActiveNonStopOrBonus() : false;
                    boolean isNonStopEffectExists = hasEffect10(item) ? hasActiveNonStop() : false;

                    isAllowed = !isSpecEffectExists && !isStoppableEffectExists && !isNonStopEffectExists;
                  } else isAllowed = true;

                  if (isAllowed) return true;
                  cause = ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_USING_SIMILAR;
                } else cause = ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_TERMS_OF_USE;

                item.setNotUsableCause(cause);
                // isAllowed is false here, since the allowed case has already returned true.
                return isAllowed;
              }
              // An item outside the usable group that passed the spec and non-stop checks can
              // always be used.
              item.setNotUsableCause(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_NONE);
              return true;
            }
          }
        }
        // Reached through break observe, or when the funcId 1000/1001 check or the non-stop check
        // above fails.
        cause = ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_USING_SIMILAR;
      }
    }

    item.setNotUsableCause(cause);
    return isAllowed;
  }

  public ItemInfo useItemNoLimit(int itemId, long duration) {
    // Uses skill id 0 as the lookup key.
    return useItem(itemId, duration, 0L);
  }

  public void clearExcludedFuncIds() {
    excludedFuncIds.clear();
  }

  public void addExcludedItemId(int itemId) {
    excludedItemIds.add(itemId);
  }

  void changeNonStopUsable2(boolean usable) {
    M777Log.logDebug("ItemManager#changeNonStopUsable(" + usable + ")");

    for (ItemInfo item : items) {
      if (isStoppableSkip(item) || isSpecialNonStop(item)) {
        item.setUsable(usable);
      }
    }
  }

  public boolean isNonStopItem(ItemInfo item) {
    return item.getFuncId() == 2000
        || hasEffect10(item);
  }

  /**
   * The value passed is compared with each held item's itemId, through findItemsById. Returns the
   * last match that is in use, else the first match, or null when nothing matches.
   */
  public ItemInfo findUsingItemByFunc(int funcId) {
    ArrayList<ItemInfo> infoList = findItemsById(funcId);
    ItemInfo target = null;

    if (infoList.size() > 0) {
      target = infoList.get(0);
      for (ItemInfo item : infoList) {
        if (item.isUsing()) {
          target = item;
        }
      }
    }
    return target;
  }

  public void clearExcludedItemIds() {
    excludedItemIds.clear();
  }

  void changeSpecUsable2(boolean usable) {
    M777Log.logDebug("ItemManager#changeSpecUsable(" + usable + ")");

    for (ItemInfo item : items) {
      if (isUsable(item) || isSpec3to5Or100to103(item)) {
        item.setUsable(usable);
      }
    }
  }

  public boolean isAllowed(ItemInfo item) {
    return isUsable(item);
  }

  /**
   * Compares each item's usable flag, not whether it is in use. Returns a comma-separated list of
   * item ids, or an empty string when none match.
   */
  public String getItemIdsByUsing(boolean isUsing) {
    StringBuilder answer = new StringBuilder();

    for (ItemInfo item : items) {
      if (item.isUsable() == isUsing) {
        if (answer.length() > 0) answer.append(",");
        answer.append(item.getItemId());
      }
    }
    return answer.toString();
  }

  public ArrayList<ItemInfo> findItemsById(int itemId) {
    ArrayList<ItemInfo> infoList = new ArrayList<ItemInfo>();

    for (ItemInfo item : items) {
      if (item.getItemId() == itemId) {
        infoList.add(item);
      }
    }
    return infoList;
  }

  public void refreshUsing() {
    // When no usable item is in use, -1 is passed, which cancels nothing unless an item has id -1.
    cancelUse(findUsingItemId());
  }

  public boolean isExcluded(ItemInfo item) {
    int itemId = item.getItemId();

    for (Integer key : excludedItemIds) {
      if (itemId == key) return true;
    }

    int funcId = item.getFuncId();
    for (Integer key : excludedFuncIds) {
      if (funcId == key) return true;
    }

    return false;
  }

  public ItemInfo findActiveItemById(int itemId) {

    for (ItemInfo item : activeItems) {
      if (item.getItemId() == itemId) return item;
    }
    return null;
  }

  public BallExchange getState() {
    return state;
  }

  public boolean isStoppableSkip(ItemInfo item) {
    return item.getFuncId() == 1000
        || hasEffect20(item);
  }

  public String getUsageCode() {
    return usageCode;
  }


  public ItemInfo findActiveByFunc(int funcId) {

    for (ItemInfo item : activeItems) {
      if (item.getFuncId() == funcId) return item;
    }
    return null;
  }

  public boolean isBonusItem(ItemInfo item) {
    return item.getFuncId() == 2002;
  }

  public List<ItemInfo> getItems() {
    return items;
  }

  public void consumeItem(int funcId) {
    // A matching held item must exist, since target is used without a null check.
    ItemInfo target = findUsingItemByFunc(funcId);

    target.setUsing(false);

    // Switches the bonus-skip group back to usable.
    changeBonusSkipUsable2(true);

    if (target.getItemNumber() < 1) items.remove(target);
    activeItems.remove(target);

    if (callback != null) handler.post(new ResetViewRunnable(this));
  }

  public boolean isSpecialNonStop(ItemInfo item) {
    return item.getFuncId() == 1001
        || hasEffect21(item);
  }

  String getStateKey() {
    return state.getRateString();
  }

  public void cancelUse(int funcId) {
    ItemInfo target = findUsingItemByFunc(funcId);

    if (target != null && target.isUsing()) {
      // Setting the limit to 0 lets updateItems2 expire the item at the last logical time. This
      // works only if that time is above 0; with 0 the test 0 < 0 fails and the item stays active.
      target.setLimitTime(0L);
      updateItems2(0L);
    }
  }

  public boolean isInUseItem(ItemInfo info) {
    return info != null && info.isUsing();
  }

  /**
   * Returns the item id of the first active item that is usable and in use, or -1.
   */
  public int findUsingItemId() {

    for (ItemInfo item : activeItems) {
      if (isUsable(item) == true && item.isUsing()) {
        return item.getItemId();
      }
    }
    return -1;
  }

  public List<ItemInfo> getItemsByFunc(int funcId) {
    ArrayList<ItemInfo> result = new ArrayList<ItemInfo>();
    for (ItemInfo item : items) {
      if (item.getFuncId() == funcId) {
        result.add(item);
      }
    }
    return result;
  }

  public int getBonusItemId() {

    for (ItemInfo item : activeItems) {
      if (item.getFuncId() == 2002) {
        return item.getItemId();
      }
    }
    // 0 means no active item has funcId 2002.
    return 0;
  }

  public boolean hasActiveFunc(int funcId) {

    for (ItemInfo item : activeItems) {
      if (item.getFuncId() == funcId) {
        return true;
      }
    }
    return false;
  }

  public void useForOneDay(int funcId) {
    ItemInfo item = findUsingItemByFunc(funcId);

    // Absolute wall-clock time 24 * 3600 * 1000 = 86,400,000 ms from now. updateItems2 compares it
    // with its logical time, so both must be on the same clock.
    long duration = System.currentTimeMillis() + 24 * 3600 * 1000L;

    // Unlike useItem, this call does not notify the use listener and does not post a view update.
    // The bonus icon is shown through the callback directly, on the calling thread.
    markItemUsed(item, duration);

    if (callback != null) {
      callback.showBonusIcon();
    }
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  public boolean hasActiveNonStop() {
    for (ItemInfo item : activeItems) {
      if (item.getFuncId() == 2000
          || item.getFuncId() == 2002 || hasEffect10(item)) {
        return true;
      }
    }
    return false;
  }

  public boolean hasActiveCategory200s() {
    for (ItemInfo item : activeItems) {
      if (isType200Or210s(item)) return true;
    }
    return false;
  }

  public boolean hasActiveType200Or220s() {
    for (ItemInfo item : activeItems) {
      if (isType200Or220s(item)) return true;
    }
    return false;
  }

  public boolean hasActiveType200Or201s() {
    for (ItemInfo item : activeItems) {
      if (isType200Or201s(item)) return true;
    }
    return false;
  }

  public boolean hasActiveAllowed() {

    for (ItemInfo item : activeItems) {
      if (isAllowed(item)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when any active item is funcId 1001, 1000, or has rule effect 21 or 20.
   */
  public boolean hasActiveNonStopOrBonus() {

    for (ItemInfo item : activeItems) {
      if (isSpecialNonStop(item) == true || isStoppableSkip(item) == true) {
        return true;
      }
    }
    return false;
  }

  public boolean hasActiveBonus() {
    for (ItemInfo item : activeItems) {
      if (item.getFuncId() == 2002) {
        return true;
      }
    }
    return false;
  }

  public boolean hasActiveSpecialNonStop() {

    for (ItemInfo item : activeItems) {
      if (isSpecialNonStop(item) == true) {
        return true;
      }
    }
    return false;
  }

  public boolean hasActiveSpecFunc(){
    for (ItemInfo item : activeItems) {
      if (isSpecFunc(item)) return true;
    }
    return false;
  }

  public void refreshUsable() {
    for (ItemInfo item : items) {
      // canUse also records each item's not-usable cause.
      item.setUsable(canUse(item));
    }
  }

  /**
   * The item of this funcId that the lamp runnables act on: the first held, or null. At expiry it
   * has already left the active list.
   */
  ItemInfo getItemAt(int funcId) {
    List<ItemInfo> list = getItemsByFunc(funcId);
    return list.isEmpty() ? null : list.get(0);
  }

  /**
   * An ending function item shares lamp 01 with a spec effect: while one is still active, the
   * effect is shown again.
   */
  boolean isRestoreItem(ItemInfo item) {
    return isUsable(item) && hasActiveSpecFunc();
  }

  ItemEffectState getRestoreState() {
    return effectState;
  }

  /**
   * Direct-use items (funcId 2002) are used on the device alone (useForOneDay); at the end of the
   * bonus they are reported to the server.
   */
  public List<ItemInfo> getPendingItems() {
    List<ItemInfo> pending = new ArrayList<ItemInfo>();
    for (ItemInfo item : activeItems) {
      if (isBonusItem(item)) pending.add(item);
    }
    return pending;
  }

  public void clearPendingItems(List<ItemInfo> pending) {
    // consumeItem removes each item from activeItems. This works because getPendingItems returns a
    // separate list. Each item id is passed on as the lookup key, and each consumption posts its
    // own view reset when a callback is set.
    for (ItemInfo item : pending) {
      consumeItem(item.getItemId());
    }
  }
}
