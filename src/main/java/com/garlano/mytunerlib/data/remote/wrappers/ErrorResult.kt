/*
 * Marks a result variant that carries the Throwable describing its failure.
 */
package com.garlano.mytunerlib.data.remote.wrappers

interface ErrorResult {
    val exception : Throwable
}
