/*
 * Working replacement of the MVP base library com.xusangbo.basemoudle, which no registry serves:
 * only the members this app calls, written from its callers.
 */
package com.xusangbo.basemoudle.base;

import android.content.Context;

/**
 * A presenter holds its screen's context, its view and its model.
 */
public abstract class BasePresenter<T, E> {
    public Context mContext;
    public T mView;
    public E mModel;

    public void setVM(T view, E model) {
        this.mView = view;
        this.mModel = model;
    }
}
