// Stand-in for Gson's reflection access helper; the code only reads the instance.
package f6;

public final class g_2 {
}
