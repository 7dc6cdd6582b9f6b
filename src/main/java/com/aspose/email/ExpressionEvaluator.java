/*
 * Renders a parsed template to a TextWriter. It writes text nodes verbatim, evaluates expression
 * nodes to values and writes them, and follows if/else-if/else chains. Expressions are resolved
 * recursively: constants, variables, property reads and method calls through reflection, numbers,
 * registered functions, concatenation, binary operators and indexing. Failures do not stop
 * rendering. evaluate catches them, writes an inline "[ERROR (line, column): message]" marker
 * unless suppressErrors is set, and returns null, which prints as "[null]". The function table and
 * variable store persist across renders until changed, and currentNode records the node being
 * evaluated so that runtime errors can be given a position.
 */
package com.aspose.email;

import com.aspose.email.internal.conversion.Operators;
import com.aspose.email.internal.io.TextWriter;
import com.aspose.email.internal.reflection.FieldInfo;
import com.aspose.email.internal.reflection.MethodInfo;
import com.aspose.email.internal.reflection.PropertyInfo;
import com.aspose.email.internal.system.ObjectExtensions;
import com.aspose.email.internal.system.StringComparer;
import com.aspose.email.internal.system.StringExtensions;
import com.aspose.email.internal.system.Type;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.Array;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.exceptions.InvalidOperationException;

import java.util.Iterator;
import java.util.Objects;

class ExpressionEvaluator {
    /**
     * When true, writeErrorAt discards error markers, so failed expressions print only as
     * "[null]".
     */
    private boolean suppressErrors;
    private final Dictionary<String, TemplateRoutine> functions = new Dictionary<String, TemplateRoutine>(
            StringComparer.getComparer());
    private final VariableStore variables = new VariableStore();
    /**
     * Set on every entry to evaluate, so it holds the node most recently entered, including nested
     * ones. The RuntimeException handler takes its error position from it.
     */
    private IndexedEntry currentNode;

    Dictionary<String, TemplateRoutine> getFunctions() {
        return functions;
    }

    void clearVariables() {
        variables.clear();
    }

    void setVariable(String name, Object value) {
        variables.set(name, value);
    }

    // Unknown variables are rendered as #name#
    Object getVariable(String name) {
        return variables.contains(name) ? variables.get(name) : StringExtensions.format("#{0}#", new Object[]{name});
    }

    void evaluateAll(TextWriter output, NodeList2 content) {
        Iterator iterator = content.iterator();
        while (iterator.hasNext())
            evaluateNode(output, (BaseEntry) iterator.next());
    }

    /**
     * Node kinds other than text, expressions and if statements produce no output.
     */
    protected void evaluateNode(TextWriter output, BaseEntry node) {
        TextNode text = Operators.as(node, TextNode.class);
        if (text != null)
            writeValue(output, text.getText());
        else if (Operators.is(node, IndexedEntry.class))
            writeExpression(output, (IndexedEntry) node);
        else if (Operators.is(node, IfStatement.class))
            evaluateIf(output, (IfStatement) node);
    }

    protected void writeExpression(TextWriter output, IndexedEntry node) {
        Object value = evaluate(output, node);
        writeValue(output, value);
    }

