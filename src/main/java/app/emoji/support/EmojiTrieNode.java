/*
 * Builds a trie of emoji codepoint sequences. Each node maps a codepoint to a child in a
 * SparseArray, and the node reached by the last codepoint holds the sequence's metadata.
 */
package app.emoji.support;

import android.util.SparseArray;

public final class EmojiTrieNode {

	public final SparseArray children;
	public EmojiMetadata metadata;

	public EmojiTrieNode(int capacity) {
		super();
		this.children = new SparseArray<>(capacity);
	}

	/**
	 * Stores the metadata under the path of its codepoints from indexStart to indexEnd.
	 */
	public final void insert(
		final EmojiMetadata emojiMetadata, int indexStart,
		final int indexEnd) {
		EmojiTrieNode node;
		int key;
		SparseArray childMap;
		key = emojiMetadata.codepointAt(indexStart);
		childMap = this.children;
		if (childMap == null) {
			node = null;
		} else {
			node = (EmojiTrieNode) childMap.get(key);
		}

		if (node == null) {
			node = new EmojiTrieNode(1);
			final int codepoint = emojiMetadata.codepointAt(indexStart);
			childMap.put(codepoint, node);
		}

		// indexEnd is inclusive. For codepoints A B, insert(m, 0, 1) creates or reuses the node
		// for A, recurses to B and sets m there; inserting the same sequence again overwrites it.
		if (indexEnd > indexStart) {
			node.insert(emojiMetadata, indexStart + 1, indexEnd);
			return;
		}

		node.metadata = emojiMetadata;
	}
}
