/*
 * Working replacement of the MVP base library com.xusangbo.basemoudle, which no registry serves:
 * only the members this app calls, written from its callers.
 */
package com.xusangbo.basemoudle.base;

/**
 * Marks a screen's model.
 */
public interface BaseModel {
}