    /**
     * Type tests run in a fixed order and the first match decides how the node is evaluated.
     * Sub-expressions are evaluated first and their results passed on, so an inner failure writes
     * its own error marker and hands null to the outer operation.
     */
    Object evaluate(TextWriter output, IndexedEntry node) {
        currentNode = node;
        try {
            NamedNode constant = Operators.as(node, NamedNode.class);
            if (constant != null)
                return constant.getName();
            LabeledEntry label = Operators.as(node, LabeledEntry.class);
            if (label != null)
                return getVariable(label.getLabel());
            NamedEntry2 property = Operators.as(node, NamedEntry2.class);
            if (property != null)
                return getProperty(evaluate(output, property.getEntry()), property.getName());
            MemberCall call = Operators.as(node, MemberCall.class);
            if (call != null)
                return invokeMethod(evaluate(output, call.getTarget()), call.getMethodName(),
                        evaluateArguments(output, call.getArguments()));
            PositionedValue number = Operators.as(node, PositionedValue.class);
            if (number != null)
                return Operators.box(number.getIndex());
            ScaledRange multiply = Operators.as(node, ScaledRange.class);
            if (multiply != null)
                return Operators.box(multiply.getValue());
            ValueWithChildren function = Operators.as(node, ValueWithChildren.class);
            if (function != null)
            {
                ValueWithChildren fn = (ValueWithChildren)node;

                // Calling an unregistered function is reported at the function's own start and end
                // positions. A registered one receives its arguments already evaluated, left to
                // right.
                if (!this.functions.containsKey(fn.getName()))
                {
                    String msg = StringExtensions.format("Function {0} is not defined", new Object[]{function.getName()});
                    throw new TemplateException(msg, function.getStart(), function.getEnd());
                }
                else
                {
                    return this.functions.get_Item(function.getName()).invoke(evaluateArguments(output, function.getChildren()));
                }
            }
            CompositeNode concat = Operators.as(node, CompositeNode.class);
            if (concat != null) {
                // Each child's value is appended in order, so a concatenation of "a", the number 1
                // and "b" yields "a1b".
                TextBuilder sb = new TextBuilder();
                Iterator iterator = concat.getChildren().iterator();
                while (iterator.hasNext())
                    sb.append(evaluate(output, (IndexedEntry) iterator.next()));
                return sb.toString();
            }
            if (Operators.is(node, IndexedPair.class)) {
                return evaluateBinaryOperator(output, Operators.as(node, IndexedPair.class));
            }
            if (Operators.is(node, TemplatePairNode.class))
                return evaluateIndexer(output, Operators.as(node, TemplatePairNode.class));
            throw new TemplateException(StringExtensions.concat(new String[]{"Invalid expression type: ",
                    ObjectExtensions.getType(node).getName()}), node.getStart(), node.getEnd());
        }
        catch (TemplateException e) {
            writeError(output, e);
            return null;
        }
        catch (RuntimeException e) {
            // Unchecked failures from reflection, comparisons or function bodies are turned into a
            // TemplateException positioned at currentNode before being written.
            writeError(output, new TemplateException(e.getMessage(), currentNode.getStart(), currentNode.getEnd()));
            return null;
        }
    }

    /**
     * Both operands are evaluated before the target type is checked. An Array target requires an
     * Integer index, so a[2] returns the third element. Any other target, such as a dictionary
     * with a string key, is handled by calling its one-argument get_Item.
     */
    protected Object evaluateIndexer(TextWriter output, TemplatePairNode index) {
        Object target = evaluate(output, index.getFirst());
        Object arg = evaluate(output, index.getSecond());
        Array a = Operators.as(target, Array.class);
        if (a != null) {
            if (Operators.is(arg, Integer.class))
                return a.getValue(Operators.unbox(arg, int.class).intValue());
            else
                throw new TemplateException("Index of array has to be integer", index.getStart(), index.getEnd());
        }

        // Anything that is not an array is indexed through its get_Item method
        return invokeMethod(target, "get_Item", new Object[]{arg});
    }

