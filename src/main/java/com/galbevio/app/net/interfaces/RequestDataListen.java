package com.galbevio.app.net.interfaces;

/**
 * Receives the outcome of one ApiMethods request through RetrofitObserver.
 */
public interface RequestDataListen {

    /** The decrypted "data" of a code-1 answer, with the caller's request code. */
    void onSuccess(String data, int what);

    /** The server's "msg" of any other answer. */
    void errorMessage(String msg);

    /** A network or HTTP failure. */
    void error(Throwable e);
}
