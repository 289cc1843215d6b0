/*
 * Public-field holder of a free state code and a count.
 */
package com.alsania.domain.flying;

import java.io.Serializable;

public class FlyingChannelInfo implements Serializable {
    public int freeState;
    public int count;
}
