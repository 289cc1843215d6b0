// Stand-in for the effect SDK's pipeline framework (AlgorithmTypes): the algorithm kinds.
package algorithm;

public final class AlgorithmTypes {
    public static final String DEFAULT = "default";
}