    protected Object evaluateBinaryOperator(TextWriter output, IndexedPair operator) {
        // The operator code selects the behaviour. 19 and 20 short-circuit like "or" and "and", 21
        // and 22 test equality and inequality, and 23 to 26 compare order as <, >, <= and >=.
        switch (operator.getIndex()) {
            case 19:
                // The second operand is evaluated only when the first is false, so its side
                // effects and error markers appear only then.
                if (BooleanConverter.toBoolean(evaluate(output, operator.getFirst())))
                    return Operators.box(true);
                else
                    return Operators.box(BooleanConverter.toBoolean(evaluate(output, operator.getSecond())));
            case 20:
                // The second operand is evaluated only when the first is true.
                if (!BooleanConverter.toBoolean(evaluate(output, operator.getFirst())))
                    return Operators.box(false);
                else
                    return Operators.box(BooleanConverter.toBoolean(evaluate(output, operator.getSecond())));
            case 21:
                // Objects.equals treats two nulls as equal, and different boxed types are unequal:
                // Integer 1 and Long 1 compare false.
                return Operators.box(Objects.equals(evaluate(output, operator.getFirst()), evaluate(output, operator.getSecond())));
            case 22:
                return Operators
                        .box(Objects.equals(evaluate(output, operator.getFirst()), evaluate(output, operator.getSecond())) != true);
            case 23: {
                Object left = evaluate(output, operator.getFirst());
                Object right = evaluate(output, operator.getSecond());
                // If either side is not Comparable the result is false, not an error. Comparable
                // values of unrelated types, such as Integer and String, throw ClassCastException
                // from compareTo, and evaluate turns that into an error marker and a null result.
                Comparable leftC = Operators.as(left, Comparable.class);
                Comparable rightC = Operators.as(right, Comparable.class);
                if (leftC != null && rightC != null)
                    return Operators.box(leftC.compareTo(rightC) < 0);
                else
                    return Operators.box(false);
            }
            case 24: {
                Object left = evaluate(output, operator.getFirst());
                Object right = evaluate(output, operator.getSecond());
                Comparable leftC = Operators.as(left, Comparable.class);
                Comparable rightC = Operators.as(right, Comparable.class);
                if (leftC != null && rightC != null)
                    return Operators.box(leftC.compareTo(rightC) > 0);
                else
                    return Operators.box(false);
            }
            case 25: {
                Object left = evaluate(output, operator.getFirst());
                Object right = evaluate(output, operator.getSecond());
                Comparable leftC = Operators.as(left, Comparable.class);
                Comparable rightC = Operators.as(right, Comparable.class);
                if (leftC != null && rightC != null)
                    return Operators.box(leftC.compareTo(rightC) <= 0);
                else
                    return Operators.box(false);
            }
            case 26: {
                Object left = evaluate(output, operator.getFirst());
                Object right = evaluate(output, operator.getSecond());
                Comparable leftC = Operators.as(left, Comparable.class);
                Comparable rightC = Operators.as(right, Comparable.class);
                if (leftC != null && rightC != null)
                    return Operators.box(leftC.compareTo(rightC) >= 0);
                else
                    return Operators.box(false);
            }
            default:
                // Every other operator code is reported by its TokenType name at the operator's
                // position.
                throw new TemplateException(
                        StringExtensions.concat(new String[]{"Operator ",
                                EnumExtensions.toString(TokenType.class, operator.getIndex()), " is not supported."}),
                        operator.getStart(), operator.getEnd());
        }
    }

    /**
     * Arguments are evaluated left to right; a failing argument leaves null in its slot and does
     * not stop the call.
     */
    protected Object[] evaluateArguments(TextWriter output, IndexedEntry[] call) {
        Object[] args = new Object[call.length];
        for (int i = 0; i < args.length; i++)
            args[i] = evaluate(output, call[i]);
        return args;
    }

    /**
     * For a StaticTypeReference, only static members of the referenced type are searched;
     * otherwise instance members of the target's runtime type are searched. In both cases a
     * property is tried before a field. If neither is found, the unchecked
     * InvalidOperationException that results is written by evaluate as an error marker.
     */
    protected static Object getProperty(Object target, String name) {
        if (Operators.is(target, StaticTypeReference.class)) {
            Type staticType = Operators.as(target, StaticTypeReference.class).getType();
            PropertyInfo staticProperty = staticType.getProperty(name, 4121);
            if (staticProperty != null)
                return staticProperty.getValue(null, null);
            else {
                FieldInfo field = staticType.getField(name, 1049);
                if (field != null)
                    return field.getValue(null);
                else
                    throw new InvalidOperationException(StringExtensions.concat(new String[]{"Cannot find property or field named '",
                            name, "' in object of type '", staticType.getName(), "'"}));
            }
        }

        PropertyInfo property = ObjectExtensions.getType(target).getProperty(name, 4117);
        if (property != null)
            return property.getValue(target, null);
        else {
            FieldInfo field = ObjectExtensions.getType(target).getField(name, 1045);
            if (field != null)
                return field.getValue(target);
            else
                throw new InvalidOperationException(StringExtensions.concat(new String[]{"Cannot find property or field named '",
                        name, "' in object of type '", ObjectExtensions.getType(target).getName(), "'"}));
        }
    }

