// Stand-in for Fetch2's download priority (com.tonyodev.fetch2.Priority, not served here).
package com.tonyodev.fetch2;

public enum Priority {
    LOW, NORMAL, HIGH
}
