package com.altevio.repl.deploy;

/**
 * DeployException is thrown when a deployment step fails.  It carries a
 * message and whether the failed step may be retried.
 */

public class DeployException extends Exception {
    /**
     * Defaults to true, so the one-argument constructor marks the failure as retryable.
     */
    private boolean allowRetry = true;

    public DeployException(String message) {
        super(message);
    }

    public DeployException(String message, boolean allowRetry) {
        super(message);
        this.allowRetry = allowRetry;
    }

    public boolean getAllowRetry() {
        return allowRetry;
    }
}
