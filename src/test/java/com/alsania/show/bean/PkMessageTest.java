package com.alsania.show.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsania.domain.PKInfoBean;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/**
 * A PK message's dataJson as the room's PK code reads it: the rooms of a multi-room PK with their
 * money and contributors and the rooms still live; a single PK's contributors of both sides.
 */
public class PkMessageTest {

    @Test
    public void multiRoomPkRoomsComeWithTheirContributorsAndTheLiveRooms() throws Exception {
        RoomInvitePkBean bean = RoomInvitePkBean.jsonToBean(new JSONObject("{\"status\":106,\"pkId\":9,"
                + "\"pkType\":3,\"fromRoomIds\":[101,102],\"onlineRoomIds\":[101,103],\"pkRooms\":["
                + "{\"roomId\":101,\"nickName\":\"A\",\"money\":500,\"contributeRank\":[{\"image\":\"a.png\"}]},"
                + "{\"roomId\":103,\"nickName\":\"C\",\"money\":70}]}"));

        assertEquals(2, bean.pkRooms.size());
        assertEquals(500, bean.pkRooms.get(0).money);
        assertEquals("a.png", bean.pkRooms.get(0).contributeRank.get(0).getImage());
        assertEquals(Arrays.asList(101, 103), bean.onlineRoomidList);
        assertTrue(bean.fromRoomIds.contains("102"));
    }

    @Test
    public void aPkWithoutContributorsHasEmptySidesAndAMultiPkWithoutRoomsNone() throws Exception {
        PKInfoBean pk = PKInfoBean.jsonToBean(new JSONObject("{\"id\":4,\"status\":13,"
                + "\"currentAttributeRank\":[{\"image\":\"s.png\"}]}"), false, "B");

        assertEquals(1, pk.getCurrentAttributeRank().size());
        assertTrue(pk.getAnotherContributeRank().isEmpty());
        assertTrue(RoomInvitePkBean.jsonToBean(new JSONObject("{\"status\":205}")).pkRooms.isEmpty());
    }
}
