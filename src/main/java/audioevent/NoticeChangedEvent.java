package audioevent;

import java.io.Serializable;

public class NoticeChangedEvent implements Serializable {
}
