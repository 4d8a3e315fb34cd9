/*
 * Reads one emoji's record from a FlatBuffers-style metadata list. tableOffset picks an element of
 * the vector in field slot 6 of the source list, and getTable positions a per-thread reusable
 * entry on that element. codepointAt and toString each call getTable again before they read
 * fields.
 */
package app.emoji.support;

import flatbuffer.FlatTable;
import flatbuffer.MetadataEntry;

import font.MetadataSource;

import java.nio.ByteBuffer;

public final class EmojiMetadata {

	/**
	 * Each thread gets one entry, so threads don't share positions; a returned entry moves on that
	 * thread's next getTable call.
	 */
	public static final ThreadLocal readerCache = new ThreadLocal<>();
	public final MetadataSource buffer;
	public final int tableOffset;

	public EmojiMetadata(MetadataSource source, int offset) {
		this.buffer = source;
		this.tableOffset = offset;
	}

	/**
	 * Returns 0 when field slot 16 is absent. Otherwise it skips the vector's 4-byte length word,
	 * so index 2 is read at the vector start plus 4 plus 8. Callers must keep index below the
	 * vector length, as toString does.
	 */
	public final int codepointAt(int index) {
		FlatTable table = getTable();
		int fieldOffset = table.offset(16);
		if (fieldOffset == 0) {
			return 0;
		}

		ByteBuffer buffer = table.buffer;
		int vectorPos = fieldOffset + table.position;
		int offset = buffer.getInt(vectorPos) + vectorPos;
		offset += index * 4;
		offset = buffer.getInt(offset + 4);
		return offset;
	}

	/**
	 * Points this thread's reusable entry at this emoji's table in the metadata list.
	 */
	public final MetadataEntry getTable() {
		MetadataEntry entry = (MetadataEntry) readerCache.get();

		if (entry == null) {
			MetadataEntry reader = new MetadataEntry();
			readerCache.set(reader);
			entry = reader;
		}

		FlatTable table = this.buffer.list;
		int fieldOffset = table.offset(6);

		// If the list has no field slot 6, the entry is returned unmoved.
		if (fieldOffset != 0) {
			int vectorPos = fieldOffset + table.position;
			int elementsStart = table.buffer.getInt(vectorPos) + vectorPos + 4;
			int elementPos = this.tableOffset * 4 + elementsStart;
			int tablePos = table.buffer.getInt(elementPos) + elementPos;

			ByteBuffer buffer2 = table.buffer;
			entry.buffer = buffer2;

			if (buffer2 != null) {
				entry.position = tablePos;
				// The vtable lies at the table position minus the signed int stored there, and its
				// first short gives the vtable size.
				entry.vtableStart = tablePos - buffer2.getInt(tablePos);
				entry.vtableSize = entry.buffer.getShort(entry.vtableStart);
			} else {
				entry.position = 0;
				entry.vtableStart = 0;
				entry.vtableSize = 0;
			}
		}

		return entry;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());

		builder.append(", id:");
		FlatTable table = getTable();
		int idOffset = table.offset(4);
		builder.append(Integer.toHexString(idOffset != 0 ? table.buffer.getInt(idOffset + table.position) : 0));

		builder.append(", codepoints:");
		FlatTable table2 = getTable();
		int vectorOffset = table2.offset(16);
		int count = 0;

		if (vectorOffset != 0) {
			int vectorPos = table2.position + vectorOffset;
			int lengthPos = table2.buffer.getInt(vectorPos) + vectorPos;
			count = table2.buffer.getInt(lengthPos);
		}

		for (int i = 0; i < count; i = i + 1) {
			String hex = Integer.toHexString(codepointAt(i));
			builder.append(hex);
			builder.append(" ");
		}

		return builder.toString();
	}
}
