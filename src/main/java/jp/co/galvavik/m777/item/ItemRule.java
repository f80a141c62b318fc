/*
 * Links an item id (-1 for any item) and a funcId to a set of effect type numbers, which
 * ItemManager checks to find conflicting active effects. A null or empty effect array leaves
 * effectTypes null, so every query on the rule returns false.
 */
package jp.co.galvavik.m777.item;

public class ItemRule {
  private int itemId = -1;
  private int funcId = -1;
  private int[] effectTypes = null;

  public ItemRule(int itemId, int funcId, int[] effectTypes) {
    this.itemId = itemId;
    this.funcId = funcId;
    if (effectTypes != null && effectTypes.length > 0) {
      this.effectTypes = effectTypes;
    }
  }

  /**
   * Generate Rule for function IDs.
   */
  public ItemRule(int funcId, int[] effectTypes) {
    this(-1, funcId, effectTypes);
  }

  public int getFuncId() {
    return funcId;
  }

  /**
   * True as soon as any given id appears among the stored effect types. Null or empty arguments
   * give false.
   */
  public boolean hasEffect(int... ids) {
    boolean answer = false;

    if (ids != null && ids.length > 0 && effectTypes != null) {
      for (int effect : effectTypes) {
        for (int id : ids) {
          if (effect == id) return true;
        }
      }
    }
    return answer;
  }

  public boolean hasEffect10() {
    return hasEffect(10);
  }

  public boolean hasEffect20Or21() {
    return hasEffect(20, 21);
  }

  public boolean hasEffect20() {
    return hasEffect(20);
  }

  public boolean hasEffect21() {
    return hasEffect(21);
  }

  public boolean hasEffect1Or2() {
    return hasEffect(1, 2);
  }

  public int getItemId() {
    return itemId;
  }
}
