// Stand-in for the Facebook SDK (FacebookRequestError): why a Graph request failed.
package com.facebook;

public class FacebookRequestError {
}
