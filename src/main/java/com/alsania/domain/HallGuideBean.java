/*
 * Empty serializable class with no fields or methods; it carries only its type.
 */
package com.alsania.domain;

import java.io.Serializable;

public class HallGuideBean implements Serializable {
}
