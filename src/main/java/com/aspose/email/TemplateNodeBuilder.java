/*
 * Turns the flat node list from the parser into a tree. Text and indexed entries stay as leaves,
 * and each open scope node collects the nodes that follow it up to its close tag. if/elseif/else
 * sequences become IfStatement nodes linked through setBody. build walks the top level, and
 * buildElement recurses into nested scopes. They share a one-element int array as a cursor, so the
 * caller resumes after the consumed close tag. Unmatched close tags, unclosed start tags and
 * unknown node types raise TemplateSyntaxException with their source positions.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectExtensions;
import com.aspose.email.internal.lang.StringExtensions;
import com.aspose.email.internal.types.Operators;

class TemplateNodeBuilder {
    private final NodeList2 _nodes;

    public TemplateNodeBuilder(NodeList2 nodes) {
        this._nodes = nodes;
    }

    public NodeList2 build() {
        NodeList2 result = new NodeList2();

        for (int i = 0; i < _nodes.size(); i++) {
            BaseEntry currentNode = _nodes.get_Item(i);

            if (Operators.isInstanceOf(currentNode, TextNode.class)) {
                result.add(currentNode);
            } else if (Operators.isInstanceOf(currentNode, IndexedEntry.class)) {
                result.add(currentNode);
            } else if (Operators.isInstanceOf(currentNode, ScopeNode.class)) {
                // The array lets buildElement move the position the caller sees. After the call it
                // holds the index of the close tag, and the loop's i++ steps past it. For example,
                // with nodes [open a, text, close a, text] and i = 0, the call returns with index
                // 2, and the loop goes on at i = 3.
                int[] index = new int[]{i};
                ScopeNode node = this.buildElement((ScopeNode) currentNode, index);
                result.add(node);
                i = index[0];
            } else if (Operators.isInstanceOf(currentNode, NamedTokenNode.class)) {
                throw new TemplateSyntaxException(
                        StringExtensions.concat(new String[]{"Close tag for ", ((NamedTokenNode) currentNode).getName(),
                                " doesn't have matching start tag."}),
                        currentNode.getStart(), currentNode.getEnd());
            } else {
                throw new TemplateSyntaxException(StringExtensions.concat(new String[]{"Invalid element: ",
                        ObjectExtensions.getType(currentNode).toString()}),
                        currentNode.getStart(), currentNode.getEnd());
            }
        }

        return result;
    }

    private ScopeNode buildElement(ScopeNode rootElement, int[] index) {
        // A closed scope node has no body, so it is returned as is and no nodes are consumed.
        if (rootElement.isClosed()) {
            return rootElement;
        }

        ScopeNode result = rootElement;

        // An "if" tag (any case) becomes an IfStatement carrying its test attribute. The closing
        // tag is later compared with the name of result, not of rootElement.
        if (StringExtensions.compare(rootElement.getName(), "if", true) == 0) {
            result = new IfStatement(rootElement.getStart(), rootElement.getEnd(), rootElement.findByName("test"));
        }

        // result is the node returned, and currentElement receives the children. After else or
        // elseif, currentElement moves down the chain while result stays the top-level if.
        ScopeNode currentElement = result;

        for (index[0] = index[0] + 1; index[0] < _nodes.size(); index[0]++) {
            BaseEntry currentNode = _nodes.get_Item(index[0]);

            if (Operators.isInstanceOf(currentNode, TextNode.class)) {
                currentElement.getAttributes().add(currentNode);
            } else if (Operators.isInstanceOf(currentNode, IndexedEntry.class)) {
                currentElement.getAttributes().add(currentNode);
            } else if (Operators.isInstanceOf(currentNode, ScopeNode.class)) {
                ScopeNode node = (ScopeNode) currentNode;

                // The else node is attached with setBody to the current IfStatement, and later
                // children go into it. Since currentElement is then a plain scope node, a further
                // else or elseif in the same block throws.
                if (StringExtensions.compare(node.getName(), "else", true) == 0) {
                    IfStatement ifStatement = Operators.asType(currentElement, IfStatement.class);
                    if (ifStatement == null) {
                        throw new TemplateSyntaxException("else tag has to be positioned inside of if or elseif tag",
                                node.getStart(), node.getEnd());
                    }

                    ifStatement.setBody(node);
                    currentElement = node;
                } else if (StringExtensions.compare(node.getName(), "elseif", true) == 0) {
                    IfStatement ifStatement = Operators.asType(currentElement, IfStatement.class);
                    if (ifStatement == null) {
                        throw new TemplateSyntaxException("elseif tag is not positioned properly",
                                node.getStart(), node.getEnd());
                    }

                    IfStatement el3 = new IfStatement(node.getStart(), node.getEnd(), node.findByName("test"));
                    ifStatement.setBody(el3);
                    currentElement = el3;
                } else {
                    // The recursive call moves index to the nested close tag, and this loop's
                    // increment then steps past it.
                    ScopeNode el = this.buildElement(node, index);
                    currentElement.getAttributes().add(el);
                }
            } else if (Operators.isInstanceOf(currentNode, NamedTokenNode.class)) {
                NamedTokenNode namedTokenNode = (NamedTokenNode) currentNode;

                // The names are compared ignoring case. A close tag for any other name, including
                // one for an enclosing element, throws here.
                if (StringExtensions.compare(result.getName(), namedTokenNode.getName(), true) == 0) {
                    return result;
                } else {
                    throw new TemplateSyntaxException(
                            StringExtensions.concat(new String[]{"Close tag for ", namedTokenNode.getName(),
                                    " doesn't have matching start tag."}),
                            currentNode.getStart(), currentNode.getEnd());
                }
            } else {
                throw new TemplateSyntaxException(StringExtensions.concat(new String[]{"Invalid element: ",
                        ObjectExtensions.getType(currentNode).toString()}),
                        currentNode.getStart(), currentNode.getEnd());
            }
        }

        // Reached when the node list ends before a close tag matching result's name.
        throw new TemplateSyntaxException(StringExtensions.concat(new String[]{"Start tag: ", result.getName(),
                " does not have matching end tag."}), result.getStart(), result.getEnd());
    }
}
