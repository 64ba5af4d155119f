/*
 * Gives a StateCollection over a held MutableSet the MutableSet type, adding no members.
 */
package app.snapshot

import app.state2.State2

class SnapshotSet<T> constructor(state: State2<MutableSet<T>>) : StateCollection<T>(state), MutableSet<T>
