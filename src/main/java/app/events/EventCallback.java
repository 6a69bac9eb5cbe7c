/*
 * Callback interface that receives an EventSource together with a CoinFilter.
 */
package app.events;

import elements.CoinFilter;

import render.EventSource;

public interface EventCallback {
   void onEvent(EventSource source, CoinFilter filter);
}
