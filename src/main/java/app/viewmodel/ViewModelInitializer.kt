/*
 * Pairs a ViewModel class with a function that builds it from Extras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (extras: Extras) -> T
)
