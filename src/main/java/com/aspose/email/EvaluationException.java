/*
 * Checked exception that carries an integer code together with an optional message and argument
 * array. ApiClient uses it for both HTTP status codes and its own codes.
 */
package com.aspose.email;

class EvaluationException extends Exception
{
    private String message;
    private int code;
    private String[] args;

    /**
     * Leaves code at 0 and message null.
     */
    public EvaluationException() {

    }

    public EvaluationException(int code, String[] args, String message, Throwable e) {

        super(message, e);
        this.message = message;
        this.code = code;
        this.args = args;
    }

    public EvaluationException(int code, String message)
    {
        super(message);
        this.message = message;
        this.code = code;
    }

    /**
     * No message is stored, so getMessage returns null for exceptions built this way.
     */
    public EvaluationException(int code, String[] args)
    {
        this.code = code;
        this.args = args;
    }

    /**
     * Returns the stored field rather than the superclass message, so it is null whenever a
     * constructor did not set one.
     */
    @Override
    public String getMessage() { return message; }

    public int getCode()
    {
        return code;
    }
}
