package app.common;

/**
 * The request code that opens the area picker (ChooseAreaActivity) and the result code it returns
 * with a chosen area.
 */
public class Constants {
    public static final int REQUEST_CHOOSE_AREA = 111;
    public static final int RESULT_AREA_CHOSEN = 112;
}
