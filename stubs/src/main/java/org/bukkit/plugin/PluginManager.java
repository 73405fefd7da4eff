/* Stand-in for the Bukkit server API (no registry here serves it): hands each event to the
   @EventHandler methods of its type, in priority order. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private static class Handler {
        final Listener listener;
        final Method method;

        Handler(Listener listener, Method method) {
            this.listener = listener;
            this.method = method;
        }

        int priority() {
            return method.getAnnotation(EventHandler.class).priority().ordinal();
        }
    }

    private final List<Handler> handlers = new ArrayList<Handler>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods, inherited ones included, are found here, while Bukkit also
        // registers the non-public methods that the listener's own class declares.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
        handlers.sort(Comparator.comparingInt(Handler::priority));
    }

    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (Exception e) {
                    Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }
}
