package app.emoji.support;

import java.util.Set;

import java.util.HashSet;

public abstract class SupportedIds {

	/**
	 * Each call returns a new, empty set.
	 */
	public static Set<int[]> supportedIds() {
		return new HashSet<>();
	}
}
