/*
 * Function type over five parameter types and a result, declaring no method.
 */
package dg

interface s<P1, P2, P3, P4, P5, R : Any?> : kotlin.Function<R> {
}
