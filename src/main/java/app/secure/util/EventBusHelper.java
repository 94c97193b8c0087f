/*
 * Wraps the default greenrobot EventBus so that registering or unregistering an object a second
 * time does nothing instead of failing. Posting goes through the same default bus, restricted to
 * EventMessage.
 */
package app.secure.util;

import com.media.xinhua.model.entity.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void register(Object o){
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws when a subscriber is registered twice, so the check makes repeated calls
        // harmless.
        if (!eventBus.isRegistered(o)) {
            eventBus.register(o);
        }
    }

    public static void unregister(Object o){
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(o)) {
            eventBus.unregister(o);
        }
    }

    public static void post(EventMessage message) {
        EventBus.getDefault().post(message);
    }
}
