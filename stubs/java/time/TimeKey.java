// Stand-in for the time key (time.TimeKey) that sentinel/SentinelHolder names and that no file or
// served library holds: it holds one instant, in milliseconds.
package time;

public final class TimeKey {
    public final long time;

    public TimeKey(long time) {
        this.time = time;
    }
}
