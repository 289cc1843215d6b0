package com.alsania.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.util2.MessageJson;

/**
 * A chat message written by MessageJson is read back by the receiving side with its keys
 * ("name", "giftnote", "relaton", "_seq", "latitude").
 */
public class MessageJsonTest {
    @Test
    public void receiverReadsTheMessageTheSenderWrites() {
        MessageInfo sent = new MessageInfo(7, 9, "hi", 1, 0, 1700000000L, 7, "u.png", 12.0, 13.0,
                "av.png", 1, 5, "thumb.png", "rose", 42L, "Ann");
        sent.setId("123");
        sent.setMessageKey("k1");

        MessageDataInfo got = MessageDataInfo.jsonToMessageDataInfo(MessageJson.messageToJson(sent, "Ann", 2));

        assertEquals("hi", got.getMessage());
        assertEquals(1, got.getType());
        assertEquals("Ann", got.getUsername());
        assertEquals("rose", got.getGiftNote());
        assertEquals("123", got.getId());
        assertEquals(2, got.getRelation());
        assertEquals(33.0, got.getLatitudue(), 0);
        assertEquals(1700000000L, got.getDateline());
        assertEquals("k1", got.getMessageKey());
    }
}
