/*
 * Adds NTYPE+ and NTYPE- to the inherited header keys, and leaves the termination keys unchanged.
 */
package com.obdatra.game.a.a.kifu;

public class NtypeKifuDocument extends KifuDocument {

    public NtypeKifuDocument() {
        super();
    }

    @Override
    protected void initHeaderKeys() {
        // The base keys are loaded first, so the two extra keys are added alongside them.
        super.initHeaderKeys();
        this.headerKeys.add("NTYPE+");
        this.headerKeys.add("NTYPE-");
    }

    @Override
    protected void initTerminationKeys() {
        super.initTerminationKeys();
    }
}
