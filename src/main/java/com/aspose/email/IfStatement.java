/*
 * A scope node named "if" that holds a condition entry fixed at construction and a body scope that
 * stays null until setBody is called.
 */
package com.aspose.email;

class IfStatement extends ScopeNode
{
    private       ScopeNode    body;
    private final IndexedEntry condition;

    public IfStatement(int index, int depth, IndexedEntry condition)
    {
        super(index, depth, "if");
        this.condition = condition;
    }

    public ScopeNode getBody()
    {
        return body;
    }

    public void setBody(ScopeNode body)
    {
        this.body = body;
    }

    public IndexedEntry getCondition()
    {
        return condition;
    }
}
