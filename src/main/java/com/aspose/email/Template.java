/*
 * Parses template text into nodes and indexes nested template blocks by name. parseTemplate lexes
 * and parses the text and returns null for null or blank input. When skipTextOnly is set, it also
 * returns null if the result is a single text node. Otherwise TemplateNodeBuilder nests the nodes.
 * Every constructor calls collectTemplates, which turns each top-level scope node named "template"
 * (any case) into a child Template with this as its parent. Because each child runs the same scan
 * on its own nodes, nesting reaches any depth.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.StringComparer;
import com.aspose.email.internal.lang.StringExtensions;
import com.aspose.email.internal.types.Operators;
import com.aspose.email.system.collections.generic.Dictionary;

class Template {
    private final String name;
    private final NodeList2 nodes;
    private final Template parent;
    private Dictionary<String, Template> templates;

    public Template(String name, NodeList2 nodes) {
        this.name = name;
        this.nodes = nodes;
        this.parent = null;

        this.collectTemplates();
    }

    public Template(String name, NodeList2 nodes, Template parent) {
        this.name = name;
        this.nodes = nodes;
        this.parent = parent;

        this.collectTemplates();
    }

    public static Template parseTemplate(String name, String text, boolean skipTextOnly) {
        if (text == null || StringExtensions.trim(text).length() == 0) {
            return null;
        }

        TemplateLexer lexer = new TemplateLexer(text);
        NodeList2 nodes = new TemplateParser(lexer).parse();

        if (skipTextOnly && nodes.size() == 1 && Operators.isInstanceOf(nodes.get_Item(0), TextNode.class)) {
            return null;
        }

        NodeList2 templateNodes = new TemplateNodeBuilder(nodes).build();

        return new Template(name, templateNodes);
    }

    private void collectTemplates() {
        // The dictionary is rebuilt on every call; how keys compare depends on
        // StringComparer.getInstance().
        this.templates = new Dictionary<String, Template>(StringComparer.getInstance());

        for (BaseEntry node : this.nodes) {
            ScopeNode templateNode = Operators.asType(node, ScopeNode.class);

            if (templateNode != null && StringExtensions.compare(templateNode.getName(), "template", true) == 0) {
                // A template block without a name attribute gets "?" as its key. set_Item replaces
                // an earlier block under the same key, so the last block with a given name wins.
                String templateName = "?";

                NamedNode nn = Operators.asType(templateNode.findByName("name"), NamedNode.class);
                if (nn != null) {
                    templateName = nn.getName();
                }

                Template template = new Template(templateName, templateNode.getAttributes(), this);
                this.templates.set_Item(templateName, template);
            }
        }
    }

    public NodeList2 getNodes() {
        return this.nodes;
    }
}
