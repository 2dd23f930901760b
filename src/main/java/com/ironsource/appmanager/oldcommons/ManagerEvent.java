/*
 * Carries a failure message to listeners' onError, together with the CallbackManager that raised
 * it, which only this package can read.
 */
package com.ironsource.appmanager.oldcommons;

public class ManagerEvent {
    final CallbackManager owner;
    private String message;

    public ManagerEvent(CallbackManager owner, String message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
