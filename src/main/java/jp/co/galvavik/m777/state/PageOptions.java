/*
 * Flattens PageOption objects into their names in input order, and keeps the name of the last
 * option flagged default, or null when none is flagged.
 */
package jp.co.galvavik.m777.state;

import java.util.ArrayList;
import java.util.List;

public class PageOptions {
	private final List<String> names = new ArrayList<String>();
	private String defaultName;

	public PageOptions(List<? extends PageOption> options) {
		for (PageOption option : options) {
			if (option.isDefault()) {
				defaultName = option.getName();
			}
			names.add(option.getName());
		}
	}

	public String getDefaultName() {
		return defaultName;
	}

	public List<String> getNames() {
		return names;
	}
}
