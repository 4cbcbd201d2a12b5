/*
 * Declares a minimal observer pair: an observable registers, removes and notifies observers, and
 * each observer reacts through update().
 */
package com.belbetra.cc.util;

public class CldObserver {

    public interface IObservable {
        public void registerObserver(IObserver o);

        public void removeObserver(IObserver o);

        public void notifyObservers();
    }

    public interface IObserver {
        public void update();
    }
}
