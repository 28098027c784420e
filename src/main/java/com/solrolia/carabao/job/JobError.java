/*
 * Holds an optional failure cause; toString shows the cause's text, or Object's default text when
 * there is none.
 */
package com.solrolia.carabao.job;

public class JobError {

    public final Throwable cause;

    public JobError() {
        this.cause = null;
    }

    public JobError(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        if (cause != null) {
            return cause.toString();
        }
        return super.toString();
    }

}
