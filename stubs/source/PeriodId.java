// Stand-in for the media player's media period id; only passed along here.
package source;

public final class PeriodId {
}
