package com.softsynth.wire;

/**
 * Contract for a component that holds a wire jack, which can be read back or attached.
 */
interface Patchable {
    public com.softsynth.wire.WireJack getWireJack();
    public void setWireJack(com.softsynth.wire.WireJack wj);
}
