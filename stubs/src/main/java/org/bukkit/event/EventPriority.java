/* Stand-in for the Bukkit server API (no registry here serves it): handlers run in this order. */
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGH
}
