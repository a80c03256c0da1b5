package jobs;

/**
 * A job started and not yet finished, which can be called off.
 */
public interface PendingJob {
}
