/*
 * Function type over three parameter types, called through its one method d.
 */
package dg

interface q_2<P1, P2, P3, R : Any?> : kotlin.Function<R> {

    fun d(p1: P1, p2: P2, p3: P3): R
}