    /**
     * Parameter types are taken from each argument's runtime type, so the overload chosen depends
     * on the values actually passed. For example, a boxed Integer selects an int or Integer
     * parameter, not a long one.
     */
    static Object invokeMethod(Object target, String name, Object[] args) {
        Type[] argsTypes = new Type[args.length];
        for (int i = 0; i < args.length; i++)
            argsTypes[i] = ObjectExtensions.getType(args[i]);

        if (Operators.is(target, StaticTypeReference.class)) {
            Type staticType = Operators.as(target, StaticTypeReference.class).getType();
            MethodInfo staticMethod = staticType.getMethod(name, 25, null, argsTypes, null);
            if (staticMethod == null)
                throw new InvalidOperationException(StringExtensions.format("method {0} not found for static object of type {1}",
                        new Object[]{name, staticType.getName()}));
            else
                return staticMethod.invoke(null, args);
        }

        // A missing method is an unchecked error that evaluate reports inline; a method that is
        // found runs with the evaluated arguments in order.
        MethodInfo method = ObjectExtensions.getType(target).getMethod(name, 21, null, argsTypes, null);
        if (method == null)
            throw new InvalidOperationException(StringExtensions.format("method {0} not found for object of type {1}",
                    new Object[]{name, ObjectExtensions.getType(target).getName()}));
        else
            return method.invoke(target, args);
    }

    protected void evaluateIf(TextWriter output, IfStatement node) {
        boolean condition;
        try {
            // evaluate already writes and absorbs errors in the condition expression and returns
            // null. This handler covers what escapes it, such as a failing conversion to boolean,
            // and then skips the whole statement.
            condition = BooleanConverter.toBoolean(evaluate(output, node.getCondition()));
        }
        catch (RuntimeException e) {
            writeErrorAt(output, StringExtensions.concat(new String[]{"Error evaluating condition for if statement: ",
                    e.getMessage()}), node.getStart(), node.getEnd());
            return;
        }
        if (condition) {
            // When the condition is true, the attributes list holds the statements that are
            // rendered.
            evaluateAll(output, node.getAttributes());
        }
        else if (node.getBody() instanceof IfStatement) {
            // An else-if is a nested IfStatement and is evaluated as a node, so the chain
            // continues recursively until one branch renders or none does.
            evaluateNode(output, node.getBody());
        }
        else if (node.getBody() != null) {
            // A plain else renders its body's attributes. With no body and a false condition,
            // nothing is written.
            evaluateAll(output, node.getBody().getAttributes());
        }
    }

    static void writeValue(TextWriter output, Object body) {
        if (body == null)
            output.write("[null]");
        else
            output.write(body);
    }

    private void writeError(TextWriter output, com.aspose.email.system.exceptions.Exception e) {
        TemplateException template = Operators.as(e, TemplateException.class);
        if (template != null)
            writeErrorAt(output, template.getMessage(), template.getLine(), template.getColumn());
        else
            writeErrorAt(output, e.getMessage(), 0, 0);
    }

    private void writeErrorAt(TextWriter output, String error, int line, int column) {
        if (!suppressErrors) {
            output.write("[ERROR ({0}, {1}): {2}]", Operators.box(line), Operators.box(column), error);
        }
    }
}
