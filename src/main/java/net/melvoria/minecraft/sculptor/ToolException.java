/*
 * Exception that holds its own message, returned by toString, and a flag that separates real
 * errors from informational notices.
 */
package net.melvoria.minecraft.sculptor;

public class ToolException extends Exception {

    private static final long serialVersionUID = 1L;

    private String  _message;
    private boolean _isError;

    public ToolException(String message, boolean isError) {
        _message = message;
        _isError = isError;
    }

    @Override
    public String toString() {
        return _message;
    }

    public boolean isError() {
        return _isError;
    }

}
