// Stand-in for Glide's com.bumptech.glide.load.engine.Initializable: a resource that does its
// preparation work (e.g. readying a bitmap for drawing) before it is first used.
package com.bumptech.glide.load.engine;

public interface Initializable {
    void initialize();
}
