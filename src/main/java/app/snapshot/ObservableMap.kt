/*
 * A MutableMap whose every operation goes through withState on a LinkedHashMap, so insertion order
 * is kept. keys and values hand back wrappers over forkState of the live views instead of the
 * views themselves. equals and hashCode come from the held map's contents.
 */
package app.snapshot

import app.state2.StateContext
import app.util.LazyUtils

class ObservableMap<K, V> : StateContext<MutableMap<K, V>>(LazyUtils.stateOf { LinkedHashMap<K, V>() }), MutableMap<K, V> {
    override fun clear() = withState { it.clear() }

    override fun containsKey(key: K): Boolean = withState { it.containsKey(key) }

    override fun containsValue(value: V): Boolean = withState { it.containsValue(value) }

    override fun get(key: K): V? = withState { it.get(key) }

    override fun equals(other: Any?): Boolean = withState { it.equals(other) }

    // Map iteration goes through entries, so looping over this map directly also throws; keys,
    // values or get work instead.
    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = throw UnsupportedOperationException("Can't leak mutable reference")

    override fun hashCode(): Int = withState { it.hashCode() }

    override fun isEmpty(): Boolean = withState { it.isEmpty() }

    override val keys: MutableSet<K> get() = withState { SnapshotSet(forkState(it.keys)) }

    override fun put(key: K, value: V): V? = withState { it.put(key, value) }

    override fun putAll(from: Map<out K, V>) = withState { it.putAll(from) }

    override fun remove(key: K): V? = withState { it.remove(key) }

    override val size: Int get() = withState { it.size }

    override val values: MutableCollection<V> get() = withState { StateCollection(forkState(it.values)) }
}
