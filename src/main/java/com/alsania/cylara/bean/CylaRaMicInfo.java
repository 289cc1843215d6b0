package com.alsania.cylara.bean;

import java.io.Serializable;

public class CylaRaMicInfo implements Serializable {
}
