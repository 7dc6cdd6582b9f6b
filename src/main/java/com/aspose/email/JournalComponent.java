/*
 * VJOURNAL component: the no-argument form adds a DtStampProperty, while the list form uses the
 * given properties unchanged.
 */
package com.aspose.email;

class JournalComponent extends Component {

    public JournalComponent() {
        super("VJOURNAL");
        getProperties().addProperty(new DtStampProperty());
    }

    public JournalComponent(PropertyList props) {
        super("VJOURNAL", props);
    }

}
