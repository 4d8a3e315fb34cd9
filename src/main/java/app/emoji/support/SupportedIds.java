package app.emoji.support;

import java.util.Set;

import sets.IdSets;

public abstract class SupportedIds {

	/**
	 * Each call delegates to IdSets.newSet.
	 */
	public static Set<int[]> supportedIds() {
		return IdSets.newSet();
	}
}
