package com.alsania.domain;

import java.io.Serializable;

public class ClickSongInfo implements Serializable {
}
