/*
 * Serializable type with no fields or methods, so an instance carries no data.
 */
package com.alsania.domain;

import java.io.Serializable;

public class UserCardAchievementInfo implements Serializable {
}
