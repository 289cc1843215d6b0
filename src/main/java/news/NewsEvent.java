package news;

import java.io.Serializable;

public class NewsEvent implements Serializable {
    public int type;
    public Object[] args;
}
