/*
 * Tracks a spec value that an item effect can raise or override.
 */
package jp.co.galvavik.m777.state;

import jp.co.galvavik.m777.item.ItemEffectState;

public class SpecManager {

	private int mSpec = 0;
	private final int mOriginalSpec;

	private ItemEffectState mSpecItemEffect = new ItemEffectState();

	public SpecManager(int originalSpec) {
		mOriginalSpec = originalSpec;
		mSpec = originalSpec;
	}

	public int getOriginalSpec() {
		return mOriginalSpec;
	}

	/**
	 * ADD mode adds to the original spec, not the current one, and caps at 5, so original 3 plus 4
	 * gives 5. FORCE mode returns the forced amount without a check; otherwise the value from
	 * setSpec is returned.
	 */
	public int getSpec() {
		if(mSpecItemEffect.getMode() == ItemEffectState.EffectMode.ADD) {
			int decorateSpec = mOriginalSpec + mSpecItemEffect.getAddAmount();
			return decorateSpec > 5 ? 5 : decorateSpec;
		}
		if(mSpecItemEffect.getMode() == ItemEffectState.EffectMode.FORCE) {
			return mSpecItemEffect.getForceAmount();
		}
		return mSpec;
	}

	public void setSpec(int spec) {
		// Negative values are stored as 0; there is no upper bound here.
		mSpec = spec < 0 ? 0 : spec;
	}

	public void setSpecItemEffect(ItemEffectState specEffect) {
		mSpecItemEffect = specEffect;
	}

	@Override
	public String toString() {
		return "SpecManager [spec=" + mSpec
				+ ", originalSpec=" + mOriginalSpec + "]";
	}

}
