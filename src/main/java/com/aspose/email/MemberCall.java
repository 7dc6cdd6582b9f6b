/*
 * Describes a method call node by its target expression, method name and argument expressions,
 * with the line and column kept by the base entry.
 */
package com.aspose.email;

/**
 * A method call on the value of another expression: target.name(arguments).
 */
class MemberCall extends IndexedEntry
{
    private final IndexedEntry target;
    private final String methodName;
    private final IndexedEntry[] arguments;

    /**
     * Stores the references as given without checks or copies; the line and column go to the base
     * class.
     */
    public MemberCall(int line, int column, IndexedEntry target, String methodName, IndexedEntry[] arguments)
    {
        super(line, column);
        this.target = target;
        this.methodName = methodName;
        this.arguments = arguments;
    }

    public IndexedEntry getTarget()
    {
        return target;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public IndexedEntry[] getArguments()
    {
        return arguments;
    }
}
