/*
 * Maps a numeric deployment exit code to the phase that failed and builds user-facing summary and
 * message text for it from the message catalog. The constructor stores the model and exit code and
 * derives the phase right away, and every later query reads that fixed phase. getSummary falls
 * back through ever more general catalog keys: site role plus exit code, exit code alone, site
 * role plus phase, phase alone, then a default. Whether an error is recoverable depends on whether
 * its exit code is in the list that Support returns.
 */
package com.altevio.repl.deploy;

import com.altevio.util.MessageCatalog;

/**
 * DeployFailureHandler determines the possible cause of the failure and
 * returns an appropriate message
 */
public class DeployFailureHandler {
    public static final int VALIDATE_PHASE = 0;
    public static final int CREATE_DSN_PHASE = 1;
    public static final int DESIGN_PHASE = 2;
    public static final int ACTIVATE_PHASE = 3;
    public static final int SCHEDULE_PHASE = 4;
    public static final int UNKNOWN_PHASE = 5;

    /**
     * Each base is the lowest exit code of its phase, so phases occupy bands of one hundred:
     * 100–199 validate, 200–299 create DSN, and so on up to 500 and above for schedule.
     */
    private static final int VALIDATE_ERR_BASE = 100;
    private static final int CREATE_DSN_ERR_BASE = 200;
    private static final int DESIGN_ERR_BASE = 300;
    private static final int ACTIVATE_ERR_BASE = 400;
    private static final int SCHEDULE_ERR_BASE = 500;

    private DeploymentModel model;

    private int[] recoverableErrors = Support.getRecoverableErrors();

    /**
     * Indexed by the phase constants above, so this order must stay aligned with VALIDATE_PHASE
     * through UNKNOWN_PHASE.
     */
    private String[] phases = {"validate", "createdsn", "design", "activate", "schedule", "unknown"};

    private int exitCode;
    private int phase;

    public DeployFailureHandler(DeploymentModel model, int exitCode) {
        this.model = model;
        this.exitCode = exitCode;

        // The phase is derived once here; exitCode is never reassigned, so the phase stays
        // consistent for the handler's lifetime.
        setPhase();
    }

    public String getPhaseStr() {
        return phases[phase];
    }

    public boolean wasValidationFailure() {
        return (phase == VALIDATE_PHASE);
    }

    public boolean wasCreateDSNFailure() {
        return (phase == CREATE_DSN_PHASE);
    }

    public boolean wasDesignFailure() {
        return (phase == DESIGN_PHASE);
    }

    public boolean wasActivationFailure() {
        return (phase == ACTIVATE_PHASE);
    }

    // Set the phase of the exit code
    private void setPhase() {
        // Set to the phase of the last error code range
        phase = SCHEDULE_PHASE;

        // Upper bounds are tested in ascending order and the first match wins: exit code 250 fails
        // the 100 and 200 tests but passes 300, giving CREATE_DSN_PHASE. Zero and negative codes
        // become UNKNOWN_PHASE, and 500 or more keeps the SCHEDULE_PHASE default.
        if (exitCode < VALIDATE_ERR_BASE) {
            phase = UNKNOWN_PHASE;
        } else if (exitCode < CREATE_DSN_ERR_BASE) {
            phase = VALIDATE_PHASE;
        } else if (exitCode < DESIGN_ERR_BASE) {
            phase = CREATE_DSN_PHASE;
        } else if (exitCode < ACTIVATE_ERR_BASE) {
            phase = DESIGN_PHASE;
        } else if (exitCode < SCHEDULE_ERR_BASE) {
            phase = ACTIVATE_PHASE;
        }
    }

    public String getSummary(Object[] args) {
        // The role is part of the key, e.g. a first site with exit code 250 tries
        // "ec.first.summary.250" first.
        String siteRole = (model.isFirstSite()) ? "first" : "partner";
        String summaryStr;

        // The empty-string default marks a missing key, so each lookup falls through to the next
        // only when the catalog gives no text.
        summaryStr = MessageCatalog.getMsg("ec." + siteRole + ".summary." + exitCode, args, "");
        if (summaryStr.length() > 0) {
            return summaryStr;
        }

        summaryStr = MessageCatalog.getMsg("ec.summary." + exitCode, args, "");
        if (summaryStr.length() > 0) {
            return summaryStr;
        }

        // Get the phase properties
        summaryStr = MessageCatalog.getMsg("ec." + siteRole + ".summary." + getPhaseStr(), args, "");
        if (summaryStr.length() > 0) {
            return summaryStr;
        }

        summaryStr = MessageCatalog.getMsg("ec.summary." + getPhaseStr(), args, "");
        if (summaryStr.length() > 0) {
            return summaryStr;
        }

        // Last resort, asked for without a default.
        return MessageCatalog.getMsg("ec.default.summary", args);
    }

    public boolean isRecoverableError() {
        // Linear scan; if the list is empty, no exit code is recoverable.
        for (int i = 0; i < recoverableErrors.length; i++) {
            if (exitCode == recoverableErrors[i]) {
                return true;
            }
        }

        return false;
    }

    public String getMessage(Object[] args) {
        String msg;

        // Unlike getSummary, there is no site-role or phase fallback here, only the per-code key
        // and then the default.
        msg = MessageCatalog.getMsg("ec." + exitCode, args, "");
        if (msg.length() > 0) {
            return msg;
        }

        return MessageCatalog.getMsg("ec.default.msg", args);
    }
}
