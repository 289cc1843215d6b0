// Stand-in for the Zego live audio and video SDK (second publisher callback; this stand-in raises none of its events).
package com.zego.zegoliveroom.callback;

public interface IZegoLivePublisherCallback2 {
}
