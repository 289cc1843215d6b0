package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsania.domain.CommentInfo;
import com.alsania.domain.GloryNewsInfo;
import com.alsania.domain.SystemNewsInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/**
 * One task's answers read as the beans of the screen that asked: task 10019's "systems" are the
 * glory screen's GloryNewsInfo for type glory and the system screen's SystemNewsInfo otherwise;
 * task 10064's comments are CommentInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskBeansTest {

    private static List<?> read(int task, String type, String key, String item) throws Exception {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("type", type);
        JSONObject answer = new JSONObject("{\"statuscode\":0,\"message\":\"ok\",\"data\":{\"" + key + "\":[" + item + "]}}");
        return (List<?>) TaskHelper.toResult(new RequestTask(task, params), answer).get(key);
    }

    @Test
    public void theTypeSentPicksTheBean() throws Exception {
        List<?> glory = read(10019, "glory", "systems", "{\"nickname\":\"Mia\",\"content\":\"Top fan\",\"dateline\":5}");
        assertTrue(glory.get(0) instanceof GloryNewsInfo);
        assertEquals("Top fan", ((GloryNewsInfo) glory.get(0)).getContent());
        List<?> system = read(10019, "system", "systems", "{\"title\":\"Update\",\"content\":\"New version\",\"dateline\":5}");
        assertTrue(system.get(0) instanceof SystemNewsInfo);
        List<?> comments = read(10064, null, "comments", "{\"a_nickname\":\"Bob\",\"comment\":\"Nice\",\"type\":1}");
        assertEquals("Nice", ((CommentInfo) comments.get(0)).getComment());
    }
}
