package com.alsania.domain;

import java.io.Serializable;

public class ChargeChannelBean implements Serializable {
}
