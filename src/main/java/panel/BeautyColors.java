/*
 * Keeps the beauty panel's start values as public static mutable fields. The whole process shares
 * one copy, so any writer changes what every later reader sees. Nothing here checks that a level
 * stays between 0 and 1, and nothing resets a field to its start value.
 */
package panel;

/**
 * The levels of the beauty effects (0 to 1) and of the filters and style make-ups that a stream
 * starts with, and the colour of a selected item of the beauty panel.
 */
public class BeautyColors {
    /**
     * A #RRGGBB hex string, not a colour int.
     */
    public static final String SELECTED_TEXT_COLOR = "#9877FF";

    /** The filter and the style make-up in use; none at the start. */
    public static String filterName = "";
    public static String makeupStyle = "";

    /**
     * The baiXi and tianMei styles each have their own filter level and make-up level, and all
     * four start at 0.6.
     */
    public static double baiXiFilterLevel = 0.6;
    public static double baiXiMakeupLevel = 0.6;
    /**
     * Fields at 0.0 start at the bottom of the range; only the skin, filter and style levels start
     * higher.
     */
    public static double beautyTeethLevel = 0.0;
    public static double blackEyeLevel = 0.0;
    /**
     * blurLevel and smoothLevel start at 0.5, halfway up the range.
     */
    public static double blurLevel = 0.5;
    public static double brightEyesLevel = 0.0;
    public static double brightenEyeLevel = 0.0;
    public static double cheekLittle = 0.0;
    public static double cheekNarrow = 0.0;
    public static double cheekThin = 0.0;
    public static double cheekboneLevel = 0.0;
    public static double chinLevel = 0.0;
    /**
     * clearLevel, colorLevel, sharpLevel and whitenLevel all start at 0.3.
     */
    public static double clearLevel = 0.3;
    public static double colorLevel = 0.3;
    public static double cutFaceLevel = 0.0;
    public static double enlargeEye = 0.0;
    public static double eyeAngle = 0.0;
    public static double eyeLevel = 0.0;
    public static double eyeMove = 0.0;
    public static double eyeMoveLevel = 0.0;
    public static double eyeSpacingLevel = 0.0;
    public static double faLingWenLevel = 0.0;
    public static double faceLevel = 0.0;
    /**
     * filterLevel and each named filter start at 0.8. Each is a separate field, so changing one
     * filter's level leaves the others as they were.
     */
    public static double filterLevel = 0.8;
    public static double filterLuoLiTa = 0.8;
    public static double filterQingYang = 0.8;
    public static double filterRiZa = 0.8;
    public static double filterRouHe = 0.8;
    public static double filterSoft = 0.8;
    public static double filterWenRou = 0.8;
    public static double filterWuYu = 0.8;
    public static double foreheadLevel = 0.0;
    public static double jawboneLevel = 0.0;
    public static double longNose = 0.0;
    public static double mouthCornerLevel = 0.0;
    public static double mouthShape = 0.0;
    public static double mouthSmile = 0.0;
    public static double movMouthLevel = 0.0;
    public static double movNoseLevel = 0.0;
    public static double noseLevel = 0.0;
    public static double overallLevel = 0.0;
    public static double removePouchLevel = 0.0;
    public static double rotateEyeLevel = 0.0;
    public static double sharpLevel = 0.3;
    public static double smilesFoldsLevel = 0.0;
    public static double smoothLevel = 0.5;
    public static double suoRenZhong = 0.0;
    public static double thinCheekbone = 0.0;
    public static double thinJawbone = 0.0;
    public static double thinNoseLevel = 0.0;
    public static double tianMeiFilterLevel = 0.6;
    public static double tianMeiMakeupLevel = 0.6;
    public static double whitenLevel = 0.3;
    public static double whitenTeethLevel = 0.0;
    public static double yanJu = 0.0;
    public static double zoomMouthLevel = 0.0;
}
