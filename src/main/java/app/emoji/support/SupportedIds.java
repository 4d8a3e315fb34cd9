package app.emoji.support;

import java.util.Set;

import java.util.HashSet;

public abstract class SupportedIds {

	/**
	 * Each call delegates to IdSets.newSet.
	 */
	public static Set<int[]> supportedIds() {
		return new HashSet<>();
	}
}
