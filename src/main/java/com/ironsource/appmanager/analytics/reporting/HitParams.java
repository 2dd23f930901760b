package com.ironsource.appmanager.analytics.reporting;

/**
 * One Google Analytics property: its tracking id (name), exception reporting (flagged),
 * advertising features (interactive), and the mask of hit types its sink takes (hitTypeMask).
 */
public class HitParams {
    private final String name;
    private final boolean flagged;
    private final boolean interactive;
    private final int hitTypeMask;

    public HitParams(String name, boolean flagged, boolean interactive, int hitTypeMask) {
        this.name = name;
        this.flagged = flagged;
        this.interactive = interactive;
        this.hitTypeMask = hitTypeMask;
    }

    public String getName() {
        return name;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public int getHitTypeMask() {
        return hitTypeMask;
    }
}
