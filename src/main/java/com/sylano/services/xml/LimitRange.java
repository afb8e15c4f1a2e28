/*
 * A mutable pair of lower and upper float bounds, filled in by PowerLevelConfig.getLimitRange.
 */
package com.sylano.services.xml;

public final class LimitRange {

    final PowerLevelConfig owner;
    public float minValue;
    public float maxValue;

    public LimitRange(PowerLevelConfig config) {
        this.owner = config;
    }
}
