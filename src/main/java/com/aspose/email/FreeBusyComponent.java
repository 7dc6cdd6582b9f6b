/*
 * A VFREEBUSY component: the no-argument constructor adds a new DtStampProperty, and the other
 * constructor uses the given property list.
 */
package com.aspose.email;

class FreeBusyComponent extends Component {
    public FreeBusyComponent() {
        super("VFREEBUSY");
        getProperties().addProperty(new DtStampProperty());
    }

    public FreeBusyComponent(PropertyList properties) {
        super("VFREEBUSY", properties);
    }
}
