/*
 * Builds Extras by copying entries into its own map, either from the empty instance or from a
 * given Extras.
 */
package app.viewmodel

class MutableExtras : Extras {
  constructor() {
    map.putAll(Extras.EmptyExtras.instance.map)
  }

  constructor(initialExtras: Extras) {
    map.putAll(initialExtras.map)
  }
}
