// Stand-in for React Native, the host that loads this plug-in (its classes need native code and
// a JS engine): only the members this project calls, plus what lets a caller play the host.
// It records each event it is given, in order, for a caller to read: what JS would receive.
package com.facebook.react.uimanager.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher {
    private final List<Event> dispatched = new CopyOnWriteArrayList<>();

    public void dispatchEvent(Event event) {
        dispatched.add(event);
    }

    public List<Event> getDispatchedEvents() {
        return dispatched;
    }
}
