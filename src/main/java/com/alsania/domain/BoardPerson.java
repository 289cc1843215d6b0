package com.alsania.domain;

import java.io.Serializable;

public class BoardPerson implements Serializable {
}
