// Stand-in for Braze's IPutIntoJson (com.braze.models.IPutIntoJson): a model written as JSON.
package com.braze.models;

public interface IPutIntoJson<T> {
    T forJsonPut();
}
