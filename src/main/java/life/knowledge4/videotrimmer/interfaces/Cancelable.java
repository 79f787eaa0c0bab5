/*
 * Declares a single cancel operation for work that can be stopped.
 */
package life.knowledge4.videotrimmer.interfaces;

public interface Cancelable {
    void cancel();
}
