/*
 * Declares a pair of operations to start and stop location work.
 */
package cool.mixi.dica.location;

public interface LocationControl {
    void start();

    void stop();
}
