// Stand-in for a pigeon message codec; in-process values pass as they are, so it carries nothing.
package messaging;

public final class ValueCodec {
}
