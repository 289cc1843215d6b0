package common;

import app.net2.ApiUrls;

/**
 * The keys of a parsed answer's status, as in ApiUrls.
 */
public class ResponseKeys {
    public static final String StatusCode = ApiUrls.STATUS_CODE_KEY;
    public static final String STATUS_CODE = ApiUrls.STATUS_CODE_KEY;
    public static final String STATUS_CODE_KEY = ApiUrls.STATUS_CODE_KEY;
    public static final String Message = ApiUrls.MESSAGE_KEY;
    public static final String MESSAGE_KEY = ApiUrls.MESSAGE_KEY;
}
