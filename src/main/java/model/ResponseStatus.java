package model;

/** The status of a server answer: its statuscode (0 is success) and message. */
public class ResponseStatus {
    public int code;
    public String message;
}
