/*
 * Tracks one labelled transfer task: a replaceable TaskState plus attempt and failure counts that
 * callers bump separately.
 */
package com.yahoo.d.a.event;

public final class TransferTask
{
    private final String label;
    private TaskState state;
    /**
     * Starts at zero and only grows, through incrementAttempts.
     */
    private int attempts;
    /**
     * Counted independently of attempts, so nothing keeps failures at or below attempts.
     */
    private int failures;
    
    public TransferTask(final String label, final String s, final TaskState state, final int attempts, final int failures) {
        this.label = label;
        this.state = state;
        this.attempts = 0;
        this.failures = 0;
    }
    
    /**
     * Accepts any state, so no transition order is enforced.
     */
    public final void setState(final TaskState state) {
        this.state = state;
    }
    
    public final int getAttempts() {
        return this.attempts;
    }
    
    public final int getFailures() {
        return this.failures;
    }
    
    public final void incrementAttempts() {
        ++this.attempts;
    }
    
    public final void incrementFailures() {
        ++this.failures;
    }
    
    public final TaskState getState() {
        return this.state;
    }
    
    public final String getLabel() {
        return this.label;
    }
}
