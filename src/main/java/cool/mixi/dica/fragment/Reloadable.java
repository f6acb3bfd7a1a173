/*
 * Contract for something that can reload its content on request, through a single no-argument
 * method.
 */
package cool.mixi.dica.fragment;

public interface Reloadable {
    void reload();
}
