/*
 * Abstract base type for MainHandlerDispatcher; it declares no members of its own.
 */
package app.mainthread

abstract class MainThreadDispatcher : bp.i1_2(), bp.h0_2
