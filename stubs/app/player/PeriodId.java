// Stand-in for a media library's media period id, only passed along here.
package app.player;

public class PeriodId {
}
