/*
 * Serializable type with no fields or methods; an instance holds no data.
 */
package com.alsania.h5notice;

import java.io.Serializable;

public class NewsHandleEvent implements Serializable {
}
