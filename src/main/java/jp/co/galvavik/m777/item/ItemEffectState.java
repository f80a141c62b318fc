/*
 * Holds one item effect as either a forced amount or an added amount; each setter also switches
 * the mode, so the last setter called decides which amount counts, and a new instance reports
 * NONE.
 */
package jp.co.galvavik.m777.item;

public class ItemEffectState {

  public enum EffectMode {
    NONE, FORCE, ADD
  }
  private int forceAmount;

  private int addAmount;

  private EffectMode mode = EffectMode.NONE;

  public int getAddAmount() {
    return addAmount;
  }

  public void setAddAmount(int addAmount) {
    this.addAmount = addAmount;
    mode = EffectMode.ADD;
  }

  public int getForceAmount() {
    return forceAmount;
  }

  public void setForceAmount(int forceAmount) {
    this.forceAmount = forceAmount;
    mode = EffectMode.FORCE;
  }

  public EffectMode getMode() {
    return mode;
  }
}
