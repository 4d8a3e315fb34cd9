// Stand-in for an emoji library factory object built once per kind (obfuscated merged class).
package config;

public class ConfigFactory {
    public final int kind;

    public ConfigFactory(int kind) {
        this.kind = kind;
    }
}
