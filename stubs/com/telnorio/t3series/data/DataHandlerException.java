// Stand-in for the maker's data library exception (not part of this product).
package com.telnorio.t3series.data;

public class DataHandlerException extends Exception {
    public DataHandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
