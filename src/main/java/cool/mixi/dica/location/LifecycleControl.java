/*
 * Declares a pair of operations to start and stop a running phase.
 */
package cool.mixi.dica.location;

public interface LifecycleControl {
    void start();

    void stop();
}
