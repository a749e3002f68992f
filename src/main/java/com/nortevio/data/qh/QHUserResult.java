package com.nortevio.data.qh;

/**
 * A server answer: code 1 is success, msg is shown to the user, data is the payload.
 */
public class QHUserResult<T> {
    public int code;
    public String msg;
    public T data;
}
