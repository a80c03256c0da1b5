/*
 * Callback that TutorialLayout$2 invokes when the next button steps past the last tutorial.
 */
package com.zenlero.extension;

public interface TutorialLayout$OnTutorialFinishedListener {
    public abstract void onFinished();
}
