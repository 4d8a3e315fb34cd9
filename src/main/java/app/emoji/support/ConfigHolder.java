/*
 * Passes a metadata loader to the superclass and exposes one ConfigFactory that is created once,
 * when the class loads.
 */
package app.emoji.support;

import config.ConfigFactory;

public final class ConfigHolder extends androidx.datastore.preferences.protobuf.i_2 {

	public static final ConfigFactory FACTORY;

	public ConfigHolder(final MetadataLoader loader) {
		super(loader);
	}

	static {
		FACTORY = new ConfigFactory(9);
	}
}
