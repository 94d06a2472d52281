/*
 * Holds a config request's fields, set once in the protected constructor and read through getters;
 * subclasses add their own fields. Builder has no setters, so only subclasses or classes in this
 * package can fill its protected fields before build copies them.
 */
package com.ixlefen.cooperate.adsdk.config;

import com.ixlefen.cooperate.adsdk.config.interf.IPassThroughInfo;

import java.util.List;

/**
 * What a config request asks for: the ad positions and operation positions (null asks for all),
 * and values passed through to the server.
 */
public class LoadConfigParams {
    private final List<Long> positions;
    private final List<Long> operations;
    private final IPassThroughInfo passThroughInfo;

    /**
     * The lists are stored as given, not copied, so later changes by the caller show through the
     * getters.
     */
    protected LoadConfigParams(List<Long> positions, List<Long> operations, IPassThroughInfo passThroughInfo) {
        this.positions = positions;
        this.operations = operations;
        this.passThroughInfo = passThroughInfo;
    }

    public List<Long> getPositions() {
        return positions;
    }

    public List<Long> getOperations() {
        return operations;
    }

    public IPassThroughInfo getPassThroughInfo() {
        return passThroughInfo;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass that does not override this prints its own
        // name.
        return getClass().getSimpleName() + "{positions=" + positions + ", operations=" + operations + "}";
    }

    public static class Builder {
        protected List<Long> positions;
        protected List<Long> operations;
        protected IPassThroughInfo passThroughInfo;

        public LoadConfigParams build() {
            return new LoadConfigParams(positions, operations, passThroughInfo);
        }
    }
}
