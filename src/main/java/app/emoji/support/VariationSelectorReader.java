/*
 * Tracks a position in the emoji trie, starting from the root node passed in, and reports whether
 * the current match carries a variation-selector flag. The other constructor instead keeps a
 * service locator, a latch with a count of one, and the given state, id and offset.
 */
package app.emoji.support;

import flatbuffer.FlatTable;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import services.ServiceLocator;

public final class VariationSelectorReader {

	public int state;
	public final Object latch;
	public Object source;
	public Object buffer;
	public int selector;
	public int offset;

	public VariationSelectorReader(
		ServiceLocator locator, int state,
		int id, int offset) {
		this.buffer = locator;
		this.latch = new CountDownLatch(1);
		this.state = state;
		this.selector = id;
		this.offset = offset;
	}

	public VariationSelectorReader(EmojiTrieNode host) {
		this.state = 1;
		this.latch = host;
		this.source = this.latch;
	}

	/**
	 * Returns to the root; this works only for instances built from a trie node, because the latch
	 * field is cast back to one.
	 */
	public void reset() {
		this.state = 1;
		this.source = (EmojiTrieNode) this.latch;
		this.offset = 0;
	}

	public boolean hasVariationSelector() {
		EmojiMetadata metadata = ((EmojiTrieNode) this.source).metadata;
		FlatTable table = metadata.getTable();

		// The current node must have metadata. The result is true when that metadata has a nonzero
		// byte in field slot 6, and otherwise depends only on the stored selector.
		int offset = table.offset(6);
		if (offset != 0) {
			ByteBuffer bb = table.buffer;
			int fieldPos = table.position + offset;
			if (bb.get(fieldPos) != 0) {
				return true;
			}
		}

		// 65039 is U+FE0F, the emoji presentation selector.
		int variationSelector = this.selector;
		return variationSelector == 65039;
	}
}
