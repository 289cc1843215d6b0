/*
 * Function type over two parameter types, called through its one method f.
 */
package dg

interface p_2<P1, P2, R : Any?> : kotlin.Function<R> {

    fun f(p1: P1, p2: P2): R
}
