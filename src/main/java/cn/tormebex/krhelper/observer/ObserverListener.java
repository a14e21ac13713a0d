/*
 * Single no-argument callback, observerLogout, for listeners a SubjectListener handles.
 */
package cn.tormebex.krhelper.observer;

public interface ObserverListener {

    void observerLogout();

}
