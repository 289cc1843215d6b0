/*
 * Public serializable fields that describe a game resource: code, version, name and id.
 */
package com.alsania.show.bean.box;

import java.io.Serializable;

public class GameResourceBean implements Serializable {
    public String code;
    public String au;
    public int gameVersion;
    public String gameName;
    public int gameId;
}
