/*
 * Function type over four parameter types, called through its one method e.
 */
package dg

interface r_2<P1, P2, P3, P4, R : Any?> : kotlin.Function<R> {

    fun e(p1: P1, p2: P2, p3: P3, p4: P4): R
}
