package com.belnelia.logic.param.adapter;

public abstract class BaseAdapter2<Parameter> {
    Object lock = new Object();

    /**
     * Defaults to 0; subclasses can change it.
     */
    protected int priority = 0;

    public abstract int prepare(Parameter message);
}
