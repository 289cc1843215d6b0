// Stand-in for SVGAPlayer (SVGAVideoEntity): a decoded SVGA animation; none is decoded here.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
