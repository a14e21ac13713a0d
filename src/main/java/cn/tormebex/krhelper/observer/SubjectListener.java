/*
 * Contract to add and remove ObserverListener instances and notify them.
 */
package cn.tormebex.krhelper.observer;

public interface SubjectListener {

    void add(ObserverListener o);

    void remove(ObserverListener o);

    void notifyObserver();

}
